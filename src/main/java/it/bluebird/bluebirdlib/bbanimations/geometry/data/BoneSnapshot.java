package it.bluebird.bluebirdlib.bbanimations.geometry.data;

import it.bluebird.bluebirdlib.bbanimations.geometry.components.GeometryBone;

import javax.annotation.Nullable;

import lombok.Data;
import org.joml.Vector3f;

/**
 * A saved pose of a bone. Its vectors are its own: the constructors and update methods copy the
 * values in. The progress flags tell that an animation is writing the channel; stopping one records
 * the time its ease back starts.
 */
@Data
public class BoneSnapshot {
    @Nullable
    private final GeometryBone bone;
    private final Vector3f currentRotation = new Vector3f();
    private final Vector3f currentPosition = new Vector3f();
    private final Vector3f currentScale = new Vector3f();
    private boolean rotProgress;
    private boolean posProgress;
    private boolean scaleProgress;
    private float resetRotTick;
    private float resetPosTick;
    private float resetScaleTick;

    /**
     * A snapshot without a bone.
     */
    public BoneSnapshot(Vector3f rotation, Vector3f position, Vector3f scale) {
        this(null, rotation, position, scale);
    }

    public BoneSnapshot(@Nullable GeometryBone bone, Vector3f rotation, Vector3f position, Vector3f scale) {
        this.bone = bone;
        updateRotation(rotation);
        updatePosition(position);
        updateScale(scale);
    }

    public void updateRotation(Vector3f rotation) {
        this.currentRotation.set(rotation);
    }

    public void updatePosition(Vector3f position) {
        this.currentPosition.set(position);
    }

    public void updateScale(Vector3f scale) {
        this.currentScale.set(scale);
    }

    public void startRotAnim() {
        this.rotProgress = true;
    }

    public void startPosAnim() {
        this.posProgress = true;
    }

    public void startScaleAnim() {
        this.scaleProgress = true;
    }

    public void stopRotAnim(float time) {
        this.rotProgress = false;
        this.resetRotTick = time;
    }

    public void stopPosAnim(float time) {
        this.posProgress = false;
        this.resetPosTick = time;
    }

    public void stopScaleAnim(float time) {
        this.scaleProgress = false;
        this.resetScaleTick = time;
    }
}
