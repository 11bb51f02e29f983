/*
 * An InventoryHolder that records which menu an inventory shows and a string value for each slot,
 * so a click on a slot can be mapped back to its value.
 */
package com.zenratra.event.gui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class MenuHolder implements InventoryHolder {
    public enum MenuType {
        TEAMS_MAIN,
        TEAM_JOIN,
        TEAM_VIEW
    }

    private final MenuType type;
    /**
     * Slot index to value; setting the same slot again overwrites it, and getValue returns null
     * for slots never set.
     */
    private final Map<Integer, String> values = new HashMap<>();
    private Inventory inventory;

    public MenuHolder(MenuType type) {
        this.type = type;
    }

    public MenuType getType() {
        return type;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public void setValue(int slot, String value) {
        values.put(slot, value);
    }

    public String getValue(int slot) {
        return values.get(slot);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
