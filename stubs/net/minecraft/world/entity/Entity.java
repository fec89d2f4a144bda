package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's Entity, only what this library reads. In a real game Minecraft supplies
 * this class and advances tickCount once per game tick.
 */
public abstract class Entity {

    public int tickCount;
}
