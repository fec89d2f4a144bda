/*
 * Holds one static map from resource location to geometry data; storeGeometry fills it and
 * getGeometry reads it, wrapping each stored entry in a new GeometryData.
 */
package it.bluebird.bluebirdlib.bbanimations.geometry;

import it.bluebird.bluebirdlib.bbanimations.geometry.data.GeometryData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class GeometryStorage {

    private static final Map<ResourceLocation, GeometryData> STORAGE = new HashMap<>();

    public static void storeGeometry(ResourceLocation rl, GeometryData geo) {
        // Storing under an existing key replaces the earlier entry.
        STORAGE.put(rl, geo);
    }

    public static GeometryData getGeometry(ResourceLocation rl) {
        // A path without the suffix is looked up with .geo.json appended, so a request for ns:bird
        // finds the entry stored as ns:bird.geo.json.
        if(!rl.getPath().endsWith(".geo.json")) return new GeometryData(
                STORAGE.get(
                        ResourceLocation.fromNamespaceAndPath(
                                rl.getNamespace(),
                                rl.getPath() + ".geo.json"
                        )
                )
        );

        return new GeometryData(STORAGE.get(rl));
    }

}
