/*
 * Holds a bone's rotation, position and scale with the animation layer driving it, a snapshot, a
 * playback time and a playing flag. Lombok supplies the remaining accessors and an all-field
 * constructor, while the hand-written setters return this for chaining.
 */
package it.bluebird.bluebirdlib.bbanimations.geometry.components;

import it.bluebird.bluebirdlib.bbanimations.animations.components.AnimationLayer;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.BoneSnapshot;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.joml.Vector3f;

@Data
@AllArgsConstructor
public class BoneTransform {

    private String boneName;
    private Vector3f rotation;
    private Vector3f position;
    private Vector3f scale;
    private AnimationLayer animationLayer;
    private BoneSnapshot snapshot;
    private float currentTime;
    private boolean isPlaying;

    /**
     * Stores the given vectors themselves, so later changes to them show through this transform.
     */
    public BoneTransform apply(
            String boneName,
            Vector3f rot,
            Vector3f pos,
            Vector3f scale
    ) {
        this.boneName = boneName;
        this.rotation = rot;
        this.position = pos;
        this.scale = scale;
        return this;
    }

    /**
     * Starts at time 0 and playing, with the name, vectors and snapshot left null.
     */
    public BoneTransform(AnimationLayer animationLayer) {
        this.animationLayer = animationLayer;
        this.currentTime = 0;
        this.isPlaying = true;
    }

    public BoneTransform setBoneName(String boneName) {
        this.boneName = boneName;
        return this;
    }

    public BoneTransform setSnapshot(BoneSnapshot snapshot) {
        this.snapshot = snapshot;
        return this;
    }

    /**
     * Switching layers restarts the time at 0 but leaves the playing flag as it was.
     */
    public void setAnimationLayer(AnimationLayer animationLayer) {
        this.animationLayer = animationLayer;
        this.currentTime = 0;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void play() {
        this.isPlaying = true;
    }

    public void stop() {
        this.isPlaying = false;
    }
}
