/*
 * Drives Blockbench-style animation for one IAnimatable. Named AnimationLayers are advanced each
 * frame, their per-bone queues are sampled and summed into rotation, position and scale, and the
 * sums are written onto the GeometryBones of the model. Bones that no layer touched in a frame
 * ease back from their last pose to their initial snapshot over about 0.2 seconds. tickController
 * turns the game clock into a frame time and calls tick, which updates layer times and then runs
 * applyTransformation. The snapshots map carries each bone's last applied pose between frames and
 * is filled lazily from the model's bones.
 */
package it.bluebird.bluebirdlib.bbanimations.animations;

import com.mojang.blaze3d.Blaze3D;

import it.bluebird.bluebirdlib.bbanimations.IAnimatable;
import it.bluebird.bluebirdlib.bbanimations.animations.components.AnimationLayer;
import it.bluebird.bluebirdlib.bbanimations.animations.components.EasingType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.InterpolationType;
import it.bluebird.bluebirdlib.bbanimations.animations.components.LoopMode;
import it.bluebird.bluebirdlib.bbanimations.animations.data.Animation;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimation;
import it.bluebird.bluebirdlib.bbanimations.animations.data.BoneAnimationQueue;
import it.bluebird.bluebirdlib.bbanimations.geometry.components.BoneTransform;
import it.bluebird.bluebirdlib.bbanimations.geometry.components.GeometryBone;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.BoneSnapshot;
import it.bluebird.bluebirdlib.bbanimations.geometry.data.GeometryData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

/**
 * Lombok generates a getter for each field and a setter for each non-final one, plus equals,
 * hashCode and toString over the fields.
 */
@Getter @Setter @EqualsAndHashCode @ToString
public class AnimationController {

	/**
	 * Keyed by layer name, then bone name. applyAnimationBones and applyAnimationToBones create
	 * entries lazily, and removeLayerTransforms drops a whole layer's map.
	 */
	private final Map<String, Map<String, BoneTransform>> boneTransforms = new HashMap<>();

	/**
	 * Keyed by bone name and fed by applyAnimationBones. applyTransformation reads each layer's
	 * own queue map rather than this one.
	 */
	private Map<String, BoneAnimationQueue> boneAnimationQueue = new HashMap<>();
	/**
	 * Keyed by layer name; tick advances every entry that is playing.
	 */
	private final Map<String, AnimationLayer> animationLayers = new HashMap<>();
	/**
	 * One snapshot per bone name, holding the last pose written and the timing of the return to
	 * rest; updateBoneSnapshots adds bones that are missing.
	 */
	private Map<String, BoneSnapshot> snapshots = new HashMap<>();
	
	/**
	 * May stay null: tick still advances layers, while applyTransformation and updateBoneSnapshots
	 * then do nothing.
	 */
	@Nullable
	private GeometryData model;

	public final IAnimatable object;
	/**
	 * Written by tickController only, as tick count plus partial tick.
	 */
	private float lastGameTickTime = 0;
	/**
	 * Seconds since startTime, at 20 ticks per second; applyTransformation samples every queue at
	 * this time.
	 */
	private float animTime = 0;

	private boolean isFirst = true;
	/**
	 * Zero means not yet set. A start at tick 0 leaves it at 0, so the next call sets it again.
	 */
	private float startTime = 0;
	
	public AnimationController(IAnimatable object) {
		this.object = object;
	}

	/**
	 * Never returns null. Without a model, a new placeholder GeometryData is built on each call
	 * and not stored, so edits to it are lost.
	 */
	public @NotNull
	GeometryData getModel() {
		if (model == null) {
			return new GeometryData("", 64, 64);
		}
		return model;
	}

	public void tickController(float partialTicks) {
		// Entities use their own tick counter; anything else uses the Blaze3D clock scaled by 20,
		// so it counts in ticks too.
		float tickCount = (float) ((object instanceof Entity entity) ? entity.tickCount : Blaze3D.getTime() * 20.0);
		float currentFrameTime = tickCount + partialTicks;

		if (this.startTime == 0) {
			this.startTime = tickCount;
		}
		this.lastGameTickTime = currentFrameTime;
		// E.g. startTime 100, tickCount 130 and partialTicks 0.5 give (130 - 100 + 0.5) / 20 =
		// 1.525 s.
		this.animTime = (tickCount - this.startTime + partialTicks) / 20f;

		tick(tickCount, partialTicks);
	}

