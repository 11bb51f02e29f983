/*
 * Routes every /zenratra subcommand to a handler that checks the sender and then hands the work to
 * the arena, team, game, GUI or kit manager, replying with colour-coded text through Text.
 * Handlers run any player check before any permission check, so each failure sends exactly one
 * message and stops there. Kit edits and deletes are refused while the game state is STARTING or
 * RUNNING. Tab completion builds suggestions from the same subcommand names, adding admin-only
 * ones for holders of zenratra.admin and drawing team, kit and online-player names from the
 * managers and the server.
 */
package com.zenratra.event;

import com.zenratra.event.model.GameState;
import com.zenratra.event.model.RotiTeam;
import com.zenratra.event.util.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * Single executor and tab completer for every /zenratra subcommand. Subcommands are matched
 * case-insensitively, and each handler does its own player and permission checks.
 */
public final class CommandManager implements CommandExecutor, TabCompleter {
    private final Main plugin;
    private final DataManager dataManager;
    private final ArenaManager arenaManager;
    private final TeamManager teamManager;
    private final GameManager gameManager;
    private final GUIManager guiManager;
    private final KitManager kitManager;

    public CommandManager(Main plugin, DataManager dataManager, ArenaManager arenaManager, TeamManager teamManager,
                          GameManager gameManager, GUIManager guiManager, KitManager kitManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.arenaManager = arenaManager;
        this.teamManager = teamManager;
        this.gameManager = gameManager;
        this.guiManager = guiManager;
        this.kitManager = kitManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /zenratra shows the help page instead of failing.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Locale.ROOT lowercasing makes "SetLobby" and "SETLOBBY" match the same case label
        // whatever the server's default locale is.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "setlobby" -> handleSetLobby(sender);
            case "setarena" -> handleSetArena(sender, args);
            case "setspawn" -> handleSetSpawn(sender, args);
            case "teams" -> handleTeams(sender);
            case "invite" -> handleInvite(sender, args);
            case "kick" -> handleKick(sender, args);
            case "disband" -> handleDisband(sender);
            case "accept" -> handleAccept(sender);
            case "deny" -> handleDeny(sender);
            case "kit" -> handleKit(sender, args);
            case "start" -> handleStart(sender);
            case "stop" -> handleStop(sender);
            case "reload" -> handleReload(sender);
            // An unknown subcommand falls back to help rather than an error message.
            default -> sendHelp(sender);
        }
        // Returning true in every path stops Bukkit from printing the plugin.yml usage line after
        // the handler's own message.
        return true;
    }

    private void handleSetLobby(CommandSender sender) {
        // The player check runs first and || short-circuits, so a console sender gets only the
        // players-only message, never a permission message as well.
        Player player = requirePlayer(sender);
        if (player == null || !requireAdmin(sender)) {
            return;
        }
        arenaManager.setLobby(player.getLocation());
        Text.msg(sender, "&aLobby set.");
    }

    private void handleSetArena(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null || !requireAdmin(sender)) {
            return;
        }
        // Only pos1 or pos2 in any case passes: "POS2" is accepted, while "pos3" or a missing
        // argument prints the usage line.
        if (args.length < 2 || (!args[1].equalsIgnoreCase("pos1") && !args[1].equalsIgnoreCase("pos2"))) {
            Text.msg(sender, "&cUse /zenratra setarena pos1 or pos2.");
            return;
        }
        // The argument goes on as typed, so "POS1" reaches setArenaPosition in upper case, while
        // the reply always echoes it in lower case.
        arenaManager.setArenaPosition(args[1], player.getLocation());
        Text.msg(sender, "&aArena &f" + args[1].toLowerCase(Locale.ROOT) + " &aset.");
    }

    private void handleSetSpawn(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null || !requireAdmin(sender)) {
            return;
        }
        if (args.length < 2) {
            Text.msg(sender, "&cUse /zenratra setspawn <team>.");
            return;
        }
        // The team is looked up through the team manager, and its own getName() is used for
        // storage and the reply, not the text the admin typed.
        RotiTeam team = teamManager.getTeamByName(args[1]);
        if (team == null) {
            Text.msg(sender, "&cThat team does not exist.");
            return;
        }
        arenaManager.setTeamSpawn(team.getName(), player.getLocation());
        Text.msg(sender, "&aSpawn set for &f" + team.getName() + "&a.");
    }

    private void handleTeams(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player == null || !requireUse(sender)) {
            return;
        }
        guiManager.openTeamsMenu(player);
    }

    private void handleInvite(CommandSender sender, String[] args) {
        Player leader = requirePlayer(sender);
        if (leader == null) {
            return;
        }
        if (args.length < 2) {
            Text.msg(sender, "&cUse /zenratra invite <player>.");
            return;
        }
        // Bukkit.getPlayer matches online players by name, taking a partial name as the closest
        // match, and returns null when nobody matches.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            Text.msg(sender, "&cThat player is not online.");
            return;
        }
        teamManager.invite(leader, target);
    }

    private void handleKick(CommandSender sender, String[] args) {
        Player leader = requirePlayer(sender);
        if (leader == null) {
            return;
        }
        if (args.length < 2) {
            Text.msg(sender, "&cUse /zenratra kick <player>.");
            return;
        }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            Text.msg(sender, "&cThat player is not online.");
            return;
        }
        teamManager.kick(leader, target);
    }

    private void handleDisband(CommandSender sender) {
        Player leader = requirePlayer(sender);
        if (leader != null) {
            teamManager.disband(leader);
        }
    }

    private void handleAccept(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player != null && requireUse(sender)) {
            teamManager.acceptInvite(player);
        }
    }

    private void handleDeny(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player != null && requireUse(sender)) {
            teamManager.denyInvite(player);
        }
    }

    private void handleKit(CommandSender sender, String[] args) {
        // The admin check covers every kit action, list included, before the action word is even
        // read.
        if (!requireAdmin(sender)) {
            return;
        }
        if (args.length < 2) {
            sendKitHelp(sender);
            return;
        }
        String action = args[1].toLowerCase(Locale.ROOT);
        switch (action) {
            case "edit" -> {
                Player player = requirePlayer(sender);
                if (player == null) {
                    return;
                }
                // Only STARTING and RUNNING block the editor; any other state lets it open.
                if (gameManager.getState() == GameState.STARTING || gameManager.getState() == GameState.RUNNING) {
                    Text.msg(sender, "&cKits cannot be changed during a match.");
                    return;
                }
                if (args.length < 3) {
                    Text.msg(sender, "&cUse /zenratra kit edit <name>.");
                    return;
                }
                // The name is validated before the editor opens, so an invalid name never reaches
                // the GUI manager.
                if (!kitManager.isValidKitName(args[2])) {
                    Text.msg(sender, "&cKit names may use letters, numbers, dash, and underscore.");
                    return;
                }
                guiManager.openKitEditor(player, args[2]);
            }
            case "setdefault" -> {
                if (args.length < 3) {
                    Text.msg(sender, "&cUse /zenratra kit setdefault <name>.");
                    return;
                }
                // setDefaultKit reports failure with false, which is shown as a missing kit.
                if (!kitManager.setDefaultKit(args[2])) {
                    Text.msg(sender, "&cThat kit does not exist.");
                    return;
                }
                Text.msg(sender, "&aDefault kit set to &f" + args[2] + "&a.");
            }
            case "delete" -> {
                if (gameManager.getState() == GameState.STARTING || gameManager.getState() == GameState.RUNNING) {
                    Text.msg(sender, "&cKits cannot be changed during a match.");
                    return;
                }
                if (args.length < 3) {
                    Text.msg(sender, "&cUse /zenratra kit delete <name>.");
                    return;
                }
                // A false result is shown as covering both a missing kit and the default kit.
                if (!kitManager.deleteKit(args[2])) {
                    Text.msg(sender, "&cThat kit does not exist or is the default kit.");
                    return;
                }
                Text.msg(sender, "&aKit deleted.");
            }
            case "list" -> {
                // Players get the kit manager's own listing; the console, which cannot receive it,
                // gets two plain lines with the kit names and the default.
                if (sender instanceof Player player) {
                    kitManager.sendKitList(player);
                } else {
                    Text.msg(sender, "&6Kits: &f" + String.join(", ", kitManager.getKitNames()));
                    Text.msg(sender, "&6Default: &f" + kitManager.getDefaultKit());
                }
            }
            default -> sendKitHelp(sender);
        }
    }

    private void handleStart(CommandSender sender) {
        if (!requireAdmin(sender)) {
            return;
        }
        gameManager.startEvent(sender);
    }

    private void handleStop(CommandSender sender) {
        if (!requireAdmin(sender)) {
            return;
        }
        gameManager.stopEvent(sender);
    }

    private void handleReload(CommandSender sender) {
        if (!requireAdmin(sender)) {
            return;
        }
        // The config file is reread first, then the arena and kit managers reload, all before the
        // confirmation is sent.
        dataManager.reload();
        arenaManager.reload();
        kitManager.reload();
        Text.msg(sender, "&aConfiguration reloaded.");
    }

    /**
     * Messages non-players and returns null, so every caller must stop on a null result.
     */
    private Player requirePlayer(CommandSender sender) {
        if (sender instanceof Player player) {
            return player;
        }
        Text.msg(sender, "&cOnly players can use that command.");
        return null;
    }

    /**
     * Sends the permission message itself on failure, so callers only need to return.
     */
    private boolean requireAdmin(CommandSender sender) {
        if (!sender.hasPermission("zenratra.admin")) {
            Text.msg(sender, "&cYou do not have permission.");
            return false;
        }
        return true;
    }

    /**
     * zenratra.use guards the team menu, accept and deny; the admin node is checked separately.
     */
    private boolean requireUse(CommandSender sender) {
        if (!sender.hasPermission("zenratra.use")) {
            Text.msg(sender, "&cYou do not have permission.");
            return false;
        }
        return true;
    }

    private void sendHelp(CommandSender sender) {
        Text.raw(sender, "&8&m----------------");
        Text.raw(sender, "&cCosa PvP Commands");
        Text.raw(sender, "&f/zenratra teams &7- team menu");
        Text.raw(sender, "&f/zenratra invite <player>");
        Text.raw(sender, "&f/zenratra accept &7- accept invite");
        Text.raw(sender, "&f/zenratra deny &7- deny invite");
        Text.raw(sender, "&f/zenratra disband");
        // Admin lines are shown only to senders holding zenratra.admin, matching the checks in the
        // handlers.
        if (sender.hasPermission("zenratra.admin")) {
            Text.raw(sender, "&f/zenratra setlobby");
            Text.raw(sender, "&f/zenratra setarena pos1|pos2");
            Text.raw(sender, "&f/zenratra setspawn <team>");
            Text.raw(sender, "&f/zenratra kit edit|setdefault|delete|list");
            Text.raw(sender, "&f/zenratra start");
            Text.raw(sender, "&f/zenratra stop");
        }
        Text.raw(sender, "&8&m----------------");
    }

    private void sendKitHelp(CommandSender sender) {
        Text.raw(sender, "&8&m----------------");
        Text.raw(sender, "&cKit Commands");
        Text.raw(sender, "&f/zenratra kit edit <name>");
        Text.raw(sender, "&f/zenratra kit setdefault <name>");
        Text.raw(sender, "&f/zenratra kit delete <name>");
        Text.raw(sender, "&f/zenratra kit list");
        Text.raw(sender, "&8&m----------------");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list is returned when nothing fits, which leaves the client with no
        // suggestions.
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            // For an admin typing "se", the added names give setarena, setlobby and setspawn after
            // sorting; without the admin node "se" matches nothing.
            List<String> base = new ArrayList<>(List.of("teams", "invite", "kick", "disband", "accept", "deny"));
            if (sender.hasPermission("zenratra.admin")) {
                base.addAll(List.of("setlobby", "setarena", "setspawn", "kit", "start", "stop", "reload"));
            }
            StringUtil.copyPartialMatches(args[0], base, completions);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("setarena") && sender.hasPermission("zenratra.admin")) {
            // Arena positions are offered only to admins, matching the check in handleSetArena.
            StringUtil.copyPartialMatches(args[1], List.of("pos1", "pos2"), completions);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("setspawn") && sender.hasPermission("zenratra.admin")) {
            // Team names come from the team manager at the moment of completion, so new teams show
            // up at once.
            StringUtil.copyPartialMatches(args[1], teamManager.getTeamNames(), completions);
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("invite") || args[0].equalsIgnoreCase("kick"))) {
            List<String> names = new ArrayList<>();
            // Every online player is offered, the sender included.
            for (Player player : Bukkit.getOnlinePlayers()) {
                names.add(player.getName());
            }
            StringUtil.copyPartialMatches(args[1], names, completions);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("kit") && sender.hasPermission("zenratra.admin")) {
            StringUtil.copyPartialMatches(args[1], List.of("edit", "setdefault", "delete", "list"), completions);
        } else if (args.length == 3 && args[0].equalsIgnoreCase("kit") && sender.hasPermission("zenratra.admin")
                && (args[1].equalsIgnoreCase("setdefault") || args[1].equalsIgnoreCase("delete"))) {
            // Kit names are suggested only for setdefault and delete, which act on existing kits;
            // edit takes a name that may not exist yet.
            StringUtil.copyPartialMatches(args[2], kitManager.getKitNames(), completions);
        }
        // copyPartialMatches keeps the source order, so the result is sorted afterwards for a
        // stable alphabetical list.
        Collections.sort(completions);
        return completions;
    }
}
