/*
 * Registration API for code-defined cost modifiers. Target lists arrive as comma-separated text
 * and are parsed and normalized here. Each modifier is then stored in the engine's runtime
 * registry under its id, from which unregister and clearRuntimeModifiers remove it.
 */
package renvabex.api;

import renvabex.cost.CostModifierEngine;
import renvabex.cost.RuntimeCostModifier;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public final class RenvaBexApi {
    public static final String ANVIL = "apothic_xp_fix:anvil";
    public static final String ENCHANTING = "apothic_xp_fix:enchanting";

    private RenvaBexApi() {
    }

    public static void registerMultiplier(
            String id,
            int priority,
            String targetsCsv,
            double multiplier,
            ModifierCondition condition
    ) {
        // The constant is wrapped in a lambda that ignores the context, so fixed and dynamic
        // multipliers share one path.
        registerDynamicMultiplier(id, priority, targetsCsv, ctx -> multiplier, condition);
    }

    public static void registerDynamicMultiplier(
            String id,
            int priority,
            String targetsCsv,
            DynamicMultiplier multiplier,
            ModifierCondition condition
    ) {
        List<String> targets = parseTargets(targetsCsv);
        CostModifierEngine.registerRuntime(new RuntimeCostModifier(id, priority, targets, multiplier, condition));
    }

    public static void unregister(String id) {
        CostModifierEngine.unregisterRuntime(id);
    }

    public static void clearRuntimeModifiers() {
        CostModifierEngine.clearRuntime();
    }

    public static int calculate(Player player, String target, int rawCost) {
        return CostModifierEngine.calculate(player, target, rawCost).getFinalCost();
    }

    public static String normalizeTarget(String rawTarget) {
        return CostModifierEngine.normalizeTarget(rawTarget);
    }

    private static List<String> parseTargets(String targetsCsv) {
        // Null, blank or a lone "*" means every target; a string of only commas, such as ",,", is
        // not blank and yields an empty list instead.
        if (targetsCsv == null || targetsCsv.isBlank() || targetsCsv.trim().equals("*")) {
            return List.of("*");
        }
        // Example: "a:x, ,a:x" splits into three parts and the blank one is dropped. distinct runs
        // after normalizing, so spellings that normalize alike collapse into one entry.
        return Arrays.stream(targetsCsv.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .map(CostModifierEngine::normalizeTarget)
                .distinct()
                .toList();
    }
}
