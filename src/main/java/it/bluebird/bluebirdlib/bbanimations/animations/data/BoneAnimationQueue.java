/*
 * Holds one bone's keyframe queues for rotation, position and scale, which are filled through the
 * add methods and consumed by polling with an advancing time. Each poll first records the latest
 * keyframe at or before that time as the channel's previous keyframe. It then removes every due
 * keyframe and returns the latest one's vector, or null when none is due. The previous getters
 * expose the recorded vector until the next poll of that channel. Both scans stop at the first
 * later keyframe, so each queue must hold its keyframes in ascending time.
 */
package it.bluebird.bluebirdlib.bbanimations.animations.data;

import it.bluebird.bluebirdlib.bbanimations.animations.components.InterpolationType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.Keyframe;

import java.util.LinkedList;
import java.util.Queue;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BoneAnimationQueue {
    private String boneName;
    private Queue<Keyframe> rotationQueue = new LinkedList<>();
    private Queue<Keyframe> positionQueue = new LinkedList<>();
    private Queue<Keyframe> scaleQueue = new LinkedList<>();
    /**
     * Each poll of its channel sets this field. Because a poll removes the due keyframes, the next
     * poll finds none due unless new ones were added, so the field goes back to null.
     */
    private Keyframe previousRotationKeyframe;
    private Keyframe previousPositionKeyframe;
    private Keyframe previousScaleKeyframe;

    public BoneAnimationQueue(String boneName) {
        this.boneName = boneName;
    }

    /**
     * Appends without sorting, so callers must keep times ascending for the scans to work.
     */
    public void addRotation(float time, Vector3f rotation, String easing, InterpolationType interpolation) {
        this.rotationQueue.add(new Keyframe(time, rotation, easing, interpolation));
    }

    public void addPosition(float time, Vector3f position, String easing, InterpolationType interpolation) {
        this.positionQueue.add(new Keyframe(time, position, easing, interpolation));
    }

    public void addScale(float time, Vector3f scale, String easing, InterpolationType interpolation) {
        this.scaleQueue.add(new Keyframe(time, scale, easing, interpolation));
    }

    public @Nullable Vector3f pollRotationAtTime(float time) {
        // This must run before the poll below, which removes the keyframe it looks for.
        this.previousRotationKeyframe = getPreviousKeyframe(rotationQueue, time);
        return pollKeyframeAtTime(rotationQueue, time);
    }

    public @Nullable Vector3f pollPositionAtTime(float time) {
        this.previousPositionKeyframe = getPreviousKeyframe(positionQueue, time);
        return pollKeyframeAtTime(positionQueue, time);
    }

    public @Nullable Vector3f pollScaleAtTime(float time) {
        this.previousScaleKeyframe = getPreviousKeyframe(scaleQueue, time);
        return pollKeyframeAtTime(scaleQueue, time);
    }

    public @Nullable Vector3f getPreviousRotation() {
        return previousRotationKeyframe != null ? previousRotationKeyframe.getVector() : null;
    }

    public @Nullable Vector3f getPreviousPosition() {
        return previousPositionKeyframe != null ? previousPositionKeyframe.getVector() : null;
    }

    public @Nullable Vector3f getPreviousScale() {
        return previousScaleKeyframe != null ? previousScaleKeyframe.getVector() : null;
    }

    /**
     * Returns the last keyframe whose time is at or before the given time, without changing the
     * queue. It returns null if the queue is empty or if its first keyframe is later.
     */
    private @Nullable Keyframe getPreviousKeyframe(Queue<Keyframe> queue, float time) {
        Keyframe closestKeyframe = null;
        for (Keyframe keyframe : queue) {
            if (keyframe.getTime() <= time) {
                closestKeyframe = keyframe;
            } else {
                // The keyframe is in the future
                break;
            }
        }
        return closestKeyframe;
    }

    private @Nullable Vector3f pollKeyframeAtTime(Queue<Keyframe> queue, float time) {
        if (queue.isEmpty()) {
            return null;
        }
        Keyframe closestKeyframe = null;
        for (Keyframe keyframe : queue) {
            if (keyframe.getTime() <= time) {
                closestKeyframe = keyframe;
            } else {
                // The keyframe is in the future
                break;
            }
        }
        if (closestKeyframe != null) {
            // The latest due keyframe is returned and every due keyframe is removed. Example: with
            // times 0, 5 and 10 and a poll at 7, the keyframe at 5 is returned, and only the one at
            // 10 remains.
            queue.removeIf(keyframe -> keyframe.getTime() <= time);
            return closestKeyframe.getVector();
        }
        return null;
    }
}
