package com.zenratra.event.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One event team: its name as typed, its members in joining order and its leader. Removing a
 * member never changes the leader by itself; TeamManager asks for promoteNextLeader.
 */
public final class RotiTeam {
    private final String name;
    private final List<UUID> members = new ArrayList<>();
    private UUID leader;

    /**
     * The leader starts as the only member.
     */
    public RotiTeam(String name, UUID leader) {
        this.name = name;
        this.leader = leader;
        members.add(leader);
    }

    public String getName() {
        return name;
    }

    /**
     * The key TeamManager stores the team under.
     */
    public String getKey() {
        // Locale.ROOT keeps the key the same whatever the server's locale.
        return name.toLowerCase(Locale.ROOT);
    }

    public int size() {
        return members.size();
    }

    public List<UUID> getMembers() {
        return Collections.unmodifiableList(members);
    }

    public boolean contains(UUID uuid) {
        return members.contains(uuid);
    }

    public void addMember(UUID uuid) {
        // A member already present is not added twice.
        if (!members.contains(uuid)) {
            members.add(uuid);
        }
    }

    public void removeMember(UUID uuid) {
        // Removes by UUID. The leader may still be a removed member until promoteNextLeader runs.
        members.remove(uuid);
    }

    public boolean isLeader(UUID uuid) {
        return leader != null && leader.equals(uuid);
    }

    /**
     * Makes the first remaining member leader; returns null when nobody is left.
     */
    public UUID promoteNextLeader() {
        // The earliest joiner still in the team takes over.
        leader = members.isEmpty() ? null : members.get(0);
        return leader;
    }

    /**
     * Only members on the server now, with offline ones left out.
     */
    public List<Player> getOnlineMembers() {
        List<Player> online = new ArrayList<>();
        for (UUID uuid : members) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) online.add(player);
        }
        return online;
    }

    public String getLeaderName() {
        return nameOf(leader);
    }

    /**
     * Member names joined with ", ", for one lore line.
     */
    public String getMemberNames() {
        List<String> names = new ArrayList<>();
        for (UUID uuid : members) names.add(nameOf(uuid));
        return String.join(", ", names);
    }

    private String nameOf(UUID uuid) {
        // The server's record of the player keeps the name while the player is offline.
        String playerName = uuid == null ? null : Bukkit.getOfflinePlayer(uuid).getName();
        return playerName == null ? "unknown" : playerName;
    }
}
