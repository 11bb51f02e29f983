/*
 * Drives a team event from the start command back to the lobby. startEvent checks that teams, the
 * lobby, the arena corners and the spawns exist. It then fixes the online team members as
 * participants and alive players and starts a once-a-second timer whose tick moves through the
 * phases. The death and quit listeners route into eliminate, which shrinks the alive set and ends
 * the match when at most one team remains, while the damage, pearl and apple listeners apply the
 * configured rules to participants. finish is the teardown used after the ending countdown, by
 * stopEvent and by shutdown; it resets the timer, the border, the players and both sets.
 */
package com.zenratra.event;

import com.zenratra.event.model.GameState;
import com.zenratra.event.model.RotiTeam;
import com.zenratra.event.util.Text;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs the event: WAITING, then a countdown while STARTING, the timed match while RUNNING, a short
 * ENDING, and back to WAITING. One task, once a second, moves every phase on and refreshes the
 * sidebar.
 */
public final class GameManager implements Listener {
    /**
     * The match begins on the tick that brings the countdown to zero, which is ten seconds after
     * the start command.
     */
    private static final int COUNTDOWN_SECONDS = 10;
    private static final int ENDING_SECONDS = 5;
    // The border shrinks to this size over the event; a smaller arena starts at this size.
    private static final double FINAL_BORDER_SIZE = 10.0;

    private final Main plugin;
    private final DataManager dataManager;
    private final ArenaManager arenaManager;
    private final TeamManager teamManager;
    private final KitManager kitManager;
    private final ScoreboardManager scoreboardManager;
    /**
     * Filled only by startEvent, so only members online at that moment take part; players who come
     * online later are not added.
     */
    private final Set<UUID> participants = new LinkedHashSet<>();
    // Participants not yet eliminated by death or quitting.
    private final Set<UUID> alive = new HashSet<>();
    private GameState state = GameState.WAITING;
    // Seconds left of the countdown while STARTING, and of the ending while ENDING.
    private int countdown;
    /**
     * Loaded from the event duration when the match begins and counted down once per tick.
     */
    private int remainingTime;
    /**
     * Null outside an event, so finish cancels the task at most once.
     */
    private BukkitTask task;
    /**
     * Kept so finish can reset the border; stays null when border shrinking is off.
     */
    private World borderWorld;

    public GameManager(Main plugin, DataManager dataManager, ArenaManager arenaManager, TeamManager teamManager,
                       KitManager kitManager, ScoreboardManager scoreboardManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.arenaManager = arenaManager;
        this.teamManager = teamManager;
        this.kitManager = kitManager;
        this.scoreboardManager = scoreboardManager;
    }

    public void startEvent(CommandSender sender) {
        if (state != GameState.WAITING) {
            Text.msg(sender, "&cThe event is already running.");
            return;
        }
        if (!teamManager.hasTeams()) {
            Text.msg(sender, "&cThere are no teams.");
            return;
        }
        // Every missing setting is collected before replying, so one message names them all, e.g.
        // "lobby, arena pos2, spawn of Red".
        List<String> missing = new ArrayList<>();
        if (arenaManager.getLobby() == null) missing.add("lobby");
        if (arenaManager.getArenaPosition("pos1") == null) missing.add("arena pos1");
        if (arenaManager.getArenaPosition("pos2") == null) missing.add("arena pos2");
        for (RotiTeam team : teamManager.getTeams()) {
            if (arenaManager.getTeamSpawn(team.getName()) == null) missing.add("spawn of " + team.getName());
        }
        if (!missing.isEmpty()) {
            Text.msg(sender, "&cNot set: &f" + String.join(", ", missing));
            return;
        }
        for (RotiTeam team : teamManager.getTeams()) {
            for (Player player : team.getOnlineMembers()) participants.add(player.getUniqueId());
        }
        alive.addAll(participants);
        state = GameState.STARTING;
        countdown = COUNTDOWN_SECONDS;
        Text.broadcast("&eThe event starts in &f" + countdown + " &eseconds.");
        // The first tick comes after 20 server ticks (one second), then every second after that.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, 20L);
    }

