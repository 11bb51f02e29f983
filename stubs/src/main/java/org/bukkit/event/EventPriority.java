// Stand-in for the Bukkit API, not the real one: the order in which handlers run, first to last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
