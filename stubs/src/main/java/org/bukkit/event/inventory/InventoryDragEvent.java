// Stand-in for the Bukkit API, not the real one: a drag across an open view.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends Event {
    private final InventoryView view;

    public InventoryDragEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }
}
