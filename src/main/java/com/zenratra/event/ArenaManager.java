/*
 * Keeps the arena locations in memory and writes each change through to DataManager, so reads
 * never touch storage. reload replaces the whole cache from storage. Keys for arena corners and
 * team spawns are lower-cased, so "POS2" and "pos2" name the same corner.
 */
package com.zenratra.event;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.event.Listener;

/**
 * Keeps the lobby, the arena corners pos1 and pos2, and the team spawns, as saved by DataManager.
 */
public final class ArenaManager implements Listener {
    private final Main plugin;
    private final DataManager dataManager;
    /**
     * Holds only the keys pos1 and pos2 after reload. startEvent treats a null value here as a
     * corner that is not set.
     */
    private final Map<String, Location> arenaPositions = new HashMap<>();
    // Keyed by lower-cased team name, as DataManager stores them.
    private final Map<String, Location> teamSpawns = new HashMap<>();
    private Location lobby;

    public ArenaManager(Main plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        // Loads the saved locations at once, so the getters work before any reload.
        reload();
    }

    public void reload() {
        lobby = dataManager.loadLobby();
        arenaPositions.clear();
        for (String key : new String[] {"pos1", "pos2"}) {
            arenaPositions.put(key, dataManager.loadArenaPosition(key));
        }
        teamSpawns.clear();
        for (String team : dataManager.getTeamSpawnKeys()) {
            teamSpawns.put(normalize(team), dataManager.loadTeamSpawn(team));
        }
    }

    public void setLobby(Location location) {
        lobby = location;
        dataManager.saveLobby(location);
    }

    public void setArenaPosition(String key, Location location) {
        // The same lower-cased key goes to memory and to storage, so a later reload finds the
        // corner under the key getArenaPosition asks for.
        arenaPositions.put(normalize(key), location);
        dataManager.saveArenaPosition(normalize(key), location);
    }

    public void setTeamSpawn(String teamName, Location location) {
        teamSpawns.put(normalize(teamName), location);
        dataManager.saveTeamSpawn(teamName, location);
    }

    public Location getLobby() {
        return lobby;
    }

    public Location getArenaPosition(String key) {
        return arenaPositions.get(normalize(key));
    }

    public Location getTeamSpawn(String teamName) {
        return teamSpawns.get(normalize(teamName));
    }

    private String normalize(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
