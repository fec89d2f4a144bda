package it.bluebird.bluebirdlib.bbanimations.animations.components;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AnimationPoint {

    private float startTime;
    private float endTime;
    private float tickCount;
    private float transitionLength;

    public void updateTickCount(float tickCount) {
        this.tickCount = tickCount;
    }

    /**
     * Calculates the progress of a timespan bound by a given start/end time, based on it's transition progress
     * @return The progress as a normalized value between (0.0 - 1.0) inclusive of both bounds.
     */
    public double getProgress() {
        // A zero-length transition counts as already finished, which also avoids dividing by zero.
        if (this.transitionLength == 0) {
            return 1.0D;
        }
        // Example: startTime 10, tickCount 15, transitionLength 20 gives 0.25; values before start
        // or past the end clamp to 0 or 1.
        float progress = (this.tickCount - this.startTime) / this.transitionLength;
        return Math.max(0.0D, Math.min(1.0D, progress));
    }

}
