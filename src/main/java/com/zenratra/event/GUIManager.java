/*
 * Builds the plugin's chest menus and turns clicks, drags, closes and chat into team and kit
 * actions. Each menu's top inventory is owned by a MenuHolder that records the menu type and, for
 * the join menu, which team name sits in which slot, so the click handler routes by holder rather
 * than by title. Kit editors use a KitEditorHolder instead, which leaves their slots editable and
 * saves the contents when an admin closes them. Choosing Create Team puts the player in a waiting
 * set; their next chat line is consumed and handed to the team manager on the main thread.
 */
package com.zenratra.event;

import com.zenratra.event.gui.KitEditorHolder;
import com.zenratra.event.gui.MenuHolder;
import com.zenratra.event.model.GameState;
import com.zenratra.event.model.RotiTeam;
import com.zenratra.event.util.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class GUIManager implements Listener {
    private final Main plugin;
    private final TeamManager teamManager;
    private final GameManager gameManager;
    private final KitManager kitManager;
    // Players whose next chat message is taken as a new team name.
    private final Set<UUID> awaitingTeamNames = ConcurrentHashMap.newKeySet();

    public GUIManager(Main plugin, TeamManager teamManager, GameManager gameManager, KitManager kitManager) {
        this.plugin = plugin;
        this.teamManager = teamManager;
        this.gameManager = gameManager;
        this.kitManager = kitManager;
    }

    /**
     * Four fixed buttons sit in the middle row of a 27-slot chest; their slots 10, 12, 14 and 16
     * must match the cases in handleMainMenuClick.
     */
    public void openTeamsMenu(Player player) {
        MenuHolder holder = new MenuHolder(MenuHolder.MenuType.TEAMS_MAIN);
        Inventory inv = Bukkit.createInventory(holder, 27, Text.s("&8Cosa PvP Teams"));
        holder.setInventory(inv);
        fill(inv);
        inv.setItem(10, item(Material.OAK_SIGN, "&aCreate Team", List.of("&7Make a new event team.")));
        inv.setItem(12, item(Material.COMPASS, "&bJoin Team", List.of("&7Pick an open team.")));
        inv.setItem(14, item(Material.BARRIER, "&cLeave Team", List.of("&7Leave your current team.")));
        inv.setItem(16, item(Material.BOOK, "&eView Teams", List.of("&7See team rosters.")));
        player.openInventory(inv);
    }

    public void openJoinMenu(Player player) {
        MenuHolder holder = new MenuHolder(MenuHolder.MenuType.TEAM_JOIN);
        Inventory inv = Bukkit.createInventory(holder, 27, Text.s("&8Join Team"));
        holder.setInventory(inv);
        fill(inv);

        // Teams fill slots 10 to 16, so at most seven are listed and further teams are left out;
        // with three teams they take 10, 11 and 12 and slot ends at 13.
        int slot = 10;
        for (RotiTeam team : teamManager.getTeams()) {
            if (slot > 16) {
                break;
            }
            List<String> lore = new ArrayList<>();
            lore.add("&7Leader: &f" + team.getLeaderName());
            lore.add("&7Players: &f" + team.size() + "/" + plugin.getDataManager().getMaxPlayersPerTeam());
            lore.add("&7Click to join.");
            inv.setItem(slot, item(Material.PLAYER_HEAD, "&a" + team.getName(), lore));
            // Records which team this slot stands for; onInventoryClick reads it back to pick the
            // team to join.
            holder.setValue(slot, team.getName());
            slot++;
        }
        // Slot still at 10 means the loop placed nothing, so a barrier goes in the centre slot 13.
        if (slot == 10) {
            inv.setItem(13, item(Material.BARRIER, "&cNo Teams", List.of("&7Create one first.")));
        }
        player.openInventory(inv);
    }

    public void openViewMenu(Player player) {
        MenuHolder holder = new MenuHolder(MenuHolder.MenuType.TEAM_VIEW);
        Inventory inv = Bukkit.createInventory(holder, 27, Text.s("&8View Teams"));
        holder.setInventory(inv);
        fill(inv);

        // Same 10 to 16 layout as the join menu, but no slot values are stored and TEAM_VIEW has
        // no click branch, so clicks here do nothing.
        int slot = 10;
        for (RotiTeam team : teamManager.getTeams()) {
            if (slot > 16) {
                break;
            }
            List<String> lore = new ArrayList<>();
            lore.add("&7Leader: &f" + team.getLeaderName());
            lore.add("&7Members: &f" + team.getMemberNames());
            inv.setItem(slot, item(Material.BOOK, "&e" + team.getName(), lore));
            slot++;
        }
        if (slot == 10) {
            inv.setItem(13, item(Material.BARRIER, "&cNo Teams", List.of("&7No teams have been created.")));
        }
        player.openInventory(inv);
    }

    /**
     * The holder is a KitEditorHolder, not a MenuHolder, so the click and drag handlers leave
     * these 54 slots editable and onInventoryClose saves them.
     */
    public void openKitEditor(Player player, String kitName) {
        KitEditorHolder holder = new KitEditorHolder(kitName);
        Inventory inv = Bukkit.createInventory(holder, 54, Text.s("&8Kit Editor: " + kitName));
        holder.setInventory(inv);
        inv.setContents(kitManager.getKitContents(kitName));
        player.openInventory(inv);
    }

    /**
     * Every click while a MenuHolder inventory is on top is cancelled, including clicks in the
     * player's own inventory below it, so nothing can be moved in or out; HIGHEST priority makes
     * this listener run after lower-priority ones.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        if (!(event.getView().getTopInventory().getHolder() instanceof MenuHolder holder)) {
            return;
        }
        event.setCancelled(true);
        // Raw slots at or past the top size belong to the player's inventory, and a negative one
        // is a click outside the window; both stay cancelled but trigger nothing.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getView().getTopInventory().getSize()) {
            return;
        }

        int slot = event.getRawSlot();
        if (holder.getType() == MenuHolder.MenuType.TEAMS_MAIN) {
            handleMainMenuClick(player, slot);
        } else if (holder.getType() == MenuHolder.MenuType.TEAM_JOIN) {
            // Acts only when the holder has a team name stored for this slot, as set by
            // openJoinMenu.
            String teamName = holder.getValue(slot);
            if (teamName != null) {
                teamManager.joinTeam(player, teamName);
                player.closeInventory();
            }
        }
    }

    /**
     * Drags are a separate event from clicks, so they are cancelled too to keep menu items in
     * place.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof MenuHolder) {
            event.setCancelled(true);
        }
    }

    /**
     * Saves only for players with zenratra.admin, and not while the game is STARTING or RUNNING;
     * in either case the edits are simply discarded.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }
        if (!(event.getInventory().getHolder() instanceof KitEditorHolder holder)) {
            return;
        }
        if (!player.hasPermission("zenratra.admin")) {
            return;
        }
        if (gameManager.getState() == GameState.STARTING || gameManager.getState() == GameState.RUNNING) {
            Text.msg(player, "&cKit changes were not saved during the event.");
            return;
        }
        kitManager.saveKit(holder.getKitName(), event.getInventory());
        Text.msg(player, "&aSaved kit &f" + holder.getKitName() + "&a.");
    }

    /**
     * Chat events arrive off the main thread, hence the concurrent set. remove both tests and
     * consumes the wait, so only the one next message is taken and later chat passes through.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeamNameChat(AsyncPlayerChatEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        if (!awaitingTeamNames.remove(uuid)) {
            return;
        }
        event.setCancelled(true);
        String input = event.getMessage();
        // The player is looked up again by UUID inside the main-thread task because they may have
        // left before it runs.
        Bukkit.getScheduler().runTask(plugin, () -> {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null) {
                return;
            }
            // The wait was already removed above, so cancel ends the prompt with no team.
            if ("cancel".equalsIgnoreCase(input)) {
                Text.msg(player, "&cTeam creation cancelled.");
                return;
            }
            teamManager.createTeam(player, input);
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // A name not typed before leaving is not waited for after a rejoin.
        awaitingTeamNames.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Slot numbers match the buttons placed in openTeamsMenu; any other slot falls to the empty
     * default.
     */
    private void handleMainMenuClick(Player player, int slot) {
        switch (slot) {
            case 10 -> {
                // Only creation is blocked outside WAITING here; join and leave go straight to the
                // team manager.
                if (gameManager.getState() != GameState.WAITING) {
                    Text.msg(player, "&cTeams cannot be changed during the event.");
                    return;
                }
                // The inventory is closed so the player can type; the wait lasts until their next
                // chat message or until they quit.
                awaitingTeamNames.add(player.getUniqueId());
                player.closeInventory();
                Text.msg(player, "&aType your team name in chat.");
                Text.msg(player, "&7Type &fcancel &7to stop.");
            }
            case 12 -> openJoinMenu(player);
            case 14 -> {
                teamManager.leaveTeam(player);
                player.closeInventory();
            }
            case 16 -> openViewMenu(player);
            default -> {
            }
        }
    }

    /**
     * Every slot gets the pane first, so callers then overwrite only the slots they use.
     */
    private void fill(Inventory inv) {
        ItemStack filler = item(Material.GRAY_STAINED_GLASS_PANE, "&8", List.of());
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }
    }

    /**
     * Colours the name and each lore line through Text.s and hides attribute, enchant and
     * unbreakable tooltips; if the material yields no meta the bare item is returned.
     */
    private ItemStack item(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Text.s(name));
            List<String> coloredLore = new ArrayList<>();
            for (String line : lore) {
                coloredLore.add(Text.s(line));
            }
            meta.setLore(coloredLore);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
            item.setItemMeta(meta);
        }
        return item;
    }
}
