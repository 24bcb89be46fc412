package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Minecraft's AnvilScreen: the screen of an open anvil.
 */
public class AnvilScreen extends Screen {
}
