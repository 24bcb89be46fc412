package net.minecraft.resources;

/**
 * Stand-in for Minecraft's ResourceLocation: a namespace and a path of [a-z0-9_.-] (and / in the path), written
 * "namespace:path".
 */
public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location " + namespace + ":" + path);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /**
     * Text without a namespace, or with an empty one, is in "minecraft".
     */
    public static ResourceLocation parse(String location) {
        int colon = location.indexOf(':');
        String namespace = colon > 0 ? location.substring(0, colon) : "minecraft";
        return new ResourceLocation(namespace, location.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
