/*
 * Drives AnimationController end to end on a test entity whose tickCount the test raises by hand,
 * checking the rotation x of "leg" against a clip whose peak the test picks, usually 40. Mob
 * builds the model and records each layer name passed to stopAnimationLayer, and tickTo ticks the
 * controller once per added tick, so every expectation is tied to a tick number. The cases cover
 * looping, playing once and restarting, stopping with an ease back, two layers adding up, an
 * animatable that is not an entity, and ticking after the model is set to null.
 */
package it.bluebird.bluebirdlib.bbanimations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.bluebird.bluebirdlib.bbanimations.animations.AnimationController;
import it.bluebird.bluebirdlib.bbanimations.animations.components.AnimationLayer;
import it.bluebird.bluebirdlib.bbanimations.animations.components.InterpolationType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.Keyframe;
import it.bluebird.bluebirdlib.bbanimations.animations.components.LoopMode;
import it.bluebird.bluebirdlib.bbanimations.animations.data.Animation;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimation;
import it.bluebird.bluebirdlib.bbanimations.geometry.components.GeometryBone;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.GeometryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class AnimationControllerTest {

    /**
     * A caller's entity with "leg" at rest and "body" at rest rotation (5, 0, 0).
     */
    static class Mob extends Entity implements IAnimatable {
        /**
         * Built with the mob itself, the IAnimatable whose tickCount the tests raise and whose
         * stopAnimationLayer records each stop.
         */
        final AnimationController controller = new AnimationController(this);
        /**
         * Layer names in call order, so a layer reported stopped twice would show up here twice.
         */
        final List<String> stoppedLayers = new ArrayList<>();

        Mob() {
            GeometryData model = new GeometryData("mob", 64, 64);
            model.getBones().put("leg", new GeometryBone("leg", new Vector3f(), new Vector3f(), new Vector3f(1)));
            // "body" has no channel in the clip, and its rest x of 5 lets the looping test check
            // that a bone no clip touches keeps its rest pose.
            model.getBones().put("body", new GeometryBone("body", new Vector3f(5, 0, 0), new Vector3f(), new Vector3f(1)));
            controller.setModel(model);
        }

        @Override
        public AnimationController getAnimationController() {
            return controller;
        }

        @Override
        public void stopAnimationLayer(String layerName) {
            stoppedLayers.add(layerName);
        }

        /**
         * Raises tickCount one step at a time and ticks the controller after each step, so no tick
         * is skipped; a target at or below the current count ticks nothing and only reads the leg.
         */
        float tickTo(int tick) {
            while (tickCount < tick) {
                tickCount++;
                controller.tickController(0);
            }
            return legX();
        }

        float legX() {
            return controller.getModel().getBone("leg").getRotation().x;
        }
    }

    /**
     * A 2 s clip that turns "leg" around x from 0 to peak at 1 s and back to 0 at 2 s.
     */
    static Animation clip(float peak) {
        List<Keyframe> rotation = List.of(
                new Keyframe(0, new Vector3f(), "linear", InterpolationType.LINEAR),
                new Keyframe(1, new Vector3f(peak, 0, 0), "linear", InterpolationType.LINEAR),
                new Keyframe(2, new Vector3f(), "linear", InterpolationType.LINEAR));
        return new Animation("walk", Map.of("leg", new BoneAnimation("leg", rotation, List.of(), List.of())), 2);
    }

    // Each tick samples the clip at the time the previous tick set, so tick 12 shows 0.5 s.
    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void loopingClipPlaysOnAnEntity(boolean layerAddedFirst) {
        Mob mob = new Mob();
        // Run both with and without an explicit addAnimationLayer, so startAnimation is expected
        // to work whether or not the layer exists yet.
        if (layerAddedFirst) mob.controller.addAnimationLayer("base");

        assertTrue(mob.controller.startAnimation("base", clip(40), LoopMode.LOOP, true));

        assertEquals(20, mob.tickTo(12), 1e-4);
        // At tick 20 the clip is at 0.9 s, 40 × 0.9 = 36; tick 42 reaches 2 s, where the leg is
        // back at 0, and tick 52 has wrapped to 0.5 s again, giving 20.
        assertEquals(36, mob.tickTo(20), 1e-4);
        // "body" has no keyframes in the clip and is expected to keep its rest 5.
        assertEquals(5, mob.controller.getModel().getBone("body").getRotation().x, 1e-4);
        assertEquals(0, mob.tickTo(42), 1e-4);
        assertEquals(20, mob.tickTo(52), 1e-4);
    }

    static class Statue implements IAnimatable {
        final AnimationController controller = new AnimationController(this);

        @Override
        public AnimationController getAnimationController() {
            return controller;
        }
    }

    @Test
    void clipPlaysOnAnObjectThatIsNotAnEntity() throws InterruptedException {
        // Statue is not an Entity and has no tickCount; it borrows a Mob's model so that "leg"
        // exists.
        AnimationController controller = new Statue().controller;
        controller.setModel(new Mob().controller.getModel());
        controller.startAnimation("base", clip(40), LoopMode.LOOP, true);

        // Only wall-clock time passes between these ticks, 150 ms after each of three, and the leg
        // is still expected to have moved off its rest 0.
        for (int i = 0; i < 3; i++) {
            controller.tickController(0);
            Thread.sleep(150);
        }

        assertTrue(controller.getModel().getBone("leg").getRotation().x > 0);
    }

    @Test
    void onceClipPlaysItsWholeLengthThenStopsAndEasesBack() {
        Mob mob = new Mob();
        mob.controller.startAnimation("base", clip(40), LoopMode.ONCE, true);

        // Tick 36 is 1.7 s in, on the way down from 40 at 1 s to 0 at 2 s: 40 × 0.3 = 12.
        assertEquals(20, mob.tickTo(12), 1e-4);
        assertEquals(12, mob.tickTo(36), 1e-4);
        // Not reported stopped yet, while the clip still has time left.
        assertEquals(List.of(), mob.stoppedLayers);
        // By tick 41 the 2 s clip has run out, the layer is reported stopped once and no longer
        // plays.
        mob.tickTo(41);
        assertEquals(List.of("base"), mob.stoppedLayers);
        assertFalse(mob.controller.getLayer("base").isPlaying());

        // The leg eases back to its rest 0, and the layer is not reported again.
        assertEquals(0, mob.tickTo(50), 1e-4);
        assertEquals(List.of("base"), mob.stoppedLayers);

        // Started again later than its length after the first tick, it plays from its start.
        mob.controller.startAnimation("base", clip(40), LoopMode.ONCE, true);
        // The first tick after the restart is 51; ten ticks later it shows 0.5 s, 20, rather than
        // continuing from where the first play ended.
        assertEquals(20, mob.tickTo(62), 1e-4);
        assertTrue(mob.controller.getLayer("base").isPlaying());
    }

    @Test
    void stoppedLayerEasesBackToRest() {
        Mob mob = new Mob();
        mob.controller.startAnimation("base", clip(40), LoopMode.LOOP, true);
        // Stops at 0.5 s, with the leg at 20.
        mob.tickTo(12);

        // Only the first stop of a running layer returns true; a repeat or an unknown layer name
        // returns false, and neither reaches stopAnimationLayer.
        assertTrue(mob.controller.stopAnimation("base", 1, true));
        assertFalse(mob.controller.stopAnimation("base", 1, true));
        assertFalse(mob.controller.stopAnimation("ghost", 1, true));
        assertEquals(List.of("base"), mob.stoppedLayers);

        // Three ticks into the ease back the leg sits strictly between 20 and rest; eight ticks in
        // it is expected back at 0.
        float easing = mob.tickTo(15);
        assertTrue(easing > 0 && easing < 20, "halfway back: " + easing);
        assertEquals(0, mob.tickTo(20), 1e-4);
    }

    @Test
    void layersAddUpAndCanBeRemoved() {
        Mob mob = new Mob();
        mob.controller.startAnimation("base", clip(40), LoopMode.LOOP, true);
        // "arms" is a second layer driving the same "leg", with a peak of 10.
        mob.controller.startAnimation("arms", clip(10), LoopMode.LOOP, true);
        AnimationLayer base = mob.controller.getLayer("base");

        // Adding a name that already exists keeps the layer that is there, and getLayer on an
        // unknown name adds none.
        mob.controller.addAnimationLayer("base");
        assertSame(base, mob.controller.getLayer("base"));
        mob.controller.getLayer("ghost");
        assertFalse(mob.controller.getAnimationLayers().containsKey("ghost"));

        // Both layers are at 0.5 s and their rotations add: 40 / 2 + 10 / 2 = 25; with "arms"
        // removed, tick 20 shows "base" alone at 0.9 s, 36.
        assertEquals(25, mob.tickTo(12), 1e-4);
        mob.controller.removeAnimationLayer("arms");
        assertEquals(36, mob.tickTo(20), 1e-4);
    }

    @Test
    void withoutModelTickingDoesNothing() {
        Mob mob = new Mob();
        mob.controller.setModel(null);

        // tickCount is set by hand because tickTo reads "leg", which the model handed back here
        // does not have.
        mob.tickCount = 1;
        mob.controller.tickController(0);

        // After setModel(null) and a tick, the controller is expected to return an empty 64 by 64
        // model rather than null.
        assertEquals(64, mob.controller.getModel().getTextureWidth());
        assertEquals(64, mob.controller.getModel().getTextureHeight());
        assertTrue(mob.controller.getModel().getBones().isEmpty());
    }
}
