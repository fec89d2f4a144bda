/*
 * Checks the smaller pieces one at a time: a bone's keyframe queue, a layer's play, tick offset,
 * transition and hand-over to its queue, the per-bone queues a layer fills from a model, and the
 * easing, interpolation and progress lookups. The models and clips come from
 * AnimationControllerTest, so "leg" is the animated bone and "body" has no channel.
 */
package it.bluebird.bluebirdlib.bbanimations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.bluebird.bluebirdlib.bbanimations.animations.components.AnimationLayer;
import it.bluebird.bluebirdlib.bbanimations.animations.components.AnimationPoint;
import it.bluebird.bluebirdlib.bbanimations.animations.components.EasingType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.InterpolationType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.LayerState;
import it.bluebird.bluebirdlib.bbanimations.animations.components.LoopMode;
import it.bluebird.bluebirdlib.bbanimations.animations.data.Animation;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimationQueue;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.GeometryData;

import java.util.HashMap;
import java.util.Map;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ComponentRulesTest {

    @Test
    void queuePollTakesTheLatestDueKeyframeAndDropsEarlierOnes() {
        // Rotation keyframes at 0, 5 and 10, each valued (t, t, t); a poll at 7 takes 5 as the
        // latest one due and drops 0, a poll at 8 finds nothing new and clears the previous
        // rotation, and 10 becomes due at 10.
        BoneAnimationQueue queue = new BoneAnimationQueue("leg");
        for (float time : new float[] {0, 5, 10}) {
            queue.addRotation(time, new Vector3f(time), "linear", InterpolationType.LINEAR);
        }

        assertEquals(new Vector3f(5), queue.pollRotationAtTime(7));
        assertEquals(new Vector3f(5), queue.getPreviousRotation());
        assertNull(queue.pollRotationAtTime(8));
        assertNull(queue.getPreviousRotation());
        assertEquals(new Vector3f(10), queue.pollRotationAtTime(10));
    }

    @Test
    void layerPlaysStartsTransitionAndWrapsTicks() {
        // A null clip is refused and leaves the layer STOPPED; a real one is accepted and goes to
        // TRANSITIONING first.
        AnimationLayer layer = new AnimationLayer("base", new Animation("walk", new HashMap<>(), 20), LoopMode.LOOP, 0, true);

        assertFalse(layer.playAnimation(null));
        assertEquals(LayerState.STOPPED, layer.getLayerState());
        assertTrue(layer.playAnimation(AnimationControllerTest.clip(40)));
        assertEquals(LayerState.TRANSITIONING, layer.getLayerState());

        // The flagged reset returns 0 once; later ticks count from the tick it came at.
        assertEquals(0, layer.applyTickOffset(45));
        // 46 is one tick after the reset that came at 45.
        assertEquals(1, layer.applyTickOffset(46));
        layer.setSpeedModifier(1.5f);
        // 70 is 25 ticks past 45, yet the expected offset at speed 1.5 is 7.5, not 25 × 1.5 =
        // 37.5, so the count is expected to wrap rather than keep growing.
        assertEquals(7.5f, layer.applyTickOffset(70));
    }

    @Test
    void transitionLastsItsTimeFromWhenItStarts() {
        // Starts with no clip; the hundred ticks come first, so a 5-tick transition counted from
        // tick 0 would already be over at the first check.
        AnimationLayer layer = new AnimationLayer("base", null, LoopMode.ONCE, 0, true);
        GeometryData model = new AnimationControllerTest.Mob().controller.getModel();
        for (int i = 0; i < 100; i++) layer.tick(model, 0);

        layer.setTransitioning(AnimationControllerTest.clip(40), 5);
        layer.updateState();
        assertEquals(LayerState.TRANSITIONING, layer.getLayerState());
        // 105 is five ticks after the transition started, its whole length.
        layer.setCurrentTick(105);
        layer.updateState();
        assertEquals(LayerState.RUNNING, layer.getLayerState());
    }

    @Test
    void endedOnceClipHandsOverToTheQueuedOne() {
        Animation queued = AnimationControllerTest.clip(10);
        AnimationLayer layer = new AnimationLayer("base", null, LoopMode.ONCE, 0, true);
        // The model is set on the layer directly, since this layer is ticked without a controller.
        layer.setModel(new AnimationControllerTest.Mob().controller.getModel());
        layer.getAnimationQueue().add(queued);
        layer.startAnimation(AnimationControllerTest.clip(40), LoopMode.ONCE, true);
        // Time 2 equals the 2 s clip's length, so the next tick finds the ONCE clip ended.
        layer.setCurrentTime(2);

        layer.tick(layer.getModel(), 2);

        // The queued clip becomes current and leaves the queue.
        assertSame(queued, layer.getAnimation());
        assertTrue(layer.getAnimationQueue().isEmpty());
    }

    @Test
    void layerFillsAQueuePerModelBone() {
        Animation clip = AnimationControllerTest.clip(40);
        AnimationLayer layer = new AnimationLayer("base", clip, LoopMode.LOOP, 0, true);
        // Fetched before filling; the fills are read back through this same map.
        Map<String, BoneAnimationQueue> queues = layer.getBoneAnimationQueues();

        // Two fills with fresh models, at 0.25 s and 0.5 s: there is still one queue per model
        // bone, and the poll at 1 gets the 0.5 s sample, 40 × 0.5 = 20, not the 0.25 s one.
        layer.fillBoneAnimationQueues(new AnimationControllerTest.Mob().controller.getModel(), 0.25f);
        layer.fillBoneAnimationQueues(new AnimationControllerTest.Mob().controller.getModel(), 0.5f);

        assertEquals(2, queues.size());
        // "body" has no channel and gets no rotation; the empty position and scale channels of
        // "leg" give their rest 0 and 1, and each value is gone after one poll.
        assertNull(queues.get("body").pollRotationAtTime(1));
        assertEquals(new Vector3f(20, 0, 0), queues.get("leg").pollRotationAtTime(1));
        assertEquals(new Vector3f(), queues.get("leg").pollPositionAtTime(1));
        assertEquals(new Vector3f(1), queues.get("leg").pollScaleAtTime(1));
        assertNull(queues.get("leg").pollRotationAtTime(1));
    }

    @Test
    void easingAndInterpolationLookups() {
        // A null easing leaves the progress as it is, catmullrom keeps 0.5 at the midpoint, and
        // "bezier" resolves to LINEAR.
        assertEquals(0.3, EasingType.lerpWithOverride(0.3, null), 1e-9);
        assertEquals(0.5, EasingType.lerpWithOverride(0.5, EasingType.EASING_TYPES.get("catmullrom")), 1e-9);
        assertSame(InterpolationType.CATMULLROM, InterpolationType.fromString("catmullrom"));
        assertSame(InterpolationType.LINEAR, InterpolationType.fromString("bezier"));
    }

    @Test
    void pointProgressIsClampedAndZeroLengthIsDone() {
        // A length of 0 counts as done; the other values fit (third − first) / fourth clamped to
        // 0..1: (15 − 10) / 20 = 0.25, (5 − 10) / 20 gives 0, and (50 − 10) / 20 = 2 gives 1.
        assertEquals(1.0, new AnimationPoint(10, 30, 15, 0).getProgress());
        assertEquals(0.25, new AnimationPoint(10, 30, 15, 20).getProgress(), 1e-6);
        assertEquals(0.0, new AnimationPoint(10, 30, 5, 20).getProgress());
        assertEquals(1.0, new AnimationPoint(10, 30, 50, 20).getProgress());
    }
}
