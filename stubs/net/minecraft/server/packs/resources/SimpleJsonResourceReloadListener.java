package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Stand-in for Minecraft's SimpleJsonResourceReloadListener: on a reload, reads every JSON file of its directory
 * with its Gson and hands them, by id, to apply. A file that cannot be read as JSON is logged and left out.
 */
public abstract class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler);

    public void reload(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        resourceManager.listResources(directory, ".json").forEach((id, file) -> {
            try (Reader reader = Files.newBufferedReader(file)) {
                files.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (IOException | RuntimeException error) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, error);
            }
        });
        apply(files, resourceManager, profiler);
    }
}
