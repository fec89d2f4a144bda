/*
 * Two-valued signal telling an animation to stop or continue.
 */
package it.bluebird.bluebirdlib.bbanimations.animations.components;

public enum AnimationState {
    STOP,
    CONTINUE
}