	/**
	 * animTime counts from the controller's first tick; each layer's time counts from the first
	 * tick after it was started, which it keeps as its startTime.
	 */
	public void tick(float tickCount, float partialTicks) {
		if (this.startTime == 0) {
			this.startTime = tickCount;
		}
		this.animTime = (tickCount - this.startTime + partialTicks) / 20f;

		// Esegui le animazioni
		for (AnimationLayer layerEntry : animationLayers.values()) {
			// Paused or stopped layers keep their current time and are skipped here, though
			// applyTransformation still reads their queues.
			if (!layerEntry.isPlaying()) continue;

			// Aggiorna il modello e le bone snapshots
			layerEntry.setModel(this.model);
			// The layer receives the controller's own snapshot map, completed for any new bones,
			// not a copy.
			layerEntry.setBoneSnapshots(updateBoneSnapshots(this.snapshots));

			// Aggiorna l'animazione
			layerEntry.tick(this.model, this.animTime);

			// A layer startTime of 0 marks a fresh start. It is taken from the first tick the
			// layer plays, so layer time begins near zero.
			if (layerEntry.getStartTime() == 0) layerEntry.setStartTime(tickCount);
			// E.g. a layer started at tick 200, now at tick 250 with partialTicks 0.25, gives
			// 50.25 / 20 = 2.5125 s.
			float layerTime = (tickCount - layerEntry.getStartTime() + partialTicks) / 20f;
			float animLength = layerEntry.getAnimation().getAnimationLength();
			// Wraps the layer's time into the clip, e.g. 5.2 s in a 2 s clip gives 1.2 s. A length
			// of zero gives NaN.
			float newTime = layerTime % animLength;

			// LOOP wraps the layer time. Other loop modes that have not ended also keep the
			// wrapped value from above.
			if (layerEntry.getLoopMode() == LoopMode.LOOP) {
				newTime = layerTime % animLength;
			} else if (layerEntry.getLoopMode() == LoopMode.ONCE && layerTime >= animLength) {
				// A ONCE layer that reached its end is stopped with fadeOutTime 1.0, pinned at its
				// last frame and given a new start. The continue skips the setCurrentTime below,
				// so the layer does not wrap back to the beginning.
				stopAnimation(layerEntry.getLayerName(), 1.0f, true);
				layerEntry.setCurrentTime(animLength);
				layerEntry.setStartTime(tickCount);
				continue;
			}

			layerEntry.setCurrentTime(newTime);
		}
		
		// Runs after all layers have updated, so every queue is sampled at the same animTime.
		applyTransformation();
	}

