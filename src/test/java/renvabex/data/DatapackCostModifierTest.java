/*
 * Writes JSON files into a temporary data pack, runs CostModifierReloadListener over it, and
 * checks which modifiers the engine then applies at a raw cost of 100. A file at
 * data/<namespace>/apothic_xp_fix/cost_modifiers/<path>.json becomes a modifier with the id
 * namespace:path, subfolders included. The loaded modifiers live in the engine, so they are
 * replaced with an empty list after each test.
 */
package renvabex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renvabex.cost.CostBreakdown;
import renvabex.cost.CostModifierEngine;
import renvabex.cost.CostModifierEntry;

class DatapackCostModifierTest {
    @TempDir
    Path pack;

    @AfterEach
    void unload() {
        CostModifierEngine.replaceDatapackModifiers(List.of());
    }

    private void file(String namespace, String name, String json) throws IOException {
        Path file = pack.resolve("data/" + namespace + "/apothic_xp_fix/cost_modifiers/" + name + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    private void reload() {
        new CostModifierReloadListener().reload(new ResourceManager(pack), null);
    }

    private static List<String> applied(Player player, String target) {
        return CostModifierEngine.calculate(player, target, 100).getModifiers().stream().map(CostModifierEntry::getId).toList();
    }

    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    @Test
    void loadsEveryFileAndSkipsTheBadOnes() throws IOException {
        // Of these eight files only half, deep/double and defaults load. The file that is a
        // top-level array, the Infinity multiplier, the main_hand condition with no item, the
        // dimension condition with no dimension, and the truncated JSON are each skipped. The text
        // after deep/double's closing brace does not stop that file loading.
        file("a", "half", "{\"priority\": 5, \"multiplier\": 0.5, \"targets\": \"apotheosis:anvil\"}");
        file("b", "deep/double", "{\"priority\": 1, \"multiplier\": 2, \"targets\": [\"apothic_enchanting:enchanting\", \"x:y\"],"
                + " \"name\": \"Doubler\", \"translation_key\": \"b.double\"} // lenient");
        file("c", "defaults", "{}");
        file("c", "not_an_object", "[1, 2]");
        file("c", "infinite", "{\"multiplier\": \"Infinity\"}");
        file("c", "no_item", "{\"conditions\": [{\"type\": \"main_hand\"}]}");
        file("c", "no_dimension", "{\"conditions\": [{\"type\": \"dimension\"}]}");
        file("c", "not_json", "{\"multiplier\": ");
        reload();

        // The alias apotheosis:anvil in a file matches the normalized anvil target, and the empty
        // defaults file applies to every target. Order is by priority, so b (1) and a (5) come
        // before defaults (1000).
        assertEquals(List.of("a:half", "c:defaults"), applied(null, "apothic_xp_fix:anvil"));
        assertEquals(List.of("b:deep/double", "c:defaults"), applied(null, "apothic_xp_fix:enchanting"));
        assertEquals(List.of("b:deep/double", "c:defaults"), applied(null, "x:y"));
        // An empty object gets multiplier 1.0, priority 1000, its id as its name and an empty
        // translation key, so the price is 100 × 2 × 1 = 200.
        CostBreakdown enchanting = CostModifierEngine.calculate(null, "apothic_enchanting:enchanting", 100);
        CostModifierEntry doubler = enchanting.getModifiers().get(0);
        assertEquals(List.of("Doubler", "b.double", 2.0), List.of(doubler.getName(), doubler.getTranslationKey(), doubler.getValue()));
        CostModifierEntry defaults = enchanting.getModifiers().get(1);
        assertEquals(List.of("c:defaults", "", 1000, 1.0), List.of(defaults.getName(), defaults.getTranslationKey(), defaults.getPriority(), defaults.getValue()));
        assertEquals(200, enchanting.getFinalCost());
    }

    @Test
    void conditionsLookAtThePlayersItemsAndDimension() throws IOException {
        // The item tag t:axes is bound to hold only the golden axe.
        BuiltInRegistries.ITEM.bindTags(Map.of(ResourceLocation.parse("t:axes"), Set.of(ResourceLocation.parse("minecraft:golden_axe"))));
        file("c", "always", "{\"priority\": 1, \"conditions\": [{\"type\": \"always\"}]}");
        file("c", "nether", "{\"priority\": 2, \"conditions\": [{\"type\": \"minecraft:dimension\", \"dimension\": \"minecraft:the_nether\"}]}");
        file("c", "pickaxe", "{\"priority\": 3, \"conditions\": [{\"type\": \"main_hand\", \"item\": \"diamond_pickaxe\"}]}");
        file("c", "axe_tag", "{\"priority\": 4, \"conditions\": [{\"type\": \"off_hand\", \"tag\": \"t:axes\"}]}");
        file("c", "helmet", "{\"priority\": 5, \"conditions\": [{\"type\": \"armor\", \"item\": \"minecraft:iron_helmet\"}]}");
        file("c", "boots", "{\"priority\": 6, \"conditions\": [{\"type\": \"feet\", \"item\": \"minecraft:iron_helmet\"}]}");
        file("c", "axe_hands", "{\"priority\": 7, \"conditions\": [{\"type\": \"hands\", \"tag\": \"t:axes\"}]}");
        file("c", "book", "{\"priority\": 8, \"conditions\": [{\"type\": \"inventory\", \"item\": \"minecraft:book\"}]}");
        file("c", "both", "{\"priority\": 9, \"conditions\": [{\"type\": \"always\"}, {\"type\": \"inventory\", \"item\": \"minecraft:stick\"}]}");
        file("c", "unknown", "{\"priority\": 10, \"conditions\": [{\"type\": \"weather\", \"item\": \"minecraft:book\"}]}");
        reload();

        // This player is in the Nether with a pickaxe in the main hand, a golden axe in the off
        // hand, an iron helmet on the head and a book in inventory slot 12. Every file matches
        // except three. boots fails because the helmet is not in the feet slot. both fails because
        // there is no stick, and every condition in its list must hold. unknown fails because the
        // type weather never matches. The namespaced type minecraft:dimension and the bare id
        // diamond_pickaxe are both accepted.
        Player equipped = new Player(new Level(false, ResourceLocation.parse("minecraft:the_nether")));
        equipped.getInventory().setItem(EquipmentSlot.MAINHAND.inventorySlot, stack("minecraft:diamond_pickaxe"));
        equipped.getInventory().setItem(EquipmentSlot.OFFHAND.inventorySlot, stack("minecraft:golden_axe"));
        equipped.getInventory().setItem(EquipmentSlot.HEAD.inventorySlot, stack("minecraft:iron_helmet"));
        equipped.getInventory().setItem(12, stack("minecraft:book"));
        assertEquals(List.of("c:always", "c:nether", "c:pickaxe", "c:axe_tag", "c:helmet", "c:axe_hands", "c:book"), applied(equipped, "any"));

        Player bare = new Player(new Level(false, ResourceLocation.parse("minecraft:overworld")));
        bare.getInventory().setItem(EquipmentSlot.MAINHAND.inventorySlot, stack("minecraft:golden_axe"));
        // A golden axe in the main hand meets hands but not off_hand, and an overworld player gets
        // no dimension match. Without a player, only the always condition holds.
        assertEquals(List.of("c:always", "c:axe_hands"), applied(bare, "any"));
        assertEquals(List.of("c:always"), applied(null, "any"));
    }
}
