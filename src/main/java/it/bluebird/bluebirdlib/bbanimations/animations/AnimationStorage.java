/*
 * Holds loaded animations in a static map from resource location to animations by name;
 * storeAnimation replaces any entry under the same key.
 */
package it.bluebird.bluebirdlib.bbanimations.animations;

import it.bluebird.bluebirdlib.bbanimations.animations.data.Animation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AnimationStorage {

	private static final Map<ResourceLocation, Map<String, Animation>> STORAGE = new HashMap<>();

	public static void storeAnimation(ResourceLocation key, Map<String, Animation> animations) {
		STORAGE.put(key, animations);
	}

	public static Map<String, Animation> getAnimations(ResourceLocation path) {
		// A path without ".animation.json" gets that suffix appended, so "ns:foo" and
		// "ns:foo.animation.json" find the same entry; an unknown file gives null.
		if (!path.getPath().endsWith(".animation.json")) {
			return STORAGE.get(ResourceLocation.fromNamespaceAndPath(path.getNamespace(), path.getPath() + ".animation.json"));
		}
		return STORAGE.get(path);
	}

	public static Animation getAnimation(ResourceLocation path, String key) {
		if (!path.getPath().endsWith(".animation.json")) {
			return STORAGE.get(ResourceLocation.fromNamespaceAndPath(path.getNamespace(), path.getPath() + ".animation.json")).get(key);
		}
		return STORAGE.get(path).get(key);
	}

}
