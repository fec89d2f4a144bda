/*
 * Two interpolation modes, parsed from lowercase names.
 */
package it.bluebird.bluebirdlib.bbanimations.animations.components;

public enum InterpolationType {
    LINEAR,
    CATMULLROM;

    public static InterpolationType fromString(String type) {
        // Matching is exact and case-sensitive; any other name maps to LINEAR, and null throws.
        return switch (type) {
            case "catmullrom" -> CATMULLROM;
            default -> LINEAR;
        };
    }
}
