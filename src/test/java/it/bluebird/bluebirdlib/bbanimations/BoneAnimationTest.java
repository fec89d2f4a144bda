/*
 * Checks BoneAnimation sampling on a rotation channel with keyframes at 1 s and 3 s, and that the
 * easing of the later keyframe shapes each span.
 */
package it.bluebird.bluebirdlib.bbanimations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.bluebird.bluebirdlib.bbanimations.animations.components.InterpolationType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.Keyframe;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimation;

import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class BoneAnimationTest {

    /**
     * Only x varies; the easing name is looked up when sampling the span that ends at this
     * keyframe.
     */
    private static Keyframe key(float time, float x, String easing) {
        return new Keyframe(time, new Vector3f(x, 0, 0), easing, InterpolationType.LINEAR);
    }

    @Test
    void samplesBetweenBeforeAndAfterKeyframesAndEmptyChannelsRest() {
        BoneAnimation leg = new BoneAnimation("leg", List.of(key(1, 10, "linear"), key(3, 30, "linear")), List.of(), List.of());

        // Time 2 is halfway from 1 s to 3 s, so 10 + 0.5 × 20 = 20; before the first keyframe the
        // value holds at 10, and writing 99 into one result leaves the next sample at 30 because
        // each call returns a new vector.
        assertEquals(20, leg.getRotationAtTime(2).x, 1e-5);
        assertEquals(10, leg.getRotationAtTime(0).x);
        leg.getRotationAtTime(5).x = 99;
        assertEquals(30, leg.getRotationAtTime(5).x);
        assertEquals(new Vector3f(), leg.getPositionAtTime(2));
        assertEquals(new Vector3f(1), leg.getScaleAtTime(2));
    }

    @Test
    void laterKeyframeEasingShapesTheCurve() {
        // 0.75 s of the 2 s span is 0.375, and 40 × 0.3984375 = 15.9375.
        BoneAnimation leg = new BoneAnimation("leg", List.of(key(0, 0, "linear"), key(2, 40, "catmullrom")), List.of(), List.of());

        // The catmullrom easing maps 0.375 of the way to 0.3984375, where linear keeps 0.375.
        assertEquals(15.9375, leg.getRotationAtTime(0.75f).x, 1e-4);
    }
}
