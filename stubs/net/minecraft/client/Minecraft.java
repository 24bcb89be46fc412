package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for the game client: the one instance, its player and its font.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
