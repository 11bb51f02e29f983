/*
 * Checks behaviour across the whole plug-in through typed lines. Covers the config written on
 * enable and kept across a restart, help and tab completion that show admin words only to ops,
 * arena locations saved where the player stands, and reload reading an edited config file.
 */
package com.zenratra.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class PluginTest extends StandInTest {

    @Test
    void enableWritesConfigAndDataSavedBeforeDisableComesBack() throws Exception {
        // The default config is already on disk right after enable.
        assertEquals(4, savedConfig().getInt("max-teams", 0));
        run("join alice op", "alice /zenratra setlobby",
                "alice /zenratra kit edit pvp", "alice put 0 GOLDEN_APPLE", "alice close");
        // Lobby and kit survive the restart, so the lobby is no longer named as missing and the
        // kit still holds its apple.
        restart();
        String out = run("join alice op", "alice /zenratra teams", "alice click 10", "alice chat Red",
                "alice /zenratra start", "alice /zenratra kit edit pvp", "alice look");
        assertTold(out, "alice", "&cNot set: &farena pos1, arena pos2, spawn of Red");
        assertTrue(out.contains("[alice] 0 GOLDEN_APPLE x1"), out);
    }

    @Test
    void helpShowsAdminLinesToAdminsOnly() {
        String out = run("join alice op", "join bob", "alice /zenratra", "bob /zenratra nonsense");
        assertTrue(out.contains("[alice] " + shown("&f/zenratra start")), out);
        assertTrue(out.contains("[bob] " + shown("&f/zenratra teams &7- team menu")), out);
        assertFalse(out.contains("[bob] " + shown("&f/zenratra start")), out);
    }

    @Test
    void arenaSetupIsSavedWhereThePlayerStoodAndRefusedToOthers() {
        // POS2 is accepted as pos2, pos3 is refused, and setspawn needs an existing team. bob
        // lacks permission, and the console cannot use a command that needs a position.
        String out = run("join alice op", "join bob", "alice tp 3 70 -4", "alice /zenratra setlobby",
                "alice tp 10 64 20", "alice /zenratra setarena POS2", "alice /zenratra setarena pos3",
                "alice /zenratra setspawn nope", "bob /zenratra setlobby", "/zenratra setarena pos1");
        assertTold(out, "alice", "&aLobby set.");
        assertTold(out, "alice", "&aArena &fpos2 &aset.");
        assertTold(out, "alice", "&cUse /zenratra setarena pos1 or pos2.");
        assertTold(out, "alice", "&cThat team does not exist.");
        assertTold(out, "bob", "&cYou do not have permission.");
        assertTold(out, "CONSOLE", "&cOnly players can use that command.");
        // The file holds the positions where alice stood: y 70 for the lobby and z 20 for pos2.
        FileConfiguration saved = savedConfig();
        assertEquals("world", saved.getString("locations.lobby.world"));
        assertEquals(70, saved.getDouble("locations.lobby.y"));
        assertEquals(20, saved.getDouble("locations.arena.pos2.z"));
        // Typed as RED, the spawn is stored under the lower-case key red.
        out = run("alice /zenratra teams", "alice click 10", "alice chat Red", "alice /zenratra setspawn RED");
        assertTold(out, "alice", "&aSpawn set for &fRed&a.");
        assertEquals(10, savedConfig().getDouble("locations.team-spawns.red.x"));
    }

    @Test
    void reloadReadsSettingsArenaAndKitsAgain() throws Exception {
        run("join alice op", "join bob", "alice /zenratra setlobby",
                "alice /zenratra kit edit pvp", "alice put 0 GOLDEN_APPLE", "alice close");
        // Cuts the limit to one team, removes the whole locations section up to the kits line and
        // renames the kit pvp to bow.
        String yaml = Files.readString(configFile().toPath())
                .replace("max-teams: 4", "max-teams: 1")
                .replaceAll("(?s)locations:.*?\nkits:", "kits:")
                .replace("pvp", "bow");
        Files.writeString(configFile().toPath(), yaml);
        // After the reload, bob cannot make a second team and every location counts as missing.
        String out = run("alice /zenratra reload", "alice /zenratra teams", "alice click 10", "alice chat Red",
                "bob /zenratra teams", "bob click 10", "bob chat Blue", "alice /zenratra start", "/zenratra kit list");
        assertTold(out, "alice", "&aConfiguration reloaded.");
        assertTold(out, "bob", "&cThe team limit has been reached.");
        assertTold(out, "alice", "&cNot set: &flobby, arena pos1, arena pos2, spawn of Red");
        assertTold(out, "CONSOLE", "&6Kits: &fbow");
    }

    @Test
    void tabCompletionOffersAdminWordsToAdminsOnly() {
        // A trailing space asks for the options of the next word. bob gets no admin words for "s"
        // but gets player names for invite.
        String out = run("join alice op", "join bob", "alice tab zenratra s", "bob tab zenratra s",
                "alice tab zenratra setarena ", "bob tab zenratra invite a");
        assertTrue(out.contains("[alice] tab: setarena setlobby setspawn start stop"), out);
        assertTrue(out.contains("[bob] tab: \n"), out);
        assertTrue(out.contains("[alice] tab: pos1 pos2"), out);
        assertTrue(out.contains("[bob] tab: alice"), out);
    }
}
