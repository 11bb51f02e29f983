// Stand-in for the Bukkit API, not the real one: what the server remembers of a player, online or not.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
