package it.bluebird.bluebirdlib.bbanimations;

import it.bluebird.bluebirdlib.bbanimations.animations.AnimationController;

/**
 * <h2>IAnimatable</h2>
 * This interface is used to define objects which can store or respond to animation data via blockbench model and animations files.
 * If your object does not implement this interface then they cannot be animated via blockbench models and animations.
 */
public interface IAnimatable
{
	public AnimationController getAnimationController();
	
	/**
	 * Called by AnimationController.stopAnimation before the layer is stopped. Does nothing unless
	 * overridden.
	 */
	public default void stopAnimationLayer(String layerName) {}
}
