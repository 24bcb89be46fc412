package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's ResourceManager over one data pack folder, laid out data/namespace/directory/....
 */
public class ResourceManager {
    private final Path root;

    public ResourceManager(Path root) {
        this.root = root;
    }

    /**
     * The files under data/namespace/directory/ (at any depth) whose names end with the suffix, each with the id
     * namespace:path, the path taken below the directory and without the suffix.
     */
    public Map<ResourceLocation, Path> listResources(String directory, String suffix) {
        Map<ResourceLocation, Path> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        try (Stream<Path> namespaces = Files.list(root.resolve("data"))) {
            for (Path namespace : namespaces.toList()) {
                Path base = namespace.resolve(directory);
                if (!Files.isDirectory(base)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(base)) {
                    files.filter(file -> file.toString().endsWith(suffix)).forEach(file -> {
                        String path = base.relativize(file).toString().replace('\\', '/');
                        found.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                path.substring(0, path.length() - suffix.length())), file);
                    });
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        return found;
    }
}
