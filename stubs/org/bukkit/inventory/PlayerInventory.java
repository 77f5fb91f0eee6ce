// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
    public final ItemStack[] slots = new ItemStack[36];
    public ItemStack helmet;
    public int heldSlot;

    /**
     * Keeps the helmet; Bukkit's clear also empties armor.
     */
    public void clear() {
        Arrays.fill(slots, null);
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public void setHelmet(ItemStack item) {
        helmet = item;
    }

    public void setItemInMainHand(ItemStack item) {
        slots[heldSlot] = item;
    }
}
