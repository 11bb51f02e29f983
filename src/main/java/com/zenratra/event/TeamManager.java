/*
 * Keeps the roster of player teams in memory and handles the team commands: create, join, leave,
 * invite with accept or deny, kick and disband. Two maps must stay in step: teams holds each
 * RotiTeam under its lowercased name, and playerTeams points each member's UUID at a team key, so
 * every lookup goes UUID to key to team. Each mutating command first passes canChangeTeams, which
 * blocks changes once a GameManager is set and its state has left WAITING; accepting an invite
 * reaches that check through joinTeam. Team limits and the create cooldown are read from
 * DataManager on every call, and all feedback goes out through Text.
 */
package com.zenratra.event;

import com.zenratra.event.model.GameState;
import com.zenratra.event.model.RotiTeam;
import com.zenratra.event.util.Text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class TeamManager {
    private final Main plugin;
    private final DataManager dataManager;
    /**
     * Team registry keyed by normalize(name), so "Red" and "RED" collide and cannot both exist.
     */
    private final Map<String, RotiTeam> teams = new HashMap<>();
    /**
     * Reverse index from member UUID to team key; a player has at most one entry, which is what
     * lets every command check "already in a team".
     */
    private final Map<UUID, String> playerTeams = new HashMap<>();
    /**
     * Time in epoch millis of each player's last successful create; entries are never cleared
     * here, so the cooldown outlives disbanding.
     */
    private final Map<UUID, Long> createCooldowns = new HashMap<>();
    /**
     * Keyed by the invited player, so a newer invite replaces any older one for that player.
     */
    private final Map<UUID, PendingInvite> pendingInvites = new HashMap<>();
    /**
     * Stays null until setGameManager is called; while null, canChangeTeams allows every change.
     */
    private GameManager gameManager;

    public TeamManager(Main plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    public void setGameManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * Checks run in order: game state, existing membership, name format, duplicate name, team
     * limit, then cooldown; the cooldown is stamped only when every check passes, so a rejected
     * attempt does not restart it.
     */
    public boolean createTeam(Player player, String requestedName) {
        if (player == null) return false;
        if (!canChangeTeams(player)) return false;
        if (getTeam(player) != null) {
            Text.msg(player, "&cYou are already in a team.");
            return false;
        }
        String name = requestedName == null ? "" : requestedName.trim();
        // Accepts 3 to 10 ASCII letters, digits or underscores; a null name becomes "" and fails
        // here.
        if (!name.matches("[A-Za-z0-9_]{3,10}")) {
            Text.msg(player, "&cTeam names must be 3-10 letters, numbers, or underscores.");
            return false;
        }
        String key = normalize(name);
        if (teams.containsKey(key)) {
            Text.msg(player, "&cThat team already exists.");
            return false;
        }
        if (teams.size() >= dataManager.getMaxTeams()) {
            Text.msg(player, "&cThe team limit has been reached.");
            return false;
        }
        long now = System.currentTimeMillis();
        // The configured cooldown is in seconds. Worked example: 30 s gives 30000 ms; if 12500 ms
        // have passed, (17500 + 999) / 1000 = 18, so the message rounds the wait up to whole
        // seconds.
        long cooldownMillis = dataManager.getTeamCreateCooldown() * 1000L;
        Long lastCreate = createCooldowns.get(player.getUniqueId());
        if (lastCreate != null && now - lastCreate < cooldownMillis) {
            long remaining = Math.max(1L, (cooldownMillis - (now - lastCreate) + 999L) / 1000L);
            Text.msg(player, "&cWait " + remaining + "s before creating another team.");
            return false;
        }
        RotiTeam team = new RotiTeam(name, player.getUniqueId());
        teams.put(key, team);
        playerTeams.put(player.getUniqueId(), key);
        createCooldowns.put(player.getUniqueId(), now);
        Text.broadcast("&aTeam &f" + name + " &awas created by &f" + player.getName() + "&a.");
        return true;
    }

    public boolean joinTeam(Player player, String teamName) {
        if (player == null) return false;
        if (!canChangeTeams(player)) return false;
        if (getTeam(player) != null) {
            Text.msg(player, "&cYou are already in a team.");
            return false;
        }
        // Lookup is case-insensitive; acceptInvite passes the stored team key through the same
        // normalize.
        RotiTeam team = teams.get(normalize(teamName));
        if (team == null) {
            Text.msg(player, "&cThat team does not exist.");
            return false;
        }
        // Capacity is checked again at join time because the team may have filled after the invite
        // was sent.
        if (team.size() >= dataManager.getMaxPlayersPerTeam()) {
            Text.msg(player, "&cThat team is full.");
            return false;
        }
        team.addMember(player.getUniqueId());
        playerTeams.put(player.getUniqueId(), team.getKey());
        // Joining by any route discards the player's pending invite, even one from a different
        // team.
        pendingInvites.remove(player.getUniqueId());
        Text.msg(player, "&aYou joined &f" + team.getName() + "&a.");
        messageTeam(team, "&f" + player.getName() + " &ajoined the team.");
        return true;
    }

    public boolean leaveTeam(Player player) {
        if (player == null) return false;
        if (!canChangeTeams(player)) return false;
        RotiTeam team = getTeam(player);
        if (team == null) {
            Text.msg(player, "&cYou are not in a team.");
            return false;
        }
        // Passing true lets removeMember broadcast if this departure leaves the team empty.
        removeMember(player.getUniqueId(), team, true);
        Text.msg(player, "&aYou left &f" + team.getName() + "&a.");
        return true;
    }

    public boolean invite(Player leader, Player target) {
        if (leader == null || target == null) return false;
        if (!canChangeTeams(leader)) return false;
        RotiTeam team = getTeam(leader);
        if (team == null || !team.isLeader(leader.getUniqueId())) {
            Text.msg(leader, "&cOnly team leaders can invite players.");
            return false;
        }
        if (getTeam(target) != null) {
            Text.msg(leader, "&cThat player is already in a team.");
            return false;
        }
        if (team.size() >= dataManager.getMaxPlayersPerTeam()) {
            Text.msg(leader, "&cYour team is full.");
            return false;
        }
        // The invite expires 60000 ms (one minute) after sending; isExpired compares against this
        // absolute time.
        pendingInvites.put(target.getUniqueId(), new PendingInvite(team.getKey(), leader.getUniqueId(), System.currentTimeMillis() + 60000L));
        Text.msg(leader, "&aInvite sent to &f" + target.getName() + "&a.");
        Text.msg(target, "&f" + leader.getName() + " &ainvited you to &f" + team.getName() + "&a.");
        Text.msg(target, "&7Use &f/zenratra accept &7or &f/zenratra deny&7.");
        return true;
    }

    public boolean acceptInvite(Player player) {
        if (player == null) return false;
        PendingInvite invite = pendingInvites.get(player.getUniqueId());
        // An expired invite is dropped here; a valid one stays until joinTeam succeeds, so a
        // failed join (full team, event running) leaves it to retry.
        if (invite == null || invite.isExpired()) {
            pendingInvites.remove(player.getUniqueId());
            Text.msg(player, "&cYou do not have a valid invite.");
            return false;
        }
        boolean joined = joinTeam(player, invite.teamKey());
        Player leader = Bukkit.getPlayer(invite.leader());
        if (joined && leader != null) {
            Text.msg(leader, "&f" + player.getName() + " &aaccepted your invite.");
        }
        return joined;
    }

    public boolean denyInvite(Player player) {
        if (player == null) return false;
        // Removed before the validity check, so an expired invite is cleared as a side effect of
        // denying it.
        PendingInvite invite = pendingInvites.remove(player.getUniqueId());
        if (invite == null || invite.isExpired()) {
            Text.msg(player, "&cYou do not have a valid invite.");
            return false;
        }
        Player leader = Bukkit.getPlayer(invite.leader());
        if (leader != null) Text.msg(leader, "&f" + player.getName() + " &cdenied your invite.");
        Text.msg(player, "&aInvite denied.");
        return true;
    }

    public boolean kick(Player leader, Player target) {
        if (leader == null || target == null) return false;
        if (!canChangeTeams(leader)) return false;
        RotiTeam team = getTeam(leader);
        if (team == null || !team.isLeader(leader.getUniqueId())) {
            Text.msg(leader, "&cOnly team leaders can kick players.");
            return false;
        }
        if (!team.contains(target.getUniqueId())) {
            Text.msg(leader, "&cThat player is not in your team.");
            return false;
        }
        // With the self-kick excluded, the leader stays in the team, so a kick never leaves it
        // empty.
        if (leader.getUniqueId().equals(target.getUniqueId())) {
            Text.msg(leader, "&cUse disband or leave instead.");
            return false;
        }
        removeMember(target.getUniqueId(), team, false);
        Text.msg(target, "&cYou were kicked from &f" + team.getName() + "&c.");
        Text.msg(leader, "&aKicked &f" + target.getName() + "&a.");
        return true;
    }

    public boolean disband(Player leader) {
        if (leader == null) return false;
        if (!canChangeTeams(leader)) return false;
        RotiTeam team = getTeam(leader);
        if (team == null || !team.isLeader(leader.getUniqueId())) {
            Text.msg(leader, "&cOnly team leaders can disband teams.");
            return false;
        }
        // Iterates over a copy of the member list; only the lookup maps are cleared, and the
        // RotiTeam object itself keeps its members.
        List<UUID> members = new ArrayList<>(team.getMembers());
        for (UUID uuid : members) {
            playerTeams.remove(uuid);
            Player online = Bukkit.getPlayer(uuid);
            if (online != null) Text.msg(online, "&cYour team was disbanded.");
        }
        // Pending invites to this team are not cleared; accepting one later fails at joinTeam with
        // "does not exist".
        teams.remove(team.getKey());
        Text.broadcast("&cTeam &f" + team.getName() + " &cwas disbanded.");
        return true;
    }

    /**
     * Shared by leave and kick: drops the member, deletes the team once it is empty, and otherwise
     * hands leadership on when needed.
     */
    private void removeMember(UUID uuid, RotiTeam team, boolean announce) {
        team.removeMember(uuid);
        playerTeams.remove(uuid);
        if (team.size() <= 0) {
            teams.remove(team.getKey());
            if (announce) Text.broadcast("&cTeam &f" + team.getName() + " &cwas removed.");
        } else if (team.isLeader(uuid)) {
            UUID nextLeader = team.promoteNextLeader();
            if (nextLeader != null) {
                Player promoted = Bukkit.getPlayer(nextLeader);
                if (promoted != null) Text.msg(promoted, "&aYou are now the team leader.");
            }
        }
    }

    public void messageTeam(RotiTeam team, String message) {
        if (team == null) return;
        for (Player player : team.getOnlineMembers()) Text.msg(player, message);
    }

    private boolean canChangeTeams(Player player) {
        // Any state other than WAITING (STARTING, RUNNING, ENDING) blocks changes and tells the
        // player why.
        if (gameManager != null && gameManager.getState() != GameState.WAITING) {
            Text.msg(player, "&cTeams cannot be changed during the event.");
            return false;
        }
        return true;
    }

    public RotiTeam getTeam(Player player) {
        return player == null ? null : getTeam(player.getUniqueId());
    }

    public RotiTeam getTeam(UUID uuid) {
        String key = playerTeams.get(uuid);
        return key == null ? null : teams.get(key);
    }

    public RotiTeam getTeamByName(String name) {
        return teams.get(normalize(name));
    }

    public String getTeamName(UUID uuid) {
        RotiTeam team = getTeam(uuid);
        return team == null ? null : team.getName();
    }

    /**
     * Players with no team never match, even each other, since a null first key returns false.
     */
    public boolean isSameTeam(UUID first, UUID second) {
        String firstTeam = playerTeams.get(first);
        String secondTeam = playerTeams.get(second);
        return firstTeam != null && firstTeam.equals(secondTeam);
    }

    public Collection<RotiTeam> getTeams() {
        // Returns the live values view of the registry, so later creates and removals show through
        // it.
        return teams.values();
    }

    public List<String> getTeamNames() {
        List<String> names = new ArrayList<>();
        for (RotiTeam team : teams.values()) names.add(team.getName());
        // Builds a fresh list of display names sorted ignoring case, so callers may modify it
        // freely.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    public int getTeamCount() {
        return teams.size();
    }

    public boolean hasTeams() {
        return !teams.isEmpty();
    }

    private String normalize(String value) {
        // Locale.ROOT keeps lowercasing independent of the server's default locale; null maps to
        // "", which never matches a stored key because names need at least 3 characters.
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    /**
     * Records the target team key, the inviting leader for reply messages, and an absolute expiry
     * in epoch millis.
     */
    private record PendingInvite(String teamKey, UUID leader, long expiresAt) {
        private boolean isExpired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }
}
