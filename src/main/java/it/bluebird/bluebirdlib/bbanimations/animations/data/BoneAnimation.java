package it.bluebird.bluebirdlib.bbanimations.animations.data;

import it.bluebird.bluebirdlib.bbanimations.animations.components.EasingType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.Keyframe;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.joml.Vector3f;

/**
 * The keyframes of one bone in a clip, one list per channel, each in ascending time.
 */
@Data
@AllArgsConstructor
public class BoneAnimation {
    private String name;
    private List<Keyframe> rotation;
    private List<Keyframe> position;
    private List<Keyframe> scale;

    public Vector3f getRotationAtTime(float time) {
        return sample(rotation, time, 0);
    }

    public Vector3f getPositionAtTime(float time) {
        return sample(position, time, 0);
    }

    public Vector3f getScaleAtTime(float time) {
        return sample(scale, time, 1);
    }

    /**
     * Holds the first keyframe's value before it and the last one's after it. In between, the
     * fraction is eased by the later keyframe's easing; an empty channel gives the rest value.
     */
    private static Vector3f sample(List<Keyframe> keyframes, float time, float rest) {
        if (keyframes.isEmpty()) return new Vector3f(rest);
        Keyframe previous = keyframes.get(0);
        if (time <= previous.getTime()) return new Vector3f(previous.getVector());
        for (Keyframe next : keyframes) {
            if (time < next.getTime()) {
                float progress = (time - previous.getTime()) / (next.getTime() - previous.getTime());
                float eased = (float) EasingType.lerpWithOverride(progress, EasingType.EASING_TYPES.get(next.getEasing()));
                return new Vector3f(previous.getVector()).lerp(next.getVector(), eased);
            }
            previous = next;
        }
        return new Vector3f(previous.getVector());
    }
}
