/*
 * Checks the public registration API: fixed and dynamic multipliers with target lists and
 * conditions, removal by id or all at once, and target alias normalization.
 */
package renvabex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RenvaBexApiTest {
    @AfterEach
    void clear() {
        RenvaBexApi.clearRuntimeModifiers();
    }

    @Test
    void otherModsScaleThePriceWithTargetsAndConditions() {
        // The target list is trimmed, its blank entry is dropped and the repeated alias counts
        // once. For 200 at the anvil this gives a single 0.5 step (100), then the dynamic ×3 at
        // priority 1 gives 300.
        RenvaBexApi.registerMultiplier("mod:anvil", 0, " apotheosis:anvil, ,apotheosis:anvil", 0.5, null);
        // The dynamic value reads the raw cost, not the running price, so a raw 100 keeps ×1 and
        // ends at 50 at the anvil. The condition holds only when there is no player, so the
        // overworld player at 200 gets just the half, 100.
        RenvaBexApi.registerDynamicMultiplier("mod:big", 1, "*", context -> context.rawCost() > 100 ? 3.0 : 1.0,
                context -> context.player() == null);
        assertEquals(300, RenvaBexApi.calculate(null, RenvaBexApi.ANVIL, 200));
        assertEquals(600, RenvaBexApi.calculate(null, "apothic_enchanting:enchanting", 200));
        assertEquals(50, RenvaBexApi.calculate(null, RenvaBexApi.ANVIL, 100));
        assertEquals(100, RenvaBexApi.calculate(new Player(new Level(false, ResourceLocation.parse("overworld"))), RenvaBexApi.ANVIL, 200));

        RenvaBexApi.unregister("mod:anvil");
        assertEquals(600, RenvaBexApi.calculate(null, RenvaBexApi.ANVIL, 200));
        RenvaBexApi.clearRuntimeModifiers();
        assertEquals(200, RenvaBexApi.calculate(null, RenvaBexApi.ANVIL, 200));
        // A negative raw cost ends at 0.
        assertEquals(0, RenvaBexApi.calculate(null, RenvaBexApi.ANVIL, -5));
    }

    @Test
    void normalizesAliasesAndBlankTargets() {
        assertEquals(RenvaBexApi.ANVIL, RenvaBexApi.normalizeTarget("apotheosis:anvil"));
        assertEquals(RenvaBexApi.ENCHANTING, RenvaBexApi.normalizeTarget("apothic_enchanting:enchanting"));
        assertEquals("apothic_xp_fix:unknown", RenvaBexApi.normalizeTarget(" "));
        assertEquals("other:grindstone", RenvaBexApi.normalizeTarget("other:grindstone"));
    }
}
