package it.bluebird.bluebirdlib.bbanimations.animations.components;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.joml.Vector3f;

/**
 * Holds the data of a single animation keyframe.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Keyframe {
    private float time;
    private Vector3f vector;
    /**
     * Easing is kept as a name and is not checked against the registry here.
     */
    private String easing;
    private InterpolationType interpolation;
}
