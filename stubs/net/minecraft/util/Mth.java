package net.minecraft.util;

/**
 * Stand-in for Minecraft's Mth, only what this library calls. In a real game Minecraft supplies
 * this class.
 */
public class Mth {

    /**
     * A delta of 0 gives start and 1 gives end.
     */
    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
