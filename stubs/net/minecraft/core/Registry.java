package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Stand-in for Minecraft's Registry: entries by id and ids by entry, an entry being made the first time its id is
 * asked for, and the tags a data pack binds to those ids.
 */
public final class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private final Supplier<T> factory;
    private Map<ResourceLocation, Set<ResourceLocation>> tags = Map.of();

    public Registry(Supplier<T> factory) {
        this.factory = factory;
    }

    public T get(ResourceLocation id) {
        return byId.computeIfAbsent(id, key -> {
            T value = factory.get();
            ids.put(value, key);
            return value;
        });
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public void bindTags(Map<ResourceLocation, Set<ResourceLocation>> tags) {
        this.tags = tags;
    }

    public boolean isInTag(T value, TagKey<T> tag) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(getKey(value));
    }
}
