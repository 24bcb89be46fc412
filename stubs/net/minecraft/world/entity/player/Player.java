package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's Player: experience, abilities, the level it is in, its equipment and inventory, and the
 * menu it has open.
 */
public class Player {
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    public AbstractContainerMenu containerMenu;

    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final Level level;

    public Player(Level level) {
        this.level = level;
    }

    /**
     * The game's rule: 7 + 2L points below level 15, 37 + 5(L - 15) below 30, 112 + 9(L - 30) from 30 on.
     */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Level level() {
        return level;
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slot.inventorySlot);
    }

    public Inventory getInventory() {
        return inventory;
    }
}
