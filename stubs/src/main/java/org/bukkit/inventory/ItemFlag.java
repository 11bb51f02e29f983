// Stand-in for the Bukkit API, not the real one: tooltip parts an item hides.
package org.bukkit.inventory;

public enum ItemFlag {
    /**
     * Fewer constants than Bukkit's ItemFlag.
     */
    HIDE_ATTRIBUTES, HIDE_ENCHANTS, HIDE_UNBREAKABLE
}
