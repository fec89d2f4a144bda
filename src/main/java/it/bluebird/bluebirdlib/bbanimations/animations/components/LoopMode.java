/*
 * Two modes, choosing between playing once and looping.
 */
package it.bluebird.bluebirdlib.bbanimations.animations.components;

public enum LoopMode {
    ONCE,
    LOOP;
}
