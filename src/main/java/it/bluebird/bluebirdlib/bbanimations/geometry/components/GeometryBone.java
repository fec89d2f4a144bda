package it.bluebird.bluebirdlib.bbanimations.geometry.components;

import it.bluebird.bluebirdlib.bbanimations.geometry.data.BoneSnapshot;

import lombok.Data;
import org.joml.Vector3f;

/**
 * A model bone. Its vectors are its own: the constructor and setters copy the values in. The
 * constructor's values are also kept as the initial snapshot, the bone's rest pose.
 */
@Data
public class GeometryBone {
    private final String name;
    private final Vector3f rotation = new Vector3f();
    private final Vector3f pos = new Vector3f();
    private final Vector3f scale = new Vector3f();
    private final BoneSnapshot initialSnapshot;
    /**
     * Set when an animation wrote the channel this tick; a bone whose flag is clear eases back.
     */
    private boolean rotChanged;
    private boolean posChanged;
    private boolean scaleChanged;

    public GeometryBone(String name, Vector3f rotation, Vector3f pos, Vector3f scale) {
        this.name = name;
        setRotation(rotation);
        setPos(pos);
        setScale(scale);
        this.initialSnapshot = new BoneSnapshot(rotation, pos, scale);
    }

    public void setRotation(Vector3f rotation) {
        this.rotation.set(rotation);
    }

    public void setPos(Vector3f pos) {
        this.pos.set(pos);
    }

    public void setScale(Vector3f scale) {
        this.scale.set(scale);
    }

    public void setRotationX(float x) {
        this.rotation.x = x;
    }

    public void setRotationY(float y) {
        this.rotation.y = y;
    }

    public void setRotationZ(float z) {
        this.rotation.z = z;
    }

    public void setPosX(float x) {
        this.pos.x = x;
    }

    public void setPosY(float y) {
        this.pos.y = y;
    }

    public void setPosZ(float z) {
        this.pos.z = z;
    }

    public void setScaleX(float x) {
        this.scale.x = x;
    }

    public void setScaleY(float y) {
        this.scale.y = y;
    }

    public void setScaleZ(float z) {
        this.scale.z = z;
    }
}
