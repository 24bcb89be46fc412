package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's GuiGraphics: prints each rectangle and string it is asked to draw, with its place and
 * colour, instead of drawing it.
 */
public class GuiGraphics {
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        System.out.printf("fill %d,%d to %d,%d colour %08X%n", minX, minY, maxX, maxY, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        System.out.printf("text \"%s\" at %d,%d colour %06X%s%n", text.getString(), x, y, color, dropShadow ? " with shadow" : "");
        return x + font.width(text.getString());
    }
}
