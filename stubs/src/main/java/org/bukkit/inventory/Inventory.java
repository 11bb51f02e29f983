// Stand-in for the Bukkit API, not the real one: numbered slots of items, with a holder and a title.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        clear();
        System.arraycopy(contents, 0, items, 0, Math.min(contents.length, items.length));
    }

    /** Puts each item in the first empty slot; what does not fit is returned by its argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            // Only fills empty slots, unlike Bukkit, which first tops up matching partial stacks.
            int slot = Arrays.asList(items).indexOf(null);
            if (slot < 0) {
                leftover.put(i, add[i]);
            } else {
                items[slot] = add[i].clone();
            }
        }
        return leftover;
    }

    public void clear() {
        Arrays.fill(items, null);
    }
}
