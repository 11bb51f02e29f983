/*
 * Gives each player a personal sidebar showing game state, timer, team count, alive count, their
 * own team and up to four team alive counts. Each update builds a brand-new scoreboard from
 * current GameManager and TeamManager values rather than editing the old one, stores it per UUID
 * and assigns it to the player. GameManager arrives through setGameManager after construction, and
 * update and updateParticipants do nothing until it is set. clear puts a player back on the
 * server's main scoreboard.
 */
package com.zenratra.event;

import com.zenratra.event.model.RotiTeam;
import com.zenratra.event.util.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public final class ScoreboardManager {
    private final Main plugin;
    private final TeamManager teamManager;
    private final Map<UUID, Scoreboard> scoreboards = new HashMap<>();
    private GameManager gameManager;

    public ScoreboardManager(Main plugin, TeamManager teamManager) {
        this.plugin = plugin;
        this.teamManager = teamManager;
    }

    public void setGameManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * A null player, an unset GameManager or a null Bukkit scoreboard manager each leave the
     * player's current board unchanged.
     */
    public void update(Player player) {
        if (player == null || gameManager == null) {
            return;
        }
        org.bukkit.scoreboard.ScoreboardManager sbManager = Bukkit.getScoreboardManager();
        if (sbManager == null) {
            return;
        }
        Scoreboard board = sbManager.getNewScoreboard();
        Objective objective = board.registerNewObjective("zenratra", "dummy", Text.s("&cCosa PvP"));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        List<String> lines = buildLines(player);
        // Scores count down from the line count so the first line gets the highest score and shows
        // at the top of the sidebar; with 11 lines the scores run 11 to 1.
        int score = lines.size();
        for (int i = 0; i < lines.size(); i++) {
            String entry = uniquePrefix(i) + Text.s(lines.get(i));
            objective.getScore(entry).setScore(score--);
        }

        scoreboards.put(player.getUniqueId(), board);
        player.setScoreboard(board);
    }

    public void updateParticipants() {
        if (gameManager == null) {
            return;
        }
        // Participants who are offline are skipped.
        for (UUID uuid : gameManager.getParticipants()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                update(player);
            }
        }
    }

    /**
     * Resets the player to the shared main scoreboard and drops the stored board.
     */
    public void clear(Player player) {
        if (player == null) {
            return;
        }
        org.bukkit.scoreboard.ScoreboardManager sbManager = Bukkit.getScoreboardManager();
        if (sbManager != null) {
            player.setScoreboard(sbManager.getMainScoreboard());
        }
        scoreboards.remove(player.getUniqueId());
    }

    /**
     * Offline players are skipped, so their stored boards stay in the map.
     */
    public void clearAll(Iterable<UUID> players) {
        for (UUID uuid : players) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                clear(player);
            }
        }
    }

    /**
     * Seven fixed lines plus at most four team lines, so a list never exceeds 11 entries and
     * uniquePrefix always gets an index under 16.
     */
    private List<String> buildLines(Player player) {
        List<String> lines = new ArrayList<>();
        lines.add("&8&m----------------");
        lines.add("&6State: &f" + gameManager.getState().name().toLowerCase(Locale.ROOT));
        lines.add("&6Timer: &f" + plainTimer());
        lines.add("&6Teams: &f" + teamManager.getTeamCount());
        lines.add("&6Alive: &f" + gameManager.getAliveCount());

        RotiTeam ownTeam = teamManager.getTeam(player);
        lines.add("&6Your Team: &f" + (ownTeam == null ? "none" : ownTeam.getName()));
        lines.add("&8&m----------------");

        int shown = 0;
        for (RotiTeam team : teamManager.getTeams()) {
            if (shown >= 4) {
                break;
            }
            // Each team line reads alive members over team size, for example Red: 2/3.
            lines.add("&e" + team.getName() + ": &f" + gameManager.getAliveCountForTeam(team.getName()) + "/" + team.size());
            shown++;
        }
        return lines;
    }

    /**
     * A switch expression over GameState with no default, so adding a state fails to compile until
     * it is given a timer text here.
     */
    private String plainTimer() {
        return switch (gameManager.getState()) {
            case STARTING -> Integer.toString(gameManager.getCountdown());
            case RUNNING -> format(gameManager.getRemainingTime());
            case ENDING -> "ending";
            case WAITING -> "waiting";
        };
    }

    /**
     * Negative seconds show as 00:00; 125 seconds gives 02:05. Locale.US fixes the digits used.
     */
    private String format(int seconds) {
        int safe = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", safe / 60, safe % 60);
    }

    // A distinct color code per line keeps identical line texts from sharing one score entry.
    private String uniquePrefix(int index) {
        ChatColor[] colors = ChatColor.values();
        // Only the first 16 constants are used, one per index; past that the prefix is always
        // WHITE.
        if (index >= 0 && index < 16) {
            return colors[index].toString();
        }
        return ChatColor.WHITE.toString();
    }
}
