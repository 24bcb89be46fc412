/*
 * Checks the conversions between levels and experience points, and how a player's points are read,
 * set and spent.
 */
package renvabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ExperienceUtilTest {
    @Test
    void convertsBetweenLevelsAndPoints() {
        // Points per level follow 7 + 2L below level 15, 37 + 5(L − 15) from 15, and 112 + 9(L −
        // 30) from 30. So levels 14, 15, 29 and 30 need 35, 37, 107 and 112.
        assertEquals(List.of(7, 35, 37, 107, 112), List.of(ExperienceUtil.getXpNeededForNextLevel(0), ExperienceUtil.getXpNeededForNextLevel(14),
                ExperienceUtil.getXpNeededForNextLevel(15), ExperienceUtil.getXpNeededForNextLevel(29), ExperienceUtil.getXpNeededForNextLevel(30)));
        // Totals add up those steps. A negative level gives 0, level 16 is 315 + 37 = 352, level
        // 17 adds 42, and level 32 adds 121 to 1507.
        assertEquals(List.of(0, 160, 352, 394, 1507, 1628), List.of(ExperienceUtil.getExperienceForLevel(-3), ExperienceUtil.getExperienceForLevel(10),
                ExperienceUtil.getExperienceForLevel(16), ExperienceUtil.getExperienceForLevel(17), ExperienceUtil.getExperienceForLevel(31),
                ExperienceUtil.getExperienceForLevel(32)));
        // The required level is the lowest whose total reaches the points. 352 is exactly level
        // 16, and one more point needs level 17.
        assertEquals(List.of(0, 16, 17), List.of(ExperienceUtil.getRequiredLevelForExperience(-1), ExperienceUtil.getRequiredLevelForExperience(352),
                ExperienceUtil.getRequiredLevelForExperience(353)));
    }

    @Test
    void readsSetsAndConsumesAPlayersPoints() {
        Player player = new Player(new Level(false, ResourceLocation.parse("overworld")));
        // 415 points is level 17 (394 points) plus 21 of the 47 needed for level 18, stored as
        // progress 21/47.
        ExperienceUtil.setTotalExperience(player, 415);
        assertEquals(List.of(17, 21 / 47F, 415), List.of(player.experienceLevel, player.experienceProgress, player.totalExperience));
        assertEquals(415, ExperienceUtil.getTotalExperience(player));
        assertTrue(ExperienceUtil.hasExperience(player, 415));
        assertFalse(ExperienceUtil.hasExperience(player, 416));

        // A charge larger than the total is refused and takes nothing. 415 − 63 = 352 lands
        // exactly on level 16 with progress 0.
        assertFalse(ExperienceUtil.consumeExperience(player, 416));
        assertEquals(415, ExperienceUtil.getTotalExperience(player));
        assertTrue(ExperienceUtil.consumeExperience(player, 63));
        assertEquals(List.of(16, 0.0F, 352), List.of(player.experienceLevel, player.experienceProgress, player.totalExperience));

        // In creative mode any amount counts as held, and a charge succeeds without lowering the
        // total.
        player.getAbilities().instabuild = true;
        assertTrue(ExperienceUtil.hasExperience(player, 1_000_000));
        assertTrue(ExperienceUtil.consumeExperience(player, 1_000_000));
        assertEquals(352, ExperienceUtil.getTotalExperience(player));
    }
}
