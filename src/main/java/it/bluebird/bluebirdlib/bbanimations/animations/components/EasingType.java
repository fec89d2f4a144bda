/*
 * Easing curves that map a progress value to an eased value, each built as a fastutil double
 * function and stored in a shared, string-keyed registry that fills as the constants below are
 * initialized. The apply method builds the transformer and evaluates it in a single call.
 */
package it.bluebird.bluebirdlib.bbanimations.animations.components;

import it.unimi.dsi.fastutil.doubles.Double2DoubleFunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface EasingType {

    /**
     * This is a concurrent map, and registering a key that already exists replaces the earlier
     * entry.
     */
    Map<String, EasingType> EASING_TYPES = new ConcurrentHashMap<>(64);

    /**
     * Each lambda ignores its argument, so the same curve is built whatever value is passed,
     * including null from apply.
     */
    EasingType LINEAR = EasingType.register("linear", value -> EasingType.easeIn(EasingType::linear));
    EasingType CATMULLROM = EasingType.register("catmullrom", value -> EasingType.easeInOut(EasingType::catmullRom));

    Double2DoubleFunction buildTransformer(Double value);

    static double lerpWithOverride(double value, EasingType override) {
        EasingType easingType = override != null ? override : LINEAR;
        return easingType.apply(value);
    }

    default double apply(double value) {
        return this.buildTransformer(null).apply(value);
    }

    static EasingType register(final String key, final EasingType easingType) {
        EASING_TYPES.put(key, easingType);
        return easingType;
    }

    static double linear(final double t) {
        return t;
    }

    static double catmullRom(final double t) {
        final double t2 = t * t;
        final double t3 = t2 * t;
        // Runs from 0 at t = 0 to 1 at t = 1. Example: t = 0.5 gives 0.5 * (1 - 0.25 + 0.25) = 0.5.
        return 0.5 * ((2 * t) + (-t + t2) + (2 * t2 - 2 * t3));
    }

    static Double2DoubleFunction easeIn(final Double2DoubleFunction t) {
        return t::apply;
    }

    static Double2DoubleFunction easeInOut(final Double2DoubleFunction t) {
        // Example: with catmullRom, a value of 0.75 gives 0.5 * (2 - t(0.5)) = 0.5 * 1.5 = 0.75.
        return value -> value < 0.5 ? 0.5 * t.apply(2 * value) : 0.5 * (2 - t.apply(2 - 2 * value));
    }

}
