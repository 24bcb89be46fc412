/*
 * Checks how CostModifierEngine turns a raw cost into a breakdown: the order in which modifiers
 * run, rounding, clamping, and which modifiers are skipped.
 */
package renvabex.cost;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import renvabex.api.RenvaBexApi;

class CostModifierEngineTest {
    @AfterEach
    void clear() {
        RenvaBexApi.clearRuntimeModifiers();
    }

    private static List<String> steps(CostBreakdown breakdown) {
        // Renders each applied step as its id with the value before and after it, so the tests
        // compare the exact chain.
        return breakdown.getModifiers().stream().map(entry -> entry.getId() + " " + entry.getBefore() + "->" + entry.getAfter()).toList();
    }

    @Test
    void multipliesInPriorityThenIdOrderAndRoundsHalfDown() {
        RenvaBexApi.registerMultiplier("b", 5, "*", 0.5, null);
        RenvaBexApi.registerMultiplier("a", 5, "*", 3.0, null);
        RenvaBexApi.registerMultiplier("z", 1, "*", 0.25, null);
        CostBreakdown breakdown = CostModifierEngine.calculate(null, "apotheosis:anvil", 100);
        // z runs first because of its lower priority, and a and b share priority 5 and run in id
        // order: 100 → 25 → 75 → 37.5. A final cost of 37 shows that an exact half rounds down.
        // The target comes back normalized.
        assertEquals(List.of("z 100.0->25.0", "a 25.0->75.0", "b 75.0->37.5"), steps(breakdown));
        assertEquals("apothic_xp_fix:anvil", breakdown.getTarget());
        assertEquals(37.5, breakdown.getCalculatedCost());
        assertEquals(37, breakdown.getFinalCost());
        RenvaBexApi.registerMultiplier("c", 9, "*", 1.0016, null);
        // A later ×1.0016 makes 37.56, which is above the half and rounds up to 38.
        assertEquals(38, CostModifierEngine.calculate(null, "apotheosis:anvil", 100).getFinalCost());
    }

    @Test
    void clampsToZeroAndToTheIntMaximum() {
        RenvaBexApi.registerMultiplier("negative", 1, "apothic_xp_fix:anvil", -2.0, null);
        RenvaBexApi.registerMultiplier("after", 2, "apothic_xp_fix:anvil", 5.0, null);
        // The negative multiplier clamps the running value to 0 at that step, so the ×5 after it
        // stays at 0.
        assertEquals(List.of("negative 100.0->0.0", "after 0.0->0.0"), steps(CostModifierEngine.calculate(null, "apothic_xp_fix:anvil", 100)));
        RenvaBexApi.registerMultiplier("huge", 1, "apothic_xp_fix:enchanting", 1e300, null);
        RenvaBexApi.registerMultiplier("huger", 2, "apothic_xp_fix:enchanting", 1e300, null);
        // 100 × 1e300 × 1e300 is far past the int range, and the final cost stops at
        // Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, CostModifierEngine.calculate(null, "apothic_xp_fix:enchanting", 100).getFinalCost());
    }

    @Test
    void skipsNonFiniteAndFailingModifiers() {
        RenvaBexApi.registerDynamicMultiplier("nan", 1, "*", context -> Double.NaN, null);
        RenvaBexApi.registerDynamicMultiplier("throws", 2, "*", context -> { throw new IllegalStateException("broken"); }, null);
        RenvaBexApi.registerMultiplier("condition throws", 3, "*", 0.1, context -> context.player().experienceLevel > 0);
        RenvaBexApi.registerMultiplier("half", 4, "*", 0.5, null);
        CostBreakdown breakdown = CostModifierEngine.calculate(null, "apotheosis:anvil", 100);
        // With no player, the condition throws a NullPointerException. That modifier is dropped
        // along with the NaN one and the one whose function throws, leaving only half.
        assertEquals(List.of("half 100.0->50.0"), steps(breakdown));
        assertEquals(50, breakdown.getFinalCost());
    }
}