	/**
	 * Works in three passes: it sums each layer's sampled values per bone, writes the sums to the
	 * bones and marks them changed, then eases every unmarked bone back toward its initial
	 * snapshot. The flags are cleared at the end, so a bone counts as animated only in frames
	 * where some queue gave it a value.
	 */
	private void applyTransformation() {
		if (this.model == null) return;
		// Accumulatori
		Map<String, Vector3f> finalRotations = new HashMap<>();
		Map<String, Vector3f> finalPositions = new HashMap<>();
		Map<String, Vector3f> finalScales = new HashMap<>();
		Map<String, BoneSnapshot> boneSnapshots = updateBoneSnapshots(this.snapshots);
		
		for (AnimationLayer layer : animationLayers.values()) {
			Collection<BoneAnimationQueue> queues = layer.getBoneAnimationQueue().values();

			// Each queue belongs to one bone. A null sample gives that bone nothing for that
			// channel in this frame.
			for (BoneAnimationQueue queue : queues) {
				String boneName = queue.getBoneName();
				// The bone must exist in the model here, because getBone's result is used without
				// a check.
				BoneSnapshot initial = this.model.getBone(boneName).getInitialSnapshot();

				// Applica easing alla LETTURA
				Vector3f finalRotation = queue.pollRotationAtTime(this.animTime);
				Vector3f finalPosition = queue.pollPositionAtTime(this.animTime);
				Vector3f finalScale = queue.pollScaleAtTime(this.animTime);

				// Applica easing se necessario
				EasingType easingType = EasingType.LINEAR;
				if (finalRotation != null) {
					float easedRotX = (float) EasingType.lerpWithOverride(finalRotation.x, easingType);
					float easedRotY = (float) EasingType.lerpWithOverride(finalRotation.y, easingType);
					float easedRotZ = (float) EasingType.lerpWithOverride(finalRotation.z, easingType);
					// Only rotation is offset by the bone's initial rotation; positions and scales
					// are summed as sampled.
					easedRotX += initial.getCurrentRotation().x;
					easedRotY += initial.getCurrentRotation().y;
					easedRotZ += initial.getCurrentRotation().z;
					// merge uses Vector3f::add, which adds into the vector already stored. Two
					// layers on the same bone therefore sum, e.g. (10,0,0) and (5,0,0) give
					// (15,0,0).
					finalRotations.merge(boneName, new Vector3f(easedRotX, easedRotY, easedRotZ), Vector3f::add);
				}
				if (finalPosition != null) {
					float easedPosX = (float) EasingType.lerpWithOverride(finalPosition.x, easingType);
					float easedPosY = (float) EasingType.lerpWithOverride(finalPosition.y, easingType);
					float easedPosZ = (float) EasingType.lerpWithOverride(finalPosition.z, easingType);
					finalPositions.merge(boneName, new Vector3f(easedPosX, easedPosY, easedPosZ), Vector3f::add);
				}
				if (finalScale != null) {
					float easedScaleX = (float) EasingType.lerpWithOverride(finalScale.x, easingType);
					float easedScaleY = (float) EasingType.lerpWithOverride(finalScale.y, easingType);
					float easedScaleZ = (float) EasingType.lerpWithOverride(finalScale.z, easingType);
					finalScales.merge(boneName, new Vector3f(easedScaleX, easedScaleY, easedScaleZ), Vector3f::add);
				}
			}
		}

		// Applica le trasformazioni finali
		for (Map.Entry<String, Vector3f> entry : finalRotations.entrySet()) {
			String boneName = entry.getKey();
			Vector3f rotation = entry.getValue();
			GeometryBone bone = this.model.getBone(boneName);
			if (bone != null) {
				bone.setRotation(rotation);
				bone.setRotChanged(true);
				// The snapshot records this pose and starts the rotation animation, so the reset
				// pass can ease back from here once the bone stops getting values.
				boneSnapshots.get(bone.getName()).updateRotation(rotation);
				boneSnapshots.get(bone.getName()).startRotAnim();
			}
		}
		for (Map.Entry<String, Vector3f> entry : finalPositions.entrySet()) {
			String boneName = entry.getKey();
			Vector3f position = entry.getValue();
			GeometryBone bone = this.model.getBone(boneName);
			if (bone != null) {
				bone.setPos(position);
				bone.setPosChanged(true);
				boneSnapshots.get(bone.getName()).updatePosition(position);
				boneSnapshots.get(bone.getName()).startPosAnim();
			}
		}
		for (Map.Entry<String, Vector3f> entry : finalScales.entrySet()) {
			String boneName = entry.getKey();
			Vector3f scale = entry.getValue();
			GeometryBone bone = this.model.getBone(boneName);
			if (bone != null) {
				bone.setScale(scale);
				bone.setScaleChanged(true);
				boneSnapshots.get(bone.getName()).updateScale(scale);
				boneSnapshots.get(bone.getName()).startScaleAnim();
			}
		}
		
		// Ritorna allo stato iniziale
		double decayMultiplier = 5;
		for (GeometryBone bone : this.model.getBones().values()) {
			if (!bone.isRotChanged()) {
				// riporta la rotazione del bone dallo snapshot salvato a quella iniziale (fuori dall'animazione)
				BoneSnapshot initialSnapshot = bone.getInitialSnapshot();
				BoneSnapshot savedSnapshot = boneSnapshots.get(bone.getName());
				// Only the first idle frame after an animation calls stopRotAnim with the current
				// animTime; the blend below measures from getResetRotTick.
				if (savedSnapshot.isRotProgress()) {
					savedSnapshot.stopRotAnim(this.animTime);
				}
				// Clamped to 1 so the bone never passes the initial pose: lerp gives the saved
				// pose at 0 and the initial pose at 1.
				double percentageReset = Math.min((this.animTime - savedSnapshot.getResetRotTick()) * decayMultiplier, 1.0);
				bone.setRotationX((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentRotation().x, initialSnapshot.getCurrentRotation().x));
				bone.setRotationY((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentRotation().y, initialSnapshot.getCurrentRotation().y));
				bone.setRotationZ((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentRotation().z, initialSnapshot.getCurrentRotation().z));
				// At full reset the saved snapshot takes the initial pose, so a later animation
				// blends from rest.
				if (percentageReset >= 1.0) {
					savedSnapshot.updateRotation(bone.getRotation());
				}
			}
			// Position and scale follow the same reset as rotation, each with its own flag,
			// snapshot fields and reset time.
			if (!bone.isPosChanged()) {
				// riporta la posizione del bone dallo snapshot salvato a quella iniziale (fuori dall'animazione)
				BoneSnapshot initialSnapshot = bone.getInitialSnapshot();
				BoneSnapshot savedSnapshot = boneSnapshots.get(bone.getName());
				if (savedSnapshot.isPosProgress()) {
					savedSnapshot.stopPosAnim(this.animTime);
				}
				double percentageReset = Math.min((this.animTime - savedSnapshot.getResetPosTick()) * decayMultiplier, 1.0);
				bone.setPosX((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentPosition().x, initialSnapshot.getCurrentPosition().x));
				bone.setPosY((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentPosition().y, initialSnapshot.getCurrentPosition().y));
				bone.setPosZ((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentPosition().z, initialSnapshot.getCurrentPosition().z));
				if (percentageReset >= 1.0) {
					savedSnapshot.updatePosition(bone.getPos());
				}
			}
			if (!bone.isScaleChanged()) {
				// riporta la scala del bone dallo snapshot salvato a quella iniziale (fuori dall'animazione)
				BoneSnapshot initialSnapshot = bone.getInitialSnapshot();
				BoneSnapshot savedSnapshot = boneSnapshots.get(bone.getName());
				if (savedSnapshot.isScaleProgress()) {
					savedSnapshot.stopScaleAnim(this.animTime);
				}
				double percentageReset = Math.min((this.animTime - savedSnapshot.getResetScaleTick()) * decayMultiplier, 1.0);
				bone.setScaleX((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentScale().x, initialSnapshot.getCurrentScale().x));
				bone.setScaleY((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentScale().y, initialSnapshot.getCurrentScale().y));
				bone.setScaleZ((float) Mth.lerp(percentageReset, savedSnapshot.getCurrentScale().z, initialSnapshot.getCurrentScale().z));
				if (percentageReset >= 1.0) {
					savedSnapshot.updateScale(bone.getScale());
				}
			}
		}

		// Reset dei flag per il prossimo ciclo
		for (GeometryBone bone : this.model.getBones().values()) {
			bone.setRotChanged(false);
			bone.setPosChanged(false);
			bone.setScaleChanged(false);
		}

		this.isFirst = false;
	}

