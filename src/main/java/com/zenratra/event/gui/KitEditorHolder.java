/*
 * An InventoryHolder that tags an inventory with a kit name; the inventory is attached after
 * construction, and getInventory returns null until setInventory is called.
 */
package com.zenratra.event.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class KitEditorHolder implements InventoryHolder {
    private final String kitName;
    private Inventory inventory;

    public KitEditorHolder(String kitName) {
        this.kitName = kitName;
    }

    public String getKitName() {
        return kitName;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
