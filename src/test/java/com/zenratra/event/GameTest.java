/*
 * Plays whole events with two teams of two and checks the resulting chat, positions, inventories,
 * sidebars and border. Covers the checks made before a start, the countdown and the start of the
 * match, elimination down to one team, the time limit, the match settings and stopping.
 */
package com.zenratra.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenratra.event.util.Text;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class GameTest extends StandInTest {

    @Test
    void startCountsDownThenPutsPlayersAtTheirSpawnsWithTheKit() {
        setUpEvent();
        // The editor opened before the start is closed during the countdown, so its changes are
        // refused; team changes are locked too.
        String out = run("alice /zenratra kit edit default", "/zenratra start", "bob /zenratra teams", "bob click 14",
                "alice /zenratra kit edit x", "alice put 2 BOOK", "alice close");
        assertTold(out, "bob", "&eThe event starts in &f10 &eseconds.");
        assertTold(out, "bob", "&cTeams cannot be changed during the event.");
        assertTold(out, "alice", "&cKits cannot be changed during a match.");
        assertTold(out, "alice", "&cKit changes were not saved during the event.");
        // Ten ticks: the countdown messages end with 1, and the tenth tick starts the match with
        // the 600-second duration.
        out = run("wait 10", "bob where", "alice inv", "dave board");
        assertTold(out, "dave", "&eThe event starts in &f1 &eseconds.");
        assertTold(out, "dave", "&aThe event has begun! &eTime left: &f" + Text.timer(600));
        // bob is in Blue, whose spawn was set at 5 64 0.
        assertTrue(out.contains("[bob] world 5.0 64.0 0.0"), out);
        // The default kit has a golden apple in slot 0 and four pearls in slot 1.
        assertTrue(out.contains("[alice] 0 GOLDEN_APPLE x1\n[alice] 1 ENDER_PEARL x4\n[dave]"), out);
        assertTrue(out.contains(String.join("\n[dave] ", "[dave] " + shown("&cCosa PvP"), "----------------",
                shown("&6State: &frunning"), shown("&6Timer: &f10:00"), shown("&6Teams: &f2"), shown("&6Alive: &f4"),
                shown("&6Your Team: &fBlue"), "----------------")), out);
        assertTrue(out.contains("[dave] " + shown("&eBlue: &f2/2")), out);
    }

    @Test
    void startNamesWhatIsMissing() {
        String out = run("join alice op", "/zenratra start", "alice /zenratra teams", "alice click 10", "alice chat Red",
                "alice /zenratra setarena pos1", "/zenratra start");
        assertTold(out, "CONSOLE", "&cThere are no teams.");
        assertTold(out, "CONSOLE", "&cNot set: &flobby, arena pos2, spawn of Red");
    }

    @Test
    void lastTeamStandingWinsAndEveryoneGoesBackToTheLobby() {
        setUpEvent();
        String out = run("/zenratra start", "wait 10", "bob die", "carol die", "dave quit");
        assertTold(out, "alice", "&fbob &cwas eliminated.");
        assertTold(out, "alice", "&aTeam &fRed &awon the event!");
        // Five ending ticks send everyone to the lobby with an empty inventory and no sidebar, and
        // team changes work again.
        out = run("wait 5", "alice where", "alice inv", "alice board", "carol where", "bob /zenratra teams", "bob click 14");
        assertTrue(out.contains("[alice] world 0.0 64.0 0.0\n[alice] no sidebar\n[carol] world 0.0 64.0 0.0"), out);
        assertTold(out, "bob", "&aYou left &fBlue&a.");
    }

    @Test
    void timeUpEndsWithNoWinner() throws Exception {
        setUpEvent();
        // Cuts the duration to 30 seconds; the following reload reads it in.
        Files.writeString(configFile().toPath(), Files.readString(configFile().toPath()).replace("event-duration: 600", "event-duration: 30"));
        // Ten countdown ticks plus 29 match ticks leave one second, so the time-up message has not
        // come yet.
        String out = run("/zenratra reload", "/zenratra start", "wait 39");
        assertTold(out, "alice", "&eTime left: &f" + Text.timer(10));
        assertNotTold(out, "alice", "&cTime is up.");
        // The next tick reaches zero, and five more finish the ending.
        out = run("wait 1", "wait 5", "alice where");
        assertTold(out, "alice", "&cTime is up.");
        assertTold(out, "alice", "&eThe event ended with no winner.");
        assertTrue(out.contains("[alice] world 0.0 64.0 0.0"), out);
    }

    @Test
    void matchRulesFollowTheSettings() throws Exception {
        setUpEvent();
        String out = run("/zenratra start", "wait 10", "border", "alice hit carol", "alice hit bob",
                "alice use ENDER_PEARL", "alice eat ENCHANTED_GOLDEN_APPLE", "/zenratra stop");
        // Corners (-10, -20) and (10, 20) give centre 0, 0 and size 40.
        assertTrue(out.contains("border center 0.0 0.0 size 40.0 to 10.0 over 600s"), out);
        // Three cancellations: the hit on teammate carol, the pearl and the golden apple. The hit
        // on bob passes.
        assertEquals(3, out.split("\\(cancelled\\)").length - 1, out);
        assertTold(out, "alice", "&cYou cannot hurt your teammates.");
        assertTold(out, "alice", "&cEnder pearls are disabled during the event.");
        assertTold(out, "alice", "&cGolden apples are disabled during the event.");
        assertTrue(run("border").contains("size 6.0E7 to 6.0E7 over 0s"));
        // All four settings are flipped, so nothing is cancelled and the border keeps its default
        // size.
        String yaml = Files.readString(configFile().toPath()).replace("friendly-fire: false", "friendly-fire: true")
                .replace("disable-pearls: true", "disable-pearls: false").replace("disable-gapples: true", "disable-gapples: false")
                .replace("border-shrink: true", "border-shrink: false");
        Files.writeString(configFile().toPath(), yaml);
        out = run("/zenratra reload", "/zenratra start", "wait 10", "border", "alice hit carol",
                "alice use ENDER_PEARL", "alice eat GOLDEN_APPLE");
        assertFalse(out.contains("(cancelled)"), out);
        assertTrue(out.contains("size 6.0E7 to 6.0E7"), out);
    }

    @Test
    void stopEndsTheEventAtOnce() throws Exception {
        setUpEvent();
        // A stop before any start is refused. The stop during the countdown and the stop during
        // the match each send bob to the lobby.
        String out = run("/zenratra stop", "/zenratra start", "wait 3", "/zenratra stop", "bob where",
                "/zenratra start", "wait 12", "/zenratra stop", "bob where", "bob board");
        assertTold(out, "CONSOLE", "&cNo event is running.");
        assertTold(out, "bob", "&cThe event was stopped.");
        assertEquals(2, out.split("\\[bob] world 0.0 64.0 0.0").length - 1, out);
        assertTrue(out.contains("[bob] no sidebar"), out);
        // Disabling the server in the middle of a match also leaves bob back in the lobby.
        run("/zenratra start", "wait 12");
        server.disable();
        assertTrue(run("bob where").contains("[bob] world 0.0 64.0 0.0"));
    }
}