	/**
	 * Samples each bone of the layer's animation at the layer's current time. It adds the samples
	 * as linear keyframes to the controller's per-bone queue and stores them in that layer's
	 * BoneTransform snapshot. It returns at once for Animation.EMPTY, compared by reference, or
	 * when there is no model; bones the model lacks are skipped.
	 */
	private void applyAnimationBones(AnimationLayer animationLayer) {
		Animation animation = animationLayer.getAnimation();
		if (animation == Animation.EMPTY || this.model == null) return;

		float currentTime = animationLayer.getCurrentTime();
		String layerName = animationLayer.getLayerName();

		for (Map.Entry<String, BoneAnimation> boneEntry : animation.getBones().entrySet()) {
			String boneName = boneEntry.getKey();
			GeometryBone bone = this.model.getBone(boneName);

			if (bone == null) continue;

			Map<String, BoneTransform> layerTransforms = this.boneTransforms.computeIfAbsent(layerName, k -> new HashMap<>());
			// A new transform starts from a zero snapshot and is kept per layer and bone for later
			// frames.
			BoneTransform transform = layerTransforms.computeIfAbsent(boneName, k -> new BoneTransform(animationLayer).setBoneName(boneName).setSnapshot(new BoneSnapshot(new Vector3f(), new Vector3f(), new Vector3f())));

			Vector3f rotation;
			Vector3f position;
			Vector3f scale;
			BoneSnapshot snapshot = transform.getSnapshot();

			// Ottieni i valori interpolati per l'animazione
			rotation = boneEntry.getValue().getRotationAtTime(currentTime);
			position = boneEntry.getValue().getPositionAtTime(currentTime);
			scale = boneEntry.getValue().getScaleAtTime(currentTime);
			
			// Aggiungi i keyframe temporanei alla coda
			BoneAnimationQueue queue = this.boneAnimationQueue.computeIfAbsent(boneName, k -> new BoneAnimationQueue(boneName));
			
			queue.addRotation(currentTime, rotation,
					"linear",
					InterpolationType.LINEAR);
			queue.addPosition(currentTime, position,
					"linear",
					InterpolationType.LINEAR);
			queue.addScale(currentTime, scale,
					"linear",
					InterpolationType.LINEAR);


			// Aggiorna lo snapshot con il transform interpolato
			snapshot.updateRotation(rotation);
			snapshot.updatePosition(position);
			snapshot.updateScale(scale);
			transform.setSnapshot(snapshot);
		}
	}
	