    private void tick() {
        switch (state) {
            case STARTING -> {
                // Pre-decrement: from 10 this broadcasts 9 down to 1. On the tenth tick the value
                // reaches 0 and the match starts instead.
                if (--countdown > 0) {
                    Text.broadcast("&eThe event starts in &f" + countdown + " &eseconds.");
                } else {
                    beginMatch();
                }
            }
            case RUNNING -> {
                // Warnings go out on each whole minute and in the last ten seconds. With 600, the
                // first tick leaves 599, warnings come at 540, 480 and so on and at 10 to 1, and
                // at 0 the event ends with no winner.
                if (--remainingTime <= 0) {
                    Text.broadcast("&cTime is up.");
                    endEvent(null);
                } else if (remainingTime % 60 == 0 || remainingTime <= 10) {
                    Text.broadcast("&eTime left: &f" + Text.timer(remainingTime));
                }
            }
            case ENDING -> {
                if (--countdown <= 0) {
                    finish();
                }
            }
            case WAITING -> {
            }
        }
        // Skipped once finish has set WAITING, so sidebars it just cleared are not drawn again.
        if (state != GameState.WAITING) {
            scoreboardManager.updateParticipants();
        }
    }

    private void beginMatch() {
        state = GameState.RUNNING;
        remainingTime = dataManager.getEventDuration();
        // Only players not eliminated during the countdown are moved and equipped. Offline players
        // are skipped but stay in the alive set.
        for (UUID uuid : alive) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null) continue;
            player.teleport(arenaManager.getTeamSpawn(teamManager.getTeamName(uuid)));
            kitManager.giveKit(player, kitManager.getDefaultKit());
        }
        if (dataManager.isBorderShrinkEnabled()) {
            shrinkBorder();
        }
        Text.broadcast("&aThe event has begun! &eTime left: &f" + Text.timer(remainingTime));
    }

    /**
     * Centres the border between the arena corners, sizes it to the arena and shrinks it over the
     * event's duration.
     */
    private void shrinkBorder() {
        Location pos1 = arenaManager.getArenaPosition("pos1");
        Location pos2 = arenaManager.getArenaPosition("pos2");
        borderWorld = pos1.getWorld();
        WorldBorder border = borderWorld.getWorldBorder();
        // Example: corners at x -10 and 10 and at z -20 and 20 give the centre 0, 0.
        border.setCenter((pos1.getX() + pos2.getX()) / 2, (pos1.getZ() + pos2.getZ()) / 2);
        // The longer side of the rectangle, 40 in that example, so the square border covers the
        // whole arena.
        double span = Math.max(Math.abs(pos1.getX() - pos2.getX()), Math.abs(pos1.getZ() - pos2.getZ()));
        border.setSize(Math.max(FINAL_BORDER_SIZE, span));
        // Snaps to the arena size, then shrinks to the final size over remainingTime seconds. That
        // is the full duration, because this runs as the match begins: 40 to 10 over 600 seconds
        // here.
        border.setSize(FINAL_BORDER_SIZE, remainingTime);
    }

    private void eliminate(Player player) {
        // Deaths and quits outside STARTING and RUNNING are ignored. The result of remove also
        // drops non-participants and players already out, so a death followed by a quit counts
        // once.
        if ((state != GameState.STARTING && state != GameState.RUNNING) || !alive.remove(player.getUniqueId())) {
            return;
        }
        Text.broadcast("&f" + player.getName() + " &cwas eliminated.");
        // During the countdown an elimination is announced but cannot end the event.
        if (state != GameState.RUNNING) return;
        Set<String> teamsLeft = new HashSet<>();
        // One team left wins and none left means no winner. Example: after bob and carol die, Red
        // and Blue each keep one player, and dave's quit leaves only alice, so Red wins.
        for (UUID uuid : alive) teamsLeft.add(teamManager.getTeamName(uuid));
        if (teamsLeft.size() <= 1) {
            endEvent(teamsLeft.isEmpty() ? null : teamsLeft.iterator().next());
        }
    }

    private void endEvent(String winner) {
        // The timer keeps running: tick counts this ending down and then calls finish, and
        // eliminations are ignored meanwhile.
        state = GameState.ENDING;
        countdown = ENDING_SECONDS;
        Text.broadcast(winner == null ? "&eThe event ended with no winner." : "&aTeam &f" + winner + " &awon the event!");
    }

    /**
     * Sends every participant still online back to the lobby without the kit or the sidebar, and
     * lets teams change again.
     */
    private void finish() {
        // Cancelled first, so no further tick runs during or after the teardown.
        if (task != null) {
            task.cancel();
            task = null;
        }
        Location lobby = arenaManager.getLobby();
        // Participants who are offline at this point keep their inventory and location.
        for (UUID uuid : participants) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null) continue;
            player.getInventory().clear();
            if (lobby != null) player.teleport(lobby);
        }
        // Runs before participants is cleared, since it is handed that set.
        scoreboardManager.clearAll(participants);
        if (borderWorld != null) {
            // Puts the border back to its default size, which the tests read as 6.0E7.
            borderWorld.getWorldBorder().reset();
            borderWorld = null;
        }
        participants.clear();
        alive.clear();
        state = GameState.WAITING;
    }

    public void stopEvent(CommandSender sender) {
        if (state == GameState.WAITING) {
            Text.msg(sender, "&cNo event is running.");
            return;
        }
        Text.broadcast("&cThe event was stopped.");
        // Skips the ending countdown, whether the event was STARTING, RUNNING or ENDING.
        finish();
    }

    /**
     * Ends a running event at once when the plugin is disabled.
     */
    public void shutdown() {
        if (state != GameState.WAITING) {
            finish();
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        eliminate(event.getEntity());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        eliminate(event.getPlayer());
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // With friendly fire on, this handler cancels no hit.
        if (dataManager.isFriendlyFire()) return;
        // Only a hit by a playing attacker on a player of the same team is stopped; hits on the
        // other team pass.
        if (event.getEntity() instanceof Player victim && event.getDamager() instanceof Player attacker
                && isPlaying(attacker) && teamManager.isSameTeam(attacker.getUniqueId(), victim.getUniqueId())) {
            event.setCancelled(true);
            Text.msg(attacker, "&cYou cannot hurt your teammates.");
        }
    }

    @EventHandler
    public void onPearl(PlayerInteractEvent event) {
        if (!dataManager.isPearlsDisabled() || !isPlaying(event.getPlayer()) || event.getItem() == null) return;
        // Only right clicks throw a pearl, so left clicks are left alone.
        boolean rightClick = event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK;
        if (rightClick && event.getItem().getType() == Material.ENDER_PEARL) {
            event.setCancelled(true);
            Text.msg(event.getPlayer(), "&cEnder pearls are disabled during the event.");
        }
    }

    @EventHandler
    public void onGapple(PlayerItemConsumeEvent event) {
        if (!dataManager.isGapplesDisabled() || !isPlaying(event.getPlayer())) return;
        Material type = event.getItem().getType();
        if (type == Material.GOLDEN_APPLE || type == Material.ENCHANTED_GOLDEN_APPLE) {
            event.setCancelled(true);
            Text.msg(event.getPlayer(), "&cGolden apples are disabled during the event.");
        }
    }

    /**
     * The match rules apply to participants while the event is STARTING or RUNNING.
     */
    private boolean isPlaying(Player player) {
        // The rules therefore also bind during the countdown, but not during ENDING or for players
        // outside the event.
        return (state == GameState.STARTING || state == GameState.RUNNING) && participants.contains(player.getUniqueId());
    }

    public GameState getState() {
        return state;
    }

    public Set<UUID> getParticipants() {
        return participants;
    }

    public int getAliveCount() {
        return alive.size();
    }

    /**
     * Counts alive players whose team name matches, ignoring case. teamName must not be null,
     * since equalsIgnoreCase is called on it.
     */
    public int getAliveCountForTeam(String teamName) {
        int count = 0;
        for (UUID uuid : alive) {
            if (teamName.equalsIgnoreCase(teamManager.getTeamName(uuid))) count++;
        }
        return count;
    }

    /**
     * Holds the starting countdown or the ending countdown, depending on the state.
     */
    public int getCountdown() {
        return countdown;
    }

    public int getRemainingTime() {
        return remainingTime;
    }
}
