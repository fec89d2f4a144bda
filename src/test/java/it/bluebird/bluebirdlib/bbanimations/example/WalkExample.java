/*
 * Runs the library's whole path once: a model and a clip go into the storages under suffixed
 * paths, an entity fetches both by the bare path, plays the clip looping on layer "base" for 50
 * ticks, then stops it and ticks six more times. Each tick raises tickCount before calling
 * tickController, and the printed lines show every bone's rotation x, so "leg" swings and then
 * eases back while "body" holds its rest 5.
 */
package it.bluebird.bluebirdlib.bbanimations.example;

import it.bluebird.bluebirdlib.bbanimations.IAnimatable;
import it.bluebird.bluebirdlib.bbanimations.animations.AnimationController;
import it.bluebird.bluebirdlib.bbanimations.animations.AnimationStorage;
import it.bluebird.bluebirdlib.bbanimations.animations.components.InterpolationType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.Keyframe;
import it.bluebird.bluebirdlib.bbanimations.animations.components.LoopMode;
import it.bluebird.bluebirdlib.bbanimations.animations.data.Animation;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimation;
import it.bluebird.bluebirdlib.bbanimations.geometry.GeometryStorage;
import it.bluebird.bluebirdlib.bbanimations.geometry.components.GeometryBone;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.GeometryData;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3f;

/**
 * Plays a mod's part: stores a model and a clip, lets an entity play the clip on a layer, then
 * stops the layer and prints the bones easing back to rest.
 */
public class WalkExample {

    static class Mob extends Entity implements IAnimatable {
        private final AnimationController controller = new AnimationController(this);

        @Override
        public AnimationController getAnimationController() {
            return controller;
        }
    }

    public static void main(String[] args) {
        GeometryData model = new GeometryData("mob", 64, 64);
        model.getBones().put("leg", new GeometryBone("leg", new Vector3f(), new Vector3f(), new Vector3f(1)));
        // "body" has no keyframes in the clip, so it is expected to stay at its rest x of 5 in
        // every printed line.
        model.getBones().put("body", new GeometryBone("body", new Vector3f(5, 0, 0), new Vector3f(), new Vector3f(1)));
        GeometryStorage.storeGeometry(ResourceLocation.fromNamespaceAndPath("example", "mob.geo.json"), model);

        List<Keyframe> legRotation = List.of(
                new Keyframe(0, new Vector3f(), "linear", InterpolationType.LINEAR),
                new Keyframe(1, new Vector3f(40, 0, 0), "linear", InterpolationType.LINEAR),
                new Keyframe(2, new Vector3f(), "linear", InterpolationType.LINEAR));
        // The clip's length is 2 s, matching the time of its last keyframe.
        Animation walk = new Animation("walk", Map.of("leg", new BoneAnimation("leg", legRotation, List.of(), List.of())), 2);
        AnimationStorage.storeAnimation(ResourceLocation.fromNamespaceAndPath("example", "mob.animation.json"), Map.of("walk", walk));

        Mob mob = new Mob();
        ResourceLocation mobFiles = ResourceLocation.fromNamespaceAndPath("example", "mob");
        // The bare path finds the entry stored as "mob.geo.json", and the controller gets a copy
        // of the model rather than the stored one.
        mob.getAnimationController().setModel(GeometryStorage.getGeometry(mobFiles));
        mob.getAnimationController().startAnimation("base", AnimationStorage.getAnimation(mobFiles, "walk"), LoopMode.LOOP, true);
        while (mob.tickCount < 50) {
            // Whether to print is decided before tick raises the count, so a count of 4 prints as
            // tick 5: lines come at ticks 5, 10 and so on up to 50.
            tick(mob, mob.tickCount % 5 == 4);
        }

        // Stopped at tick 50; the six ticks after it, 51 to 56, are all printed to show the ease
        // back.
        mob.getAnimationController().stopAnimation("base", 1, true);
        System.out.println("layer \"base\" stopped");
        for (int i = 0; i < 6; i++) {
            tick(mob, true);
        }
    }

    /**
     * Raises tickCount before ticking the controller, the same order as tickTo in the tests, then
     * prints the rotation x of every bone in the controller's model.
     */
    private static void tick(Mob mob, boolean print) {
        mob.tickCount++;
        mob.getAnimationController().tickController(0);
        if (!print) return;
        StringBuilder line = new StringBuilder("tick " + mob.tickCount);
        for (GeometryBone bone : mob.getAnimationController().getModel().getBones().values()) {
            line.append(String.format("  %s rotation x %5.1f", bone.getName(), bone.getRotation().x));
        }
        System.out.println(line);
    }
}
