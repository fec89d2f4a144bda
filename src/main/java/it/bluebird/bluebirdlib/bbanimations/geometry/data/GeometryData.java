package it.bluebird.bluebirdlib.bbanimations.geometry.data;

import it.bluebird.bluebirdlib.bbanimations.geometry.components.GeometryBone;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import lombok.RequiredArgsConstructor;

/**
 * A model: its bones by name in the order they were added, which callers fill through getBones.
 */
@Data
@RequiredArgsConstructor
public class GeometryData {
    private final String identifier;
    private final int textureWidth;
    private final int textureHeight;
    private final Map<String, GeometryBone> bones = new LinkedHashMap<>();

    /**
     * Copies every bone with vectors of its own, so animating the copy leaves the original alone.
     */
    public GeometryData(GeometryData other) {
        this(other.identifier, other.textureWidth, other.textureHeight);
        for (GeometryBone bone : other.bones.values()) {
            bones.put(bone.getName(), new GeometryBone(bone.getName(), bone.getRotation(), bone.getPos(), bone.getScale()));
        }
    }

    /**
     * Returns null when the model has no bone of that name.
     */
    public GeometryBone getBone(String name) {
        return bones.get(name);
    }
}
