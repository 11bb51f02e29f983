/*
 * Holds every kit in memory as an array of item stacks under its lower-cased name, and mirrors
 * each save and delete to DataManager. Editing reads copies through getKitContents. Saving
 * replaces the whole array from an inventory, and giveKit copies a kit into a player's inventory.
 */
package com.zenratra.event;

import com.zenratra.event.util.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps the kits loaded from DataManager, which stores them; kit names are case-insensitive.
 */
public final class KitManager {
    private final Main plugin;
    private final DataManager dataManager;
    /**
     * Keys are lower-cased kit names; values are the saved slot arrays.
     */
    private final Map<String, ItemStack[]> kits = new HashMap<>();

    public KitManager(Main plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        reload();
    }

    public void reload() {
        kits.clear();
        kits.putAll(dataManager.loadKits());
    }

    public boolean isValidKitName(String name) {
        // Allows one or more letters, digits, underscores or dashes, so "bad!" is refused.
        return name != null && name.matches("[A-Za-z0-9_-]+");
    }

    /**
     * The kit's 54 editor slots as copies, so editing leaves the stored kit alone until it is
     * saved; a kit not saved yet gives empty slots.
     */
    public ItemStack[] getKitContents(String name) {
        ItemStack[] contents = new ItemStack[54];
        ItemStack[] stored = kits.get(normalize(name));
        for (int slot = 0; stored != null && slot < contents.length; slot++) {
            if (stored[slot] != null) contents[slot] = stored[slot].clone();
        }
        return contents;
    }

    public void saveKit(String name, Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        dataManager.saveKit(name, contents);
        kits.put(normalize(name), contents);
    }

    public boolean setDefaultKit(String name) {
        if (!kits.containsKey(normalize(name))) return false;
        dataManager.saveDefaultKit(name);
        return true;
    }

    public boolean deleteKit(String name) {
        String key = normalize(name);
        // The default kit cannot be deleted. The entry in memory and the stored one are removed
        // together.
        if (!kits.containsKey(key) || key.equals(getDefaultKit())) return false;
        kits.remove(key);
        dataManager.deleteKit(key);
        return true;
    }

    public List<String> getKitNames() {
        List<String> names = new ArrayList<>(kits.keySet());
        // Natural order of the lower-cased keys, e.g. bow before pvp.
        names.sort(null);
        return names;
    }

    public String getDefaultKit() {
        return dataManager.getDefaultKit();
    }

    public void sendKitList(Player player) {
        List<String> names = getKitNames();
        if (names.isEmpty()) {
            Text.msg(player, "&cNo kits have been saved.");
            return;
        }
        List<String> marked = new ArrayList<>();
        // The default is shown in green with a marker, e.g. "bow, &apvp (default)&f".
        for (String name : names) marked.add(name.equals(getDefaultKit()) ? "&a" + name + " (default)&f" : name);
        Text.msg(player, "&6Kits: &f" + String.join(", ", marked));
    }

    /**
     * Clears the player's inventory, then gives each item of the kit.
     */
    public void giveKit(Player player, String name) {
        player.getInventory().clear();
        for (ItemStack item : getKitContents(name)) {
            // addItem fills free slots and may stack items, so an item can land in a different
            // slot than it had in the editor.
            if (item != null) player.getInventory().addItem(item);
        }
    }

    private String normalize(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
