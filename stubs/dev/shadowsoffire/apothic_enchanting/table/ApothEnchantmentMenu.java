package dev.shadowsoffire.apothic_enchanting.table;

import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Stand-in for the host mod's enchanting table menu.
 */
public class ApothEnchantmentMenu extends AbstractContainerMenu {
}
