package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's EquipmentSlot, each with the player inventory slot that holds it.
 */
public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(40), FEET(36), LEGS(37), CHEST(38), HEAD(39);

    public final int inventorySlot;

    EquipmentSlot(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }
}
