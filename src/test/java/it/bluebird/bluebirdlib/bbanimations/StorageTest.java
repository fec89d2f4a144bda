/*
 * Checks that both storages find entries by the bare path as well as by the suffixed path they
 * were stored under. GeometryStorage hands out a separate copy on each fetch, down to the rest
 * snapshot, while AnimationStorage returns the very Animation it was given.
 */
package it.bluebird.bluebirdlib.bbanimations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import it.bluebird.bluebirdlib.bbanimations.animations.AnimationStorage;
import it.bluebird.bluebirdlib.bbanimations.animations.data.Animation;
import it.bluebird.bluebirdlib.bbanimations.geometry.GeometryStorage;
import it.bluebird.bluebirdlib.bbanimations.geometry.components.GeometryBone;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.GeometryData;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class StorageTest {

    @Test
    void geometryIsFoundWithOrWithoutSuffixAndEachFetchIsACopy() {
        GeometryData stored = new GeometryData("mob", 64, 64);
        // A rest rotation of (1, 2, 3) lets the test see whether a write to one copy reaches
        // another.
        stored.getBones().put("leg", new GeometryBone("leg", new Vector3f(1, 2, 3), new Vector3f(), new Vector3f(1)));
        GeometryStorage.storeGeometry(ResourceLocation.fromNamespaceAndPath("ns", "mob.geo.json"), stored);

        // One fetch by the bare path and one by the full path, so each lookup form is tried.
        GeometryData first = GeometryStorage.getGeometry(ResourceLocation.fromNamespaceAndPath("ns", "mob"));
        GeometryData second = GeometryStorage.getGeometry(ResourceLocation.fromNamespaceAndPath("ns", "mob.geo.json"));
        // Writes to the current rotation and the rest snapshot of the first copy only; the second
        // copy and the stored model are expected unchanged, so none of them shares vectors.
        first.getBone("leg").setRotationX(90);
        first.getBone("leg").getInitialSnapshot().updateRotation(new Vector3f(90));

        assertEquals(90, first.getBone("leg").getRotation().x);
        assertEquals(new Vector3f(1, 2, 3), second.getBone("leg").getRotation());
        assertEquals(new Vector3f(1, 2, 3), second.getBone("leg").getInitialSnapshot().getCurrentRotation());
        assertEquals(new Vector3f(1, 2, 3), stored.getBone("leg").getRotation());
    }

    @Test
    void animationsAreFoundWithOrWithoutSuffix() {
        Animation walk = new Animation("walk", Map.of(), 2);
        // Stored under the suffixed path, as a map of clips by name.
        AnimationStorage.storeAnimation(ResourceLocation.fromNamespaceAndPath("ns", "mob.animation.json"), Map.of("walk", walk));
        ResourceLocation bare = ResourceLocation.fromNamespaceAndPath("ns", "mob");
        ResourceLocation full = ResourceLocation.fromNamespaceAndPath("ns", "mob.animation.json");

        // The same instance comes back by either path, unlike geometry, which is copied; a name
        // the map lacks gives null.
        assertSame(walk, AnimationStorage.getAnimations(bare).get("walk"));
        assertSame(walk, AnimationStorage.getAnimations(full).get("walk"));
        assertSame(walk, AnimationStorage.getAnimation(bare, "walk"));
        assertSame(walk, AnimationStorage.getAnimation(full, "walk"));
        assertNull(AnimationStorage.getAnimation(bare, "run"));
    }
}
