package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Stand-in for NeoForge's ModConfig: a config registered by a mod, its spec and the file under config/.
 */
public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    public enum Type {
        CLIENT
    }
}
