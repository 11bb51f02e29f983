// Stand-in for the Bukkit API, not the real one: where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    /**
     * Only one of Bukkit's display slots.
     */
    SIDEBAR
}
