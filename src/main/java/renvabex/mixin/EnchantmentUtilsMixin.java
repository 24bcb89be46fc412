/*
 * Hooks the start of an external chargeExperience(Player, int) helper so that charges made while
 * an anvil or the enchanting menu is open are recalculated through XpCostBridge and deducted as
 * raw experience points. The hook picks a target from the open menu and asks the bridge for the
 * final cost. On the server it then rebuilds the player's points from level and progress, checks
 * them against the cost and writes the reduced total back. Whenever a target is found, the
 * original method is cancelled by setting a return value; all other calls fall through to it
 * unchanged.
 */
package renvabex.mixin;

import renvabex.RenvaBex;
import renvabex.XpCostBridge;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.shadowsoffire.placebo.util.EnchantmentUtils", remap = false)
public abstract class EnchantmentUtilsMixin {

    @Inject(
            method = "chargeExperience(Lnet/minecraft/world/entity/player/Player;I)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void renvabex$chargeModifiedExperience(
            Player player,
            int rawCost,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // A null player, a non-positive cost or no open menu returns without setting a value, so
        // the original charging code runs.
        if (player == null) {
            return;
        }

        if (rawCost <= 0) {
            return;
        }

        AbstractContainerMenu menu = player.containerMenu;

        if (menu == null) {
            return;
        }

        String target = null;

        // Any AnvilMenu maps to the anvil target, and the enchanting menu is recognized by its
        // exact class name. Any other menu leaves the call to the original code.
        if (menu instanceof AnvilMenu) {
            target = "apotheosis:anvil";
        } else {
            String menuClass = menu.getClass().getName();

            if ("dev.shadowsoffire.apothic_enchanting.table.ApothEnchantmentMenu".equals(menuClass)) {
                target = "apothic_enchanting:enchanting";
            }
        }

        if (target == null) {
            return;
        }

        int finalCost = XpCostBridge.calculate(
                player,
                target,
                rawCost
        );

        // A negative result from the bridge is treated as a free charge rather than as a gain of
        // experience.
        if (finalCost < 0) {
            finalCost = 0;
        }

        RenvaBex.LOGGER.debug(
                "[Apothic XP Fix/ApothHook] Target: {} | Raw XP: {} | Final XP: {}",
                target,
                rawCost,
                finalCost
        );

        if (player.level().isClientSide()) {
            /*
             * No client, não podemos cobrar o servidor diretamente.
             * Considera o clique como válido; o servidor fará a cobrança autoritativa.
             */
            RenvaBex.LOGGER.debug("[Apothic XP Fix/ApothHook] Client-side interceptado; aguardando servidor.");
            cir.setReturnValue(true);
            return;
        }

        if (player.getAbilities().instabuild) {
            RenvaBex.LOGGER.debug("[Apothic XP Fix/ApothHook] Creative/instabuild: nenhuma cobrança.");
            cir.setReturnValue(true);
            return;
        }

        int xpBefore = renvabex$getRealExperience(player);

        // A failed check returns false and leaves the player's experience unchanged.
        if (xpBefore < finalCost) {
            RenvaBex.LOGGER.warn(
                    "[Apothic XP Fix/ApothHook] XP insuficiente. Atual: {} | Necessário: {}",
                    xpBefore,
                    finalCost
            );

            cir.setReturnValue(false);
            return;
        }

        int xpAfter = xpBefore - finalCost;

        if (xpAfter < 0) {
            xpAfter = 0;
        }

        // The before value comes from level and progress rather than totalExperience, and all
        // three fields are then written. The read after this is only logged against the expected
        // value.
        renvabex$setTotalExperience(player, xpAfter);

        int verifiedAfter = renvabex$getRealExperience(player);

        RenvaBex.LOGGER.debug("[Apothic XP Fix/ApothHook] XP aplicado diretamente.");
        RenvaBex.LOGGER.debug(
                "[Apothic XP Fix/ApothHook] Antes: {} | Cobrado: {} | Esperado: {} | Verificado: {}",
                xpBefore,
                finalCost,
                xpAfter,
                verifiedAfter
        );
        RenvaBex.LOGGER.debug(
                "[Apothic XP Fix/ApothHook] Level final: {} | Progress: {} | totalExperience: {}",
                player.experienceLevel,
                player.experienceProgress,
                player.totalExperience
        );

        cir.setReturnValue(true);
    }

    /*
     * Calcula o XP real baseado no nível atual e no progresso percentual atual,
     * sem depender do campo totalExperience.
     */
    private static int renvabex$getRealExperience(Player player) {
        if (player == null) {
            return 0;
        }

        int level = Math.max(0, player.experienceLevel);

        long base = renvabex$getExperienceForLevel(level);

        int needed = player.getXpNeededForNextLevel();
        int progressPoints = 0;

        if (needed > 0) {
            // Progress is a fraction of the points needed for the current level, so rounding turns
            // it back into points. If needed were 27 and progress 0.5, 13.5 rounds to 14 points on
            // top of the level's base.
            progressPoints = Math.round(player.experienceProgress * needed);
        }

        long total = base + progressPoints;

        if (total < 0) {
            return 0;
        }

        if (total > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        return (int) total;
    }

    /*
     * Define o XP total a partir do XP real final, ajustando nível, progresso
     * e totalExperience diretamente.
     */
    private static void renvabex$setTotalExperience(Player player, int totalExperience) {
        if (player == null) {
            return;
        }

        int total = Math.max(0, totalExperience);
        int level = renvabex$getLevelFromExperience(total);

        long baseExperience = renvabex$getExperienceForLevel(level);
        long pointsInsideLevel = total - baseExperience;

        if (pointsInsideLevel < 0) {
            pointsInsideLevel = 0;
        }

        // The level is assigned first because getXpNeededForNextLevel depends on it, and the
        // progress fraction must be sized for the new level.
        player.experienceLevel = level;

        int needed = player.getXpNeededForNextLevel();
        float progress = 0.0F;

        if (needed > 0) {
            progress = (float) pointsInsideLevel / needed;
        }

        if (progress < 0.0F) {
            progress = 0.0F;
        }

        // Progress is held just below 1.0 so the bar never reads as full at the new level.
        if (progress >= 1.0F) {
            progress = Math.nextDown(1.0F);
        }

        player.experienceProgress = progress;
        player.totalExperience = total;
    }

    private static long renvabex$getExperienceForLevel(int level) {
        long l = Math.max(0, level);

        // Gives the points needed to reach a level from zero, in three quadratic pieces. Level 10
        // gives 100 + 60 = 160, level 20 gives (2000 - 1620 + 720) / 2 = 550, and level 32 gives
        // (9216 - 10400 + 4440) / 2 = 1628.
        if (l <= 16L) {
            return l * l + 6L * l;
        }

        if (l <= 31L) {
            return (5L * l * l - 81L * l + 720L) / 2L;
        }

        return (9L * l * l - 325L * l + 4440L) / 2L;
    }

    private static int renvabex$getLevelFromExperience(int totalExperience) {
        long xp = Math.max(0, totalExperience);

        int low = 0;
        int high = 21863;

        while (low < high) {
            // Finds the highest level from 0 to 21863 whose base is at most the given points. The
            // middle rounds up so that low = middle always narrows the range. For 400 points,
            // level 17 needs 394 and level 18 needs 441, so the result is 17.
            int middle = (low + high + 1) >>> 1;
            long required = renvabex$getExperienceForLevel(middle);

            if (required <= xp) {
                low = middle;
            } else {
                high = middle - 1;
            }
        }

        return low;
    }
}
