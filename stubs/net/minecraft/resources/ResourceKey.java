package net.minecraft.resources;

/**
 * Stand-in for Minecraft's ResourceKey: the id of a registry or of one of its entries, such as a dimension.
 */
public record ResourceKey<T>(ResourceLocation location) {
}
