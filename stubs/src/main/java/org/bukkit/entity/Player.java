// Stand-in for the Bukkit API, not the real one: an online player, with position, inventory, open view and scoreboard.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final Inventory inventory = new Inventory(null, 36, "Inventory");
    private Location location;
    private InventoryView openView;
    private Scoreboard scoreboard;

    public Player(Server server, String name, UUID uuid, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.op = op;
        this.location = location;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    /** An op has every permission; anyone else has those that plugin.yml gives everyone. */
    @Override
    public boolean hasPermission(String permission) {
        // An op passes every check here. In Bukkit, a permission whose default is false is not
        // granted to ops either.
        return op || server.isDefaultPermission(permission);
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location destination) {
        location = destination;
        return true;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(this, top);
        return openView;
    }

    public void closeInventory() {
        InventoryView closing = openView;
        if (closing != null) {
            openView = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        }
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }
}
