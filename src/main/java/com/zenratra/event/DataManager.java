/*
 * Wraps the plugin's config.yml as the one store for settings, saved locations and kits, reading
 * and writing through the plugin's live configuration. Number getters clamp config values to a
 * floor, so a bad or negative entry can't drop below it. Locations are stored as world name,
 * coordinates, yaw and pitch under a path and come back as null when any part can't be resolved.
 * Team and kit names are lowercased before being used as keys, so their lookups ignore case. Every
 * write calls save(), writing the file immediately.
 */
package com.zenratra.event;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public final class DataManager {
    private final Main plugin;

    public DataManager(Main plugin) {
        this.plugin = plugin;
        // saveDefaultConfig copies the bundled config.yml only when no file exists yet, so edits
        // already on disk are kept.
        plugin.saveDefaultConfig();
    }

    public FileConfiguration getConfig() {
        // Each call goes through the plugin, so values read after reload() come from the freshly
        // read file.
        return plugin.getConfig();
    }

    public void reload() {
        plugin.reloadConfig();
    }

    public void save() {
        plugin.saveConfig();
    }

    public int getMaxTeams() {
        // Clamped to at least 1: a config value of 0 or -2 gives 1, and a missing key gives 4.
        return Math.max(1, getConfig().getInt("max-teams", 4));
    }

    public int getMaxPlayersPerTeam() {
        return Math.max(1, getConfig().getInt("max-players-per-team", 3));
    }

    public int getTeamCreateCooldown() {
        // A negative cooldown becomes 0; a missing key gives 10.
        return Math.max(0, getConfig().getInt("team-create-cooldown", 10));
    }

    public int getEventDuration() {
        // Floored at 30: a value of 10 becomes 30, and a missing key gives 600.
        return Math.max(30, getConfig().getInt("event-duration", 600));
    }

    public boolean isFriendlyFire() {
        // Missing keys fall back to friendly fire off, while pearls, gapples and border shrink
        // default to true.
        return getConfig().getBoolean("friendly-fire", false);
    }

    public boolean isPearlsDisabled() {
        return getConfig().getBoolean("disable-pearls", true);
    }

    public boolean isGapplesDisabled() {
        return getConfig().getBoolean("disable-gapples", true);
    }

    public boolean isBorderShrinkEnabled() {
        return getConfig().getBoolean("border-shrink", true);
    }

    public void saveLobby(Location location) {
        saveLocation("locations.lobby", location);
    }

    public Location loadLobby() {
        return loadLocation("locations.lobby");
    }

    public void saveArenaPosition(String key, Location location) {
        saveLocation("locations.arena." + key, location);
    }

    public Location loadArenaPosition(String key) {
        return loadLocation("locations.arena." + key);
    }

    public void saveTeamSpawn(String teamName, Location location) {
        // The team name is lowercased, so "Red" and "red" share one spawn entry.
        saveLocation("locations.team-spawns." + normalize(teamName), location);
    }

    public Location loadTeamSpawn(String teamName) {
        return loadLocation("locations.team-spawns." + normalize(teamName));
    }

    public Set<String> getTeamSpawnKeys() {
        ConfigurationSection section = getConfig().getConfigurationSection("locations.team-spawns");
        // Returns an empty set instead of null when no team spawn has been saved.
        return section == null ? Set.of() : section.getKeys(false);
    }

    private void saveLocation(String path, Location location) {
        // A null location, or one without a world, clears the whole path, which removes a saved
        // point.
        if (location == null || location.getWorld() == null) {
            getConfig().set(path, null);
            save();
            return;
        }
        // Six fields are written under the path and the file is saved once, after the last one.
        getConfig().set(path + ".world", location.getWorld().getName());
        getConfig().set(path + ".x", location.getX());
        getConfig().set(path + ".y", location.getY());
        getConfig().set(path + ".z", location.getZ());
        getConfig().set(path + ".yaw", location.getYaw());
        getConfig().set(path + ".pitch", location.getPitch());
        save();
    }

    private Location loadLocation(String path) {
        ConfigurationSection section = getConfig().getConfigurationSection(path);
        // Null comes back when the section is absent, the world name is missing or blank, or that
        // world is not loaded.
        if (section == null) {
            return null;
        }
        String worldName = section.getString("world");
        if (worldName == null || worldName.isBlank()) {
            return null;
        }
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return null;
        }
        // Yaw and pitch are read as doubles and cast back to float to fit the Location
        // constructor.
        return new Location(
                world,
                section.getDouble("x"),
                section.getDouble("y"),
                section.getDouble("z"),
                (float) section.getDouble("yaw"),
                (float) section.getDouble("pitch")
        );
    }

    public String getDefaultKit() {
        // A missing key gives "default", and the result is lowercased like every kit key.
        return normalize(getConfig().getString("default-kit", "default"));
    }

    public void saveDefaultKit(String kitName) {
        getConfig().set("default-kit", normalize(kitName));
        save();
    }

    public void saveKit(String kitName, ItemStack[] contents) {
        String key = normalize(kitName);
        String path = "kits." + key;
        getConfig().set(path + ".name", key);
        // Old items are cleared first so that slots now empty do not keep items from an earlier
        // save.
        getConfig().set(path + ".items", null);
        if (contents != null) {
            for (int slot = 0; slot < contents.length; slot++) {
                ItemStack item = contents[slot];
                // Null and air slots are skipped, so only filled slots are written, each under its
                // slot index.
                if (item != null && !item.getType().isAir()) {
                    getConfig().set(path + ".items." + slot, item);
                }
            }
        }
        save();
    }

    public void deleteKit(String kitName) {
        getConfig().set("kits." + normalize(kitName), null);
        save();
    }

    public Map<String, ItemStack[]> loadKits() {
        Map<String, ItemStack[]> loaded = new HashMap<>();
        ConfigurationSection kitsSection = getConfig().getConfigurationSection("kits");
        if (kitsSection == null) {
            return loaded;
        }
        for (String key : kitsSection.getKeys(false)) {
            String normalized = normalize(key);
            // Every kit loads into 54 slots whatever its saved size; slot keys outside 0 to 53 are
            // dropped.
            ItemStack[] contents = new ItemStack[54];
            ConfigurationSection itemsSection = getConfig().getConfigurationSection("kits." + key + ".items");
            if (itemsSection != null) {
                for (String slotKey : itemsSection.getKeys(false)) {
                    try {
                        // Slot keys that are not numbers are skipped in the catch below rather
                        // than stopping the load.
                        int slot = Integer.parseInt(slotKey);
                        if (slot >= 0 && slot < contents.length) {
                            contents[slot] = getConfig().getItemStack("kits." + key + ".items." + slotKey);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            // Keys are lowercased here, so two config entries differing only in case collapse into
            // one, the later put replacing the earlier.
            loaded.put(normalized, contents);
        }
        return loaded;
    }

    private String normalize(String value) {
        // Null becomes an empty string, so it builds a path instead of throwing.
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

}
