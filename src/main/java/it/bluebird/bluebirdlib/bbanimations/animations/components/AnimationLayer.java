/*
 * Holds the playback state of one named animation layer and turns it, tick by tick, into per-bone
 * keyframes sampled from the current animation. Callers ask for an animation through
 * playAnimation, startAnimation or setTransitioning, which store it as nextAnimation. Each tick
 * then calls processAnimation to swap it in and moves layerState between STOPPED, TRANSITIONING
 * and RUNNING. It then either samples the animated bones into boneAnimationQueue or stops the
 * layer. applyTickOffset turns a tick counter into wrapped animation time and consumes the reset
 * flag that several of these methods raise. When a non-looping animation ends,
 * processCurrentAnimation takes the next one from animationQueue.
 */
package it.bluebird.bluebirdlib.bbanimations.animations.components;

import it.bluebird.bluebirdlib.bbanimations.animations.data.Animation;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimation;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimationQueue;
import it.bluebird.bluebirdlib.bbanimations.geometry.components.BoneTransform;
import it.bluebird.bluebirdlib.bbanimations.geometry.components.GeometryBone;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.BoneSnapshot;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.GeometryData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

/**
 * Lombok generates getters, setters, equals and hashCode for the fields. getAnimation,
 * setAnimation and toString are written by hand below, so Lombok does not generate those.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AnimationLayer {
    /**
     * Layer name
     */
    private String layerName;

    /**
     * The animation object for the animation layer to use
     */
    private Animation animation;

    /**
     * Animation object being transitioned to
     */
    private Animation nextAnimation;

    /**
     * The loop mode for the animation layer to use
     */
    private LoopMode loopMode;

    /**
     * The state of the animation layer
     */
    private LayerState layerState = LayerState.STOPPED;

    /**
     * Flag for controlling if the animation time should be reset
     */
    private boolean flagResetAnimTime = false;

    /**
     * Set by processAnimation when a pending animation meets a STOPPED layer, and cleared by tick
     * when it finds no current animation.
     */
    private boolean isAnimationReload = false;

    /**
     * Flag to check if the current animation from the layer is transitioning
     */
    private boolean isTransition = false;

    /**
     * The time that the animation was polled from
     */
    private float lastPollTime = -1.0f;

    /**
     * Time to wait after starting an animation
     */
    private float transitionTime = 0;

    /**
     * Multiplies the wrapped time returned by applyTickOffset; 1 leaves it unchanged.
     */
    private float speedModifier = 1;

    /**
     * Tick at which the last time reset happened; applyTickOffset measures elapsed ticks from it.
     */
    private float tickOffset = 0f;

    /**
     * Sampling time for every bone read in tick and processCurrentAnimation, and the value
     * compared with the animation length to detect its end.
     */
    private float currentTime;
    private float startTime;
    private boolean fadingOut = false;
    private float fadeOutTime;
    /**
     * Numerator of getFadeProgress; it starts at 10 and is not changed anywhere in this class.
     */
    private float fadeOutProgress = 10f;
    /**
     * Tick the current transition counts from; tick fills it from currentTick while it is still 0.
     */
    private int startTick;
    private int currentTick;
    private boolean isPlaying = true;
    private boolean isStopped = false;
    private boolean isStarting = false;
    /**
     * processCurrentAnimation looks bones up in this field, not in the model passed to tick, so it
     * has to be set through its setter before a RUNNING tick.
     */
    @Nullable
    private GeometryData model;
    /**
     * Rebuilt on every tick that continues, with one empty queue per model bone, then filled with
     * that tick's sampled keyframes.
     */
    private Map<String, BoneAnimationQueue> boneAnimationQueue = new HashMap<>();
    private Map<String, BoneSnapshot> boneSnapshots = new HashMap<>();
    private Queue<Animation> animationQueue = new LinkedList<>();
    /**
     * Keyed by layer name, then bone name; each BoneTransform is created with a zero snapshot on
     * first use and updated in place afterwards.
     */
    private final Map<String, Map<String, BoneTransform>> boneTransforms = new HashMap<>();

    /**
     * Separate from boneAnimationQueue; only fillBoneAnimationQueues writes it.
     */
    private Map<String, BoneAnimationQueue> boneAnimationQueues = new HashMap<>();
    private float lerpedTick = 0f;

    /**
     * Every field not passed here keeps its declared default, so the layer starts STOPPED.
     */
    public AnimationLayer(String layerName, Animation animation, LoopMode loopMode, float currentTime, boolean isPlaying) {
        this.layerName = layerName;
        this.animation = animation;
        this.loopMode = loopMode;
        this.currentTime = currentTime;
        this.isPlaying = isPlaying;
    }

    /**
     * The transition is over once transitionTime ticks have passed since setTransitioning; the
     * time reset is flagged for applyTickOffset.
     */
    public void updateState() {
        // Example: with startTick 10 and transitionTime 5, the switch happens once currentTick
        // reaches 15.
        if (this.layerState == LayerState.TRANSITIONING && currentTick - startTick >= transitionTime) {
            flagResetAnimTime = true;
            layerState = LayerState.RUNNING;
        }
    }

    /**
     * Records the starting tick so updateState can end the transition transitionTime ticks later.
     * The animation itself only changes when processAnimation swaps nextAnimation in on a later
     * tick.
     */
    public void setTransitioning(Animation nextAnim, float transitionTime) {
        this.nextAnimation = nextAnim;
        this.transitionTime = transitionTime;
        this.startTick = this.currentTick;
        this.layerState = LayerState.TRANSITIONING;
        isTransition = true;
    }

    /**
     * Never returns null: a missing animation reads as Animation.EMPTY, so fillBoneAnimationQueues
     * can iterate its bones without a check.
     */
    public @NotNull Animation getAnimation() {
        if (animation == null) {
            return Animation.EMPTY;
        }
        return animation;
    }

    public void tick(GeometryData model, float animTime) {
        // A startTick of 0 counts as unset, so the first tick pins it to the counter before the
        // counter advances.
        if (this.startTick == 0) this.startTick = this.currentTick;
        this.currentTick++;
        // A transition left from the previous tick is promoted here, raising the time reset that
        // applyTickOffset will consume.
        if (layerState.equals(LayerState.TRANSITIONING)) {
            flagResetAnimTime = true;
            layerState = LayerState.RUNNING;
        }

        AnimationState animationState = this.processAnimation();
        // processAnimation returns CONTINUE only while a next animation is pending on a layer that
        // is not STOPPED, and it has already installed that animation as the current one.
        if (animationState != AnimationState.STOP && (this.animation != null || !animationQueue.isEmpty())) {
            boneAnimationQueue.clear();
            for (GeometryBone bone : model.getBones().values()) {
                boneAnimationQueue.put(bone.getName(), new BoneAnimationQueue(bone.getName()));
            }

            // A transition with a reset pending, or a layer already marked stopped, stays
            // TRANSITIONING and is marked stopped. Otherwise a missing animation forces a fresh
            // transition, and any other layer that is not transitioning runs.
            if (isTransition && (flagResetAnimTime || isStopped)) {
                isStopped = true;
                layerState = LayerState.TRANSITIONING;
            } else if (animation == null) {
                flagResetAnimTime = true;
                layerState = LayerState.TRANSITIONING;
                isTransition = true;
                isAnimationReload = false;
            } else if (layerState != LayerState.TRANSITIONING) {
                layerState = LayerState.RUNNING;
            }

            if (layerState == LayerState.TRANSITIONING) {
                // Counts transitioning ticks from 0 up to 20 and then wraps: the tick after it
                // reaches 20 sets it back to 0.
                if (lerpedTick < 20) {
                    lerpedTick += 1;

                } else {
                    lerpedTick = 0;
                }
            }

            if (layerState == LayerState.RUNNING) {
                processCurrentAnimation(currentTime, animTime);
            }
            else if (layerState == LayerState.TRANSITIONING) {
                // Snapshots are taken once per distinct animTime, and only on the first tick or
                // after startAnimation. lastPollTime starting at -1 lets the first call through
                // unless animTime is itself -1.
                if (lastPollTime != animTime && (this.currentTick == 1 || isStarting)) {
                    isTransition = false;
                    this.lastPollTime = animTime;
                    if (animation == null) return;
                    saveSnapshotsForAnimation(animation, this.getBoneSnapshots());
                }
                if (animation != null) {
                    for (Map.Entry<String, BoneAnimation> boneEntry : animation.getBones().entrySet()) {
                        String boneName = boneEntry.getKey();
                        GeometryBone bone = model.getBone(boneName);
                        if (bone == null) continue;
                        BoneAnimationQueue queue = boneAnimationQueue.computeIfAbsent(boneName,
                                k -> new BoneAnimationQueue(boneName));

                        // Values are read at the layer's currentTime rather than at animTime and
                        // queued with linear interpolation.
                        Vector3f currentRotation = boneEntry.getValue().getRotationAtTime(currentTime);
                        Vector3f currentPosition = boneEntry.getValue().getPositionAtTime(currentTime);
                        Vector3f currentScale = boneEntry.getValue().getScaleAtTime(currentTime);

                        queue.addRotation(currentTime, currentRotation, "linear", InterpolationType.LINEAR);
                        queue.addPosition(currentTime, currentPosition, "linear", InterpolationType.LINEAR);
                        queue.addScale(currentTime, currentScale, "linear", InterpolationType.LINEAR);
                    }
                }
            }
        } else {
            // Reached whenever processAnimation reports STOP, including every tick where no next
            // animation is pending.
            layerState = LayerState.STOPPED;
            isPlaying = false;
            isStopped = true;
        }
    }

    /**
     * Takes the layer's time in seconds, which the controller sets each tick, and compares it with
     * the animation length in seconds.
     */
    private void processCurrentAnimation(float currentTime, float animTime) {
        // At or past the end, for example currentTime 2.0 with length 2.0, a looping layer only
        // flags a time reset. A non-looping one stops and returns before sampling if
        // animationQueue is empty; otherwise it switches to the queue head and transitions.
        if (currentTime >= animation.getAnimationLength()) {
            if (loopMode.equals(LoopMode.LOOP)) {
                if (layerState != LayerState.PAUSED) flagResetAnimTime = true;
            }
            else {
                Animation nextAnimation = animationQueue.peek();
                if (nextAnimation == null) {
                    layerState = LayerState.STOPPED;
                    return;
                } else {
                    layerState = LayerState.TRANSITIONING;
                    flagResetAnimTime = true;
                    // With no transition time it stays queued until the poll at the end takes it off.
                    animation = transitionTime == 0 ? nextAnimation : animationQueue.poll();
                }
            }
        }

        if (this.animation == null) return;
        for (Map.Entry<String, BoneAnimation> boneEntry : this.animation.getBones().entrySet()) {
            String boneName = boneEntry.getKey();
            // Animated bones that the model lacks are skipped.
            GeometryBone bone = model.getBone(boneName);
            if (bone == null) continue;

            // Keyed by the current layerName, so renaming the layer through its setter starts a
            // fresh inner map.
            Map<String, BoneTransform> layerTransforms = boneTransforms.computeIfAbsent(layerName, k -> new HashMap<>());
            BoneTransform transform = layerTransforms.computeIfAbsent(boneName, k ->
                    new BoneTransform(this)
                            .setBoneName(boneName)
                            .setSnapshot(new BoneSnapshot(new Vector3f(), new Vector3f(), new Vector3f())));

            BoneSnapshot snapshot = transform.getSnapshot();

            Vector3f rotation = boneEntry.getValue().getRotationAtTime(currentTime);
            Vector3f position = boneEntry.getValue().getPositionAtTime(currentTime);
            Vector3f scale = boneEntry.getValue().getScaleAtTime(currentTime);

            BoneAnimationQueue queue = boneAnimationQueue.computeIfAbsent(boneName, k -> new BoneAnimationQueue(boneName));

            queue.addRotation(currentTime, rotation, "linear", InterpolationType.LINEAR);
            queue.addPosition(currentTime, position, "linear", InterpolationType.LINEAR);
            queue.addScale(currentTime, scale, "linear", InterpolationType.LINEAR);


            // The same snapshot object is updated and stored back, so the BoneTransform holds the
            // latest sampled values.
            snapshot.updateRotation(rotation);
            snapshot.updatePosition(position);
            snapshot.updateScale(scale);

            transform.setSnapshot(snapshot);
        }

        // With no transition time, the queued animation that replaced the current one above is
        // taken off the queue here.
        if (transitionTime == 0 && flagResetAnimTime && layerState == LayerState.TRANSITIONING) animation = animationQueue.poll();
    }

    public void stop() {
        this.isPlaying = false;
    }

    /**
     * Example: after stopAnimation(20) this gives 10 / 20 = 0.5. While fadeOutTime is still 0, the
     * float division yields Infinity instead of throwing.
     */
    public float getFadeProgress() {
        return fadeOutProgress / fadeOutTime;
    }

    /**
     * Refills boneAnimationQueues with a fresh queue per model bone, each bone of the animation
     * that the model has getting its values sampled at animTime.
     */
    public void fillBoneAnimationQueues(GeometryData model, float animTime) {
        boneAnimationQueues.clear();
        for (GeometryBone bone : model.getBones().values()) {
            boneAnimationQueues.put(bone.getName(), new BoneAnimationQueue(bone.getName()));
        }
        // Goes through getAnimation, so with no animation the EMPTY one is iterated. Animated
        // bones that the model lacks have no queue and are skipped.
        for (Map.Entry<String, BoneAnimation> boneEntry : getAnimation().getBones().entrySet()) {
            BoneAnimationQueue queue = boneAnimationQueues.get(boneEntry.getKey());
            if (queue == null) continue;
            queue.addRotation(animTime, boneEntry.getValue().getRotationAtTime(animTime), "linear", InterpolationType.LINEAR);
            queue.addPosition(animTime, boneEntry.getValue().getPositionAtTime(animTime), "linear", InterpolationType.LINEAR);
            queue.addScale(animTime, boneEntry.getValue().getScaleAtTime(animTime), "linear", InterpolationType.LINEAR);
        }
    }


    /**
     * Installs nextAnimation and returns CONTINUE while the layer is not STOPPED. On a STOPPED
     * layer it marks a reload, clears nextAnimation and returns STOP; with nothing pending it
     * returns STOP at once.
     */
    public AnimationState processAnimation() {
        if (this.nextAnimation != null) {
            // A different pending animation first clears the current one; setAnimation then
            // replaces it, because setAnimation ignores null.
            if (this.animation != this.nextAnimation) this.animation = null;
            this.setAnimation(this.nextAnimation);
            if (!this.isFinishAnimation()) return AnimationState.CONTINUE;
            this.isAnimationReload = true;
            this.nextAnimation = null;
        }
        return AnimationState.STOP;
    }

    public boolean isFinishAnimation() {
        return (this.animation != null && this.layerState == LayerState.STOPPED);
    }

    /**
     * Null is ignored, so this setter cannot clear the animation.
     */
    public void setAnimation(Animation animation) {
        if (animation == null) return;
        this.animation = animation;
    }

    /**
     * Wraps the ticks since tickOffset into the animation length, for example tick 45 with offset 0
     * and length 20 gives 5, or 7.5 at speed 1.5. A length of 0 gives NaN. When a reset is flagged,
     * the tick is stored as tickOffset (except when STOPPED), the flag is consumed, and 0 is
     * returned.
     */
    public float applyTickOffset(float currentTick) {
        float newTime;
        if (animation != null) {
            float animLength = animation.getAnimationLength();
            // Java's float remainder keeps the sign of the dividend, so tick 5 with offset 10 and
            // length 20 gives -5. Speed is applied after wrapping, so tick 19 at speed 1.5 gives
            // 28.5, beyond a length of 20.
            newTime = (currentTick - tickOffset) % animLength;
        } else {
            newTime = 0.0f;
        }

        if (!flagResetAnimTime) {
            return speedModifier * newTime;
        } else {
            // A STOPPED layer keeps its old offset, but the flag is still cleared.
            if (layerState != LayerState.STOPPED) {
                tickOffset = currentTick;
            }
            flagResetAnimTime = false;
            return 0.0f;
        }
    }

    // returns true if that animation is accepted
    public boolean playAnimation(@org.jetbrains.annotations.Nullable Animation animation) {
        // Only null is rejected; any other animation becomes nextAnimation and is swapped in by
        // processAnimation on a later tick.
        if (animation == null) {
            return false;
        }
        nextAnimation = animation;
        // Only a STOPPED layer is put into a transition here; a layer that is running or
        // transitioning just has its pending animation replaced.
        if (layerState == LayerState.STOPPED) {
            layerState = LayerState.TRANSITIONING;
            flagResetAnimTime = true;
            isTransition = true;
        }

        return true;
    }


    // Copies the snapshots of bones animated by the given animation into this layer's snapshots
    private void saveSnapshotsForAnimation(Animation animation, Map<String, BoneSnapshot> snapshots) {
        // Each snapshot is compared against the animated bones until the first name match. Copies
        // are keyed by bone name, and snapshots without a bone are never copied.
        for (BoneSnapshot snapshot : snapshots.values()) {
            if (animation.getBones() == null) continue;
            for (BoneAnimation boneAnimation : animation.getBones().values()) {
                if (snapshot.getBone() == null) continue;
                if (boneAnimation.getName().equals(snapshot.getBone().getName())) {
                    this.boneSnapshots.put(boneAnimation.getName(),
                            new BoneSnapshot(
                                    snapshot.getCurrentRotation(),
                                    snapshot.getCurrentPosition(),
                                    snapshot.getCurrentScale()
                            )
                    );
                    break;
                }
            }
        }
    }

    /**
     * Goes straight to RUNNING with its time back at 0; the controller's next tick sets startTime.
     * isStarting lets the next transitioning tick take snapshots.
     */
    public boolean startAnimation(@NotNull Animation animation, LoopMode loopMode, boolean isClientSide) {
        // Sets nextAnimation rather than animation, so the switch still goes through
        // processAnimation on the next tick, while the snapshots below are copied straight away.
        // Always returns true.
        this.setNextAnimation(animation);
        this.setLoopMode(loopMode);
        this.setCurrentTime(0);
        this.setStartTime(0);
        this.setPlaying(true);
        this.setStopped(false);
        this.isTransition = true;
        this.isStarting = true;
        this.layerState = LayerState.RUNNING;

        this.saveSnapshotsForAnimation(animation, this.boneSnapshots);
        return true;
    }

    /**
     * Acts only on a playing layer and reports whether it did; further calls return false until
     * isPlaying is set again. The fade length stored here is the divisor used by getFadeProgress.
     */
    public boolean stopAnimation(float fadeOutTime, boolean isClientSide) {
        if (this.isPlaying) {
            this.setPlaying(false);
            this.setStopped(true);
            this.setLayerState(LayerState.TRANSITIONING);
            this.setFadeOutTime(fadeOutTime);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Replaces the Lombok toString with the bare layer name.
        return this.layerName;
    }
}
