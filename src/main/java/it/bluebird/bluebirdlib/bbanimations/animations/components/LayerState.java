/*
 * Four layer states: running, transitioning, paused and stopped.
 */
package it.bluebird.bluebirdlib.bbanimations.animations.components;

public enum LayerState {
    RUNNING,
    TRANSITIONING,
    PAUSED,
    STOPPED
}
