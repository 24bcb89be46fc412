/*
 * Deprecated static facade kept for older callers. Cost queries go straight to the modifier
 * engine. A calculator passed in is dropped after a warning, and a preview provider is only held
 * in a volatile field that the cost methods here never read.
 */
package renvabex;

import renvabex.cost.CostBreakdown;
import renvabex.cost.CostModifierEngine;

import net.minecraft.world.entity.player.Player;

public final class XpCostBridge {
    /**
     * Volatile so that a provider set or cleared on one thread is seen by other threads checking
     * isPreviewProviderRegistered.
     */
    private static volatile PreviewProvider legacyPreviewProvider;

    private XpCostBridge() {
    }

    /**
     * Deprecated legacy API retained for source compatibility. The datapack engine must always win,
     * so externally registered calculators are ignored intentionally.
     */
    @Deprecated
    public static void setCalculator(CostCalculator newCalculator) {
        RenvaBex.LOGGER.warn("[Apothic XP Fix] Ignoring deprecated XpCostBridge.setCalculator(...); register a modifier through RenvaBexApi instead.");
    }

    /**
     * Deprecated legacy preview provider API. The provider is only stored; the authoritative
     * cost still comes from CostModifierEngine.
     */
    @Deprecated
    public static void setPreviewProvider(PreviewProvider newProvider) {
        legacyPreviewProvider = newProvider;
        RenvaBex.LOGGER.warn("[Apothic XP Fix] Legacy preview provider registered; engine breakdown remains authoritative.");
    }

    public static void clearCalculator() {
    }

    public static void clearPreviewProvider() {
        legacyPreviewProvider = null;
    }

    /**
     * Always false, matching setCalculator, which never stores anything; clearCalculator likewise
     * has nothing to clear.
     */
    public static boolean isCalculatorRegistered() {
        return false;
    }

    public static boolean isPreviewProviderRegistered() {
        return legacyPreviewProvider != null;
    }

    /**
     * Gives the same value as getBreakdown(...).getFinalCost(), and each call reruns the engine,
     * so callers needing both the total and the per-modifier entries should call getBreakdown
     * once.
     */
    public static int calculate(Player player, String target, int rawCost) {
        return CostModifierEngine.calculate(player, target, rawCost).getFinalCost();
    }

    public static CostBreakdown getBreakdown(Player player, String target, int rawCost) {
        return CostModifierEngine.calculate(player, target, rawCost);
    }

    @FunctionalInterface
    public interface CostCalculator {
        int calculate(Player player, String target, int rawCost);
    }

    @FunctionalInterface
    public interface PreviewProvider {
        String getPreviewJson(Player player, String target, int rawCost);
    }
}
