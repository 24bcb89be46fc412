/*
 * Checks the deprecated XpCostBridge entry points. A calculator passed to setCalculator is not
 * kept, so calculate and getBreakdown give the engine's price: 100 halved by the registered
 * multiplier is 50. A preview provider can still be set and cleared.
 */
package renvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import renvabex.api.RenvaBexApi;

class XpCostBridgeTest {
    /**
     * Both registries are static, so they are emptied after each test to keep the multiplier and
     * the provider from reaching other tests.
     */
    @AfterEach
    void clear() {
        RenvaBexApi.clearRuntimeModifiers();
        XpCostBridge.clearPreviewProvider();
    }

    @Test
    @SuppressWarnings("deprecation")
    void legacyCallersGetTheEnginesPrice() {
        RenvaBexApi.registerMultiplier("half", 0, "*", 0.5, null);
        XpCostBridge.setCalculator((player, target, rawCost) -> 1);
        assertFalse(XpCostBridge.isCalculatorRegistered());
        assertEquals(50, XpCostBridge.calculate(null, "apotheosis:anvil", 100));
        assertEquals("half", XpCostBridge.getBreakdown(null, "apotheosis:anvil", 100).getModifiers().get(0).getId());

        XpCostBridge.setPreviewProvider((player, target, rawCost) -> "{}");
        assertTrue(XpCostBridge.isPreviewProviderRegistered());
        XpCostBridge.clearPreviewProvider();
        assertFalse(XpCostBridge.isPreviewProviderRegistered());
    }
}