	/**
	 * Blends from initialValue toward currentValue by fadeOutProgress: 0 gives initialValue and 1
	 * gives currentValue. For example, initial (0,0,0), current (10,0,0) and 0.3 give (3,0,0).
	 * Both inputs are copied, not changed.
	 */
	private Vector3f interpolates(Vector3f currentValue, Vector3f initialValue, float fadeOutProgress) {
		// Calcola la differenza tra il valore corrente e quello iniziale
		Vector3f difference = new Vector3f(currentValue).sub(initialValue);

		// Scala la differenza in base al progresso del fade-out
		Vector3f fadeOutValue = new Vector3f(difference).mul(fadeOutProgress);

		// Calcola il valore interpolato tra il valore corrente e quello iniziale
		return new Vector3f(initialValue).add(fadeOutValue);
	}

	/**
	 * Like applyAnimationBones, but it only refreshes the layer's BoneTransform snapshots and
	 * touches no queue.
	 */
	private void applyAnimationToBones(AnimationLayer animationLayer) {
		Animation animation = animationLayer.getAnimation();
		if (animation == Animation.EMPTY || this.model == null) return;

		float currentTime = animationLayer.getCurrentTime();
		String layerName = animationLayer.getLayerName();

		for (Map.Entry<String, BoneAnimation> boneEntry : animation.getBones().entrySet()) {
			String boneName = boneEntry.getKey();
			GeometryBone bone = this.model.getBone(boneName);

			if (bone == null) continue;

			Map<String, BoneTransform> layerTransforms = this.boneTransforms.computeIfAbsent(layerName, k -> new HashMap<>());
			BoneTransform transform = layerTransforms.computeIfAbsent(boneName, k -> new BoneTransform(animationLayer).setBoneName(boneName).setSnapshot(new BoneSnapshot(new Vector3f(), new Vector3f(), new Vector3f())));

			BoneSnapshot snapshot = transform.getSnapshot();

			snapshot.updateRotation(boneEntry.getValue().getRotationAtTime(currentTime));
			snapshot.updatePosition(boneEntry.getValue().getPositionAtTime(currentTime));
			snapshot.updateScale(boneEntry.getValue().getScaleAtTime(currentTime));
			transform.setSnapshot(snapshot);
		}
	}

