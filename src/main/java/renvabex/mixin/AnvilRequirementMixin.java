package renvabex.mixin;

import renvabex.RenvaBex;
import renvabex.XpCostBridge;
import renvabex.util.ExperienceUtil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(AnvilMenu.class)
public abstract class AnvilRequirementMixin {

    @Shadow
    @Final
    private DataSlot cost;

    /**
     * Substitui a leitura de Player#experienceLevel em AnvilMenu#mayPickup(Player).
     *
     * - Converte o custo bruto em níveis para XP.
     * - Aplica os modificadores de custo ao XP.
     * - Compara o XP final com o XP total do jogador.
     */
    @Redirect(
            method = "mayPickup",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/entity/player/Player;experienceLevel:I"
            )
    )
    private int renvabex$replaceLevelRequirement(Player player) {
        if (player == null) {
            return 0;
        }

        // Creative players always pass the comparison.
        if (player.getAbilities().instabuild) {
            return Integer.MAX_VALUE;
        }

        int rawLevelCost = this.cost.get();

        // A zero or negative cost keeps the vanilla comparison against the real level.
        if (rawLevelCost <= 0) {
            return player.experienceLevel;
        }

        // Levels are converted to points first, so the modifiers scale points rather than levels.
        int rawXpCost = ExperienceUtil.getExperienceForLevel(rawLevelCost);
        int finalXpCost = XpCostBridge.calculate(
                player,
                "apotheosis:anvil",
                rawXpCost
        );

        // Modifiers that produce a negative result are treated as a free cost.
        finalXpCost = Math.max(0, finalXpCost);

        int playerXp = ExperienceUtil.getTotalExperience(player);
        boolean allowed = playerXp >= finalXpCost;

        // This value is only used in the debug line below.
        int levelEquivalent = ExperienceUtil.getRequiredLevelForExperience(finalXpCost);

        RenvaBex.LOGGER.debug(
                "[Apothic XP Fix/AnvilRequirement] "
                        + "Raw Level: {} | "
                        + "Raw XP: {} | "
                        + "Final XP: {} | "
                        + "Equivalent Level: {} | "
                        + "Player XP: {} | "
                        + "Allowed: {}",
                rawLevelCost,
                rawXpCost,
                finalXpCost,
                levelEquivalent,
                playerXp,
                allowed
        );

        /*
         * Se o jogador puder pagar, retornamos rawLevelCost para que a comparação
         * com o custo passe.
         *
         * Se o jogador não puder pagar, retornamos -1 para manter o GUI bloqueado.
         */
        if (allowed) {
            // The caller still compares against the raw cost, so only the boolean computed here
            // decides the outcome. -1 is below any positive cost.
            return rawLevelCost;
        }

        return -1;
    }
}
