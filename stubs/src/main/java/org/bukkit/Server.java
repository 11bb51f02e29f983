// Stand-in for the Bukkit API, not the real one: the server's players, world, permissions, events, ticks and scoreboards.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, Player> known = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("CONSOLE", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(PrintStream out) {
        this.out = out;
    }

    /** Prints what a player or the console is told, without colour codes. */
    public void print(String name, String text) {
        out.println("[" + name + "] " + ChatColor.stripColor(text));
    }

    /** A player joins at 0, 64, 0 of the world, with a UUID derived from the name. */
    public Player join(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(this, name, uuid, op, new Location(world, 0, 64, 0, 0, 0));
        online.put(uuid, player);
        known.put(uuid, player);
        return player;
    }

    public void quit(Player player) {
        online.remove(player.getUniqueId());
    }

    /** A permission that plugin.yml gives everyone by default. */
    public void addDefaultPermission(String permission) {
        defaultPermissions.add(permission);
    }

    public boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    public Player getPlayer(UUID uuid) {
        return online.get(uuid);
    }

    /**
     * Matches only a whole name, ignoring case. Bukkit's getPlayer(String) also falls back to an
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = known.get(uuid);
        return player != null ? player : () -> null;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public int broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return online.size();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }
}