	/**
	 * Drops a layer's transforms and puts each bone the layer held straight back to its initial
	 * snapshot. Without a model, nothing is removed.
	 */
	private void removeLayerTransforms(String layerName) {
		if (this.model == null) return;

		Map<String, BoneTransform> layerTransforms = this.boneTransforms.remove(layerName);

		if (layerTransforms != null) {
			for (String boneName : layerTransforms.keySet()) {
				GeometryBone bone = this.model.getBone(boneName);
				if (bone != null) {
					// Reimposta la rotazione del bone a quella iniziale (default)
					BoneSnapshot initialSnapshot = bone.getInitialSnapshot();
					if (initialSnapshot != null) {
						bone.setRotation(initialSnapshot.getCurrentRotation());
						bone.setPos(initialSnapshot.getCurrentPosition());
						bone.setScale(initialSnapshot.getCurrentScale());
					}
				}
			}
		}
	}

	private Vector3f interpolate(Vector3f start, Vector3f end) {
		return new Vector3f(
				start.x + (end.x - start.x),
				start.y + (end.y - start.y),
				start.z + (end.z - start.z)
		);
	}

	/**
	 * A null animation becomes Animation.EMPTY. An unknown layer is created and registered, then
	 * started like an existing one.
	 */
	public boolean startAnimation(String layerName, @Nullable Animation animation, LoopMode loopMode, boolean isClientSide) {
		AnimationLayer animationLayer = this.animationLayers.get(layerName);
		if (animation == null) {
			animation = Animation.EMPTY;
		}
		if (animationLayer == null) {
			animationLayer = new AnimationLayer(layerName, animation, loopMode, 0, true);
			this.animationLayers.put(layerName, animationLayer);
		}
		// Returns what the layer reports; the given animation and loop mode are passed on even to
		// an existing layer.
		return animationLayer.startAnimation(animation, loopMode, isClientSide);
	}

	public boolean stopAnimation(String layerName, float fadeOutTime, boolean isClientSide) {
		AnimationLayer animationLayer = this.animationLayers.get(layerName);
		// Only a registered layer that is playing is stopped, and the animated object hears of it
		// first through stopAnimationLayer, which does nothing by default. Otherwise the result is
		// false.
		if (animationLayer != null && animationLayer.isPlaying()) {
			object.stopAnimationLayer(layerName);
			return animationLayer.stopAnimation(fadeOutTime, isClientSide);
		}
		return false;
	}

	public AnimationLayer getLayer(String layerName) {
		// An unknown name yields a new, unregistered layer holding an empty animation. Changes
		// made to it are not kept, and each call returns a different instance.
		if (this.animationLayers.get(layerName) == null) {
			return new AnimationLayer(layerName, new Animation("empty", new HashMap<>(), 0), LoopMode.ONCE, 0, false);
		}
		return this.animationLayers.get(layerName);
	}

	public void addAnimationLayer(String layerName) {
		// An existing layer is kept. A new one holds a null animation, unlike startAnimation,
		// which uses Animation.EMPTY.
		if (!this.animationLayers.containsKey(layerName)) {
			this.animationLayers.put(layerName, new AnimationLayer(layerName, null, LoopMode.ONCE, 0, false));
		}
	}

	public void removeAnimationLayer(String layerName) {
		// Only the layer is dropped. Unless another layer drives its bones, they stop receiving
		// values and ease back to rest in the following applyTransformation calls.
		this.animationLayers.remove(layerName);
	}

	/**
	 * Adds a snapshot for each model bone not yet present, seeded from its initial rotation,
	 * position and scale, and returns the same map it was given; existing entries stay as they
	 * are. Without a model it returns a new empty map and leaves the argument alone.
	 */
	private Map<String, BoneSnapshot> updateBoneSnapshots(Map<String, BoneSnapshot> snapshots) {
		if (this.model == null) return new HashMap<>();
		for (GeometryBone bone : this.model.getBones().values()) {
			if (!snapshots.containsKey(bone.getName())) {
				BoneSnapshot init = bone.getInitialSnapshot();
				snapshots.put(bone.getName(), new BoneSnapshot(bone, init.getCurrentRotation(), init.getCurrentPosition(), init.getCurrentScale()));
			}
		}
		return snapshots;
	}
	
}
