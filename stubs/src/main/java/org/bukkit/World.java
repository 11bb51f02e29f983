// Stand-in for the Bukkit API, not the real one: a world, known by name, with its border.
package org.bukkit;

public class World {
    private final String name;
    private final WorldBorder worldBorder = new WorldBorder();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }
}
