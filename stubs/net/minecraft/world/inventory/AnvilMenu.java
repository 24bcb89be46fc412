package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's AnvilMenu: the level cost of the result and the game's rule for taking it.
 */
public class AnvilMenu extends AbstractContainerMenu {
    private final DataSlot cost = DataSlot.standalone();

    public void setMaximumCost(int value) {
        cost.set(value);
    }

    public int getCost() {
        return cost.get();
    }

    /**
     * Creative, or at least as many levels as the cost; and a cost above zero.
     */
    public boolean mayPickup(Player player, boolean hasStack) {
        return (player.getAbilities().instabuild || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }
}
