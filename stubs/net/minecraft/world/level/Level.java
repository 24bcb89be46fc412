package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's Level: the side it runs on and the dimension it is.
 */
public class Level {
    private final boolean clientSide;
    private final ResourceKey<Level> dimension;

    public Level(boolean clientSide, ResourceLocation dimension) {
        this.clientSide = clientSide;
        this.dimension = new ResourceKey<>(dimension);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }
}
