package dev.shadowsoffire.placebo.util;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for the host library's EnchantmentUtils: a player's experience in points, and charging points with the
 * library's own rule.
 */
public class EnchantmentUtils {
    /**
     * Points from level 0 up to the level.
     */
    public static int getTotalExperienceForLevel(int level) {
        Player counter = new Player(null);
        int total = 0;
        for (; counter.experienceLevel < level; counter.experienceLevel++) {
            total += counter.getXpNeededForNextLevel();
        }
        return total;
    }

    public static int getExperience(Player player) {
        return getTotalExperienceForLevel(player.experienceLevel) + Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
    }

    /**
     * Takes the points when the player has them, rebuilding level and progress from what is left; else takes
     * nothing and answers false.
     */
    public static boolean chargeExperience(Player player, int points) {
        int left = getExperience(player) - points;
        if (left < 0) {
            return false;
        }
        player.experienceLevel = 0;
        while (left >= player.getXpNeededForNextLevel()) {
            left -= player.getXpNeededForNextLevel();
            player.experienceLevel++;
        }
        player.experienceProgress = (float) left / player.getXpNeededForNextLevel();
        player.totalExperience = Math.max(0, player.totalExperience - points);
        return true;
    }
}
