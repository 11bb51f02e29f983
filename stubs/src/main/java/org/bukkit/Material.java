// Stand-in for the Bukkit API, not the real one: the item types that the plug-in and its tests use.
package org.bukkit;

public enum Material {
    AIR, OAK_SIGN, COMPASS, BARRIER, BOOK, PLAYER_HEAD, GRAY_STAINED_GLASS_PANE, ENDER_PEARL, GOLDEN_APPLE,
    ENCHANTED_GOLDEN_APPLE;

    public boolean isAir() {
        return this == AIR;
    }
}
