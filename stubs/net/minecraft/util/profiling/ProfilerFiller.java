package net.minecraft.util.profiling;

/**
 * Stand-in for Minecraft's ProfilerFiller, which reload listeners are handed; nothing is profiled here.
 */
public interface ProfilerFiller {
}
