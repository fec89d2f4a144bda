package com.mojang.blaze3d;

/**
 * Stand-in for Minecraft's Blaze3D, only what this library calls. In a real game Minecraft
 * supplies this class.
 */
public class Blaze3D {

    /**
     * Seconds from a monotonic clock.
     */
    public static double getTime() {
        return System.nanoTime() / 1.0E9;
    }
}
