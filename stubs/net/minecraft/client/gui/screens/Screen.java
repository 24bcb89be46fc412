package net.minecraft.client.gui.screens;

/**
 * Stand-in for Minecraft's Screen: its size in GUI pixels.
 */
public class Screen {
    public int width;
    public int height;
}
