/*
 * A cost modifier read from a data pack. It applies a fixed multiplier when the context's target
 * is listed and every attached condition holds for the context's player. A condition checks either
 * the player's dimension or an item, matched by exact id or by item tag through ItemMatcher, in a
 * given hand, armor slot, group of slots or anywhere in the inventory.
 */
package renvabex.data;

import renvabex.api.CostContext;
import renvabex.cost.CostModifierEngine;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class DatapackCostModifier implements CostModifierEngine.Modifier {
    private final String id; private final int priority; private final List<String> targets; private final double multiplier; private final String name; private final String translationKey; private final List<Condition> conditions;

    public DatapackCostModifier(String id, int priority, List<String> targets, double multiplier, String name, String translationKey, List<Condition> conditions) {
        // A null or blank name falls back to the id, and a null translation key becomes empty.
        // Conditions are copied into an unmodifiable list, while targets is kept exactly as
        // passed.
        this.id = id; this.priority = priority; this.targets = targets; this.multiplier = multiplier; this.name = name == null || name.isBlank() ? id : name; this.translationKey = translationKey == null ? "" : translationKey; this.conditions = conditions == null ? List.of() : List.copyOf(conditions);
    }

    @Override public String id() { return id; }
    @Override public int priority() { return priority; }
    @Override public String name() { return name; }
    @Override public String translationKey() { return translationKey; }
    /**
     * The multiplier is fixed at load time and ignores the context.
     */
    @Override public double multiplier(CostContext context) { return multiplier; }

    @Override
    public boolean applies(CostContext context) {
        // Conditions are combined with AND, so an empty list applies to every context whose target
        // matches.
        if (!targets.contains("*") && !targets.contains(context.target())) return false;
        for (Condition condition : conditions) if (!condition.test(context)) return false;
        return true;
    }

    /**
     * A null or empty stack never matches. Otherwise the stack passes if its registry id equals
     * item or, failing that, if it is in the tag, so a matcher with both set accepts either.
     */
    public record ItemMatcher(ResourceLocation item, ResourceLocation tag) { boolean matches(ItemStack stack) { if (stack == null || stack.isEmpty()) return false; if (item != null && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(item)) return true; return tag != null && stack.is(TagKey.create(Registries.ITEM, tag)); } }

    public record Condition(String type, String value, ItemMatcher matcher) {
        public boolean test(CostContext ctx) {
            // Without a player, only an always condition passes, so any dimension or item
            // condition blocks the modifier.
            Player player = ctx.player(); if (player == null) return type.equals("always");
            return switch (type) {
                case "always" -> true;
                // The value is compared with the full id string of the player's current level,
                // namespace included.
                case "dimension" -> player.level().dimension().location().toString().equals(value);
                case "main_hand" -> matcher != null && matcher.matches(player.getMainHandItem());
                case "off_hand" -> matcher != null && matcher.matches(player.getOffhandItem());
                case "head" -> matcher != null && matcher.matches(player.getItemBySlot(EquipmentSlot.HEAD));
                case "chest" -> matcher != null && matcher.matches(player.getItemBySlot(EquipmentSlot.CHEST));
                case "legs" -> matcher != null && matcher.matches(player.getItemBySlot(EquipmentSlot.LEGS));
                case "feet" -> matcher != null && matcher.matches(player.getItemBySlot(EquipmentSlot.FEET));
                // armor passes when any one of the four armor slots matches, and hands passes when
                // either hand does.
                case "armor" -> matcher != null && (matcher.matches(player.getItemBySlot(EquipmentSlot.HEAD)) || matcher.matches(player.getItemBySlot(EquipmentSlot.CHEST)) || matcher.matches(player.getItemBySlot(EquipmentSlot.LEGS)) || matcher.matches(player.getItemBySlot(EquipmentSlot.FEET)));
                case "hands" -> matcher != null && (matcher.matches(player.getMainHandItem()) || matcher.matches(player.getOffhandItem()));
                case "inventory" -> inventoryContains(player, matcher);
                default -> false;
            };
        }
        /**
         * Scans slot indices up to the inventory's container size and stops at the first match.
         */
        private static boolean inventoryContains(Player player, ItemMatcher matcher) { if (matcher == null) return false; Inventory inventory = player.getInventory(); for (int i = 0; i < inventory.getContainerSize(); i++) if (matcher.matches(inventory.getItem(i))) return true; return false; }
    }
}
