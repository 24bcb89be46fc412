/*
 * Immutable inputs of one cost query, handed to modifier conditions and multipliers.
 */
package renvabex.api;

import net.minecraft.world.entity.player.Player;

public record CostContext(Player player, String target, int rawCost) {
}
