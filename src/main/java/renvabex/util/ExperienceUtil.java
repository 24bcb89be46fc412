/*
 * Converts between a player's level and progress and a single total-XP figure using piecewise
 * level formulas. getTotalExperience reads a player's total, and setTotalExperience rebuilds
 * level, progress and total from one number. consumeExperience and hasExperience build on these
 * two, and creative players always pass.
 */
package renvabex.util;

import net.minecraft.world.entity.player.Player;

public final class ExperienceUtil {

    private ExperienceUtil() {
    }


    /**
     * XP needed to go from this level to the next; for example, level 15 gives 37 and level 17
     * gives 37 + 2*5 = 47.
     */
    public static int getXpNeededForNextLevel(int level) {
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        if (level >= 15) {
            return 37 + (level - 15) * 5;
        }
        return 7 + level * 2;
    }

    /**
     * Cumulative XP to reach the start of a level; for example, level 16 gives 256 + 96 = 352 and
     * level 17 gives floor(722.5 - 688.5 + 360) = 394.
     */
    public static int getExperienceForLevel(int level) {
        if (level <= 0) {
            return 0;
        }
        if (level <= 16) {
            return level * level + 6 * level;
        }
        if (level <= 31) {
            return (int) Math.floor(2.5D * level * level - 40.5D * level + 360.0D);
        }
        return (int) Math.floor(4.5D * level * level - 162.5D * level + 2220.0D);
    }

    public static int getTotalExperience(Player player) {
        if (player == null) {
            return 0;
        }

        int level = Math.max(0, player.experienceLevel);
        int baseXp = getExperienceForLevel(level);
        int xpForNext = player.getXpNeededForNextLevel();
        // Progress is a 0..1 fraction of the current level's span, turned back into whole XP by
        // rounding.
        int progressXp = Math.round(player.experienceProgress * xpForNext);

        return Math.max(0, baseXp + progressXp);
    }

    public static int getRequiredLevelForExperience(int xp) {
        xp = Math.max(0, xp);

        if (xp == 0) {
            return 0;
        }

        int level = 0;
        // Finds the smallest level whose cumulative XP reaches xp; for example, 353 gives 17,
        // because level 16 is only 352. The loop is capped at 100000.
        while (getExperienceForLevel(level) < xp && level < 100_000) {
            level++;
        }

        return level;
    }

    public static void setTotalExperience(Player player, int totalXp) {
        if (player == null) {
            return;
        }

        totalXp = Math.max(0, totalXp);

        int level = 0;
        // Finds the highest level whose start is at or below totalXp; for example, 400 gives level
        // 17 (394), leaving 6 XP of the 47 needed, so progress is about 0.128.
        while (getExperienceForLevel(level + 1) <= totalXp && level < 100_000) {
            level++;
        }

        int baseXp = getExperienceForLevel(level);
        int progressXp = totalXp - baseXp;
        int xpForNext = getXpNeededForNextLevel(level);

        float progress = 0.0F;
        if (xpForNext > 0) {
            progress = (float) progressXp / xpForNext;
        }

        player.experienceLevel = level;
        // Progress is clamped below 1 so the stored fraction never claims a full level.
        player.experienceProgress = Math.max(0.0F, Math.min(0.999999F, progress));
        player.totalExperience = totalXp;
    }

    public static boolean hasExperience(Player player, int requiredXp) {
        if (player == null) {
            return false;
        }
        // Creative players always pass without any XP being checked.
        if (player.getAbilities().instabuild) {
            return true;
        }

        return getTotalExperience(player) >= Math.max(0, requiredXp);
    }

    public static boolean consumeExperience(Player player, int amount) {
        if (player == null) {
            return false;
        }
        if (player.getAbilities().instabuild) {
            return true;
        }

        amount = Math.max(0, amount);

        int current = getTotalExperience(player);
        // Insufficient XP fails without changing the player.
        if (current < amount) {
            return false;
        }

        setTotalExperience(player, current - amount);
        return true;
    }

}
