package net.minecraft.resources;

import lombok.Data;

/**
 * Stand-in for Minecraft's ResourceLocation, only what this library calls. Equal by namespace and
 * path, since the storages key maps by it. In a real game Minecraft supplies this class.
 */
@Data
public class ResourceLocation {

    private final String namespace;
    private final String path;

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }
}
