/*
 * Drives the team feature through scripted player actions handed to run (joins, /zenratra
 * commands, menu clicks by slot, chat lines, drags and looks), then searches the printed output.
 * Messages to one player are checked with assertTold, and chat lines and menu contents with
 * contains. A later run call in the same test keeps that test's players and teams: in the menu
 * test, bob keeps acting after his first run call without joining again.
 */
package com.zenratra.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TeamTest extends StandInTest {

    @Test
    void teamIsCreatedFromTheNextChatLineWithItsRules() {
        // Alice answers her first creation prompt with cancel, her second with no!, which breaks
        // the name rule, and her third with Red. Bob then tries RED, and alice removes Red through
        // slot 14 and at once tries to create a team again.
        String out = run("join alice", "join bob", "alice /zenratra teams", "alice click 10", "alice chat cancel",
                "alice /zenratra teams", "alice click 10", "alice chat no!", "alice /zenratra teams", "alice click 10",
                "alice chat Red", "alice chat hello", "bob /zenratra teams", "bob click 10", "bob chat RED",
                "alice /zenratra teams", "alice click 14", "alice /zenratra teams", "alice click 10", "alice chat Green");
        assertTold(out, "alice", "&cTeam creation cancelled.");
        assertTold(out, "alice", "&cTeam names must be 3-10 letters, numbers, or underscores.");
        assertTold(out, "bob", "&aTeam &fRed &awas created by &falice&a.");
        // Red was taken as the team name, so it never reaches chat. The next line, hello, does
        // reach chat, so only one chat line is consumed.
        assertFalse(out.contains("<alice> Red"), out);
        assertTrue(out.contains("[bob] <alice> hello"), out);
        // RED clashes with Red, so the existing-name check ignores case.
        assertTold(out, "bob", "&cThat team already exists.");
        assertTold(out, "alice", "&cTeam &fRed &cwas removed.");
        assertTold(out, "alice", "&cWait 10s before creating another team.");
    }

    @Test
    void joinLeaveAndViewMenusHandTheLeadOn() {
        String out = run("join alice", "join bob", "alice /zenratra teams", "alice click 10", "alice chat Red",
                "bob /zenratra teams", "bob click 12", "bob look");
        // Slot 12 opened a listing whose slot 10 shows Red, led by alice, with room for three
        // players.
        assertTrue(out.contains("[bob] 10 PLAYER_HEAD x1 | " + shown("&aRed") + " | " + shown("&7Leader: &falice")
                + " | " + shown("&7Players: &f1/3")), out);
        assertEquals("(cancelled)\n", run("bob drag 11"));
        // Bob joins Red from the listing. Alice leaves through slot 14, which here, with a member
        // left, hands bob the lead. Slot 16 then shows bob's own team.
        out = run("bob click 10", "alice /zenratra teams", "alice click 14", "bob /zenratra teams", "bob click 16", "bob look");
        assertTold(out, "bob", "&aYou joined &fRed&a.");
        assertTold(out, "bob", "&aYou are now the team leader.");
        assertTrue(out.contains("[bob] 10 BOOK x1 | " + shown("&eRed") + " | " + shown("&7Leader: &fbob")
                + " | " + shown("&7Members: &fbob")), out);
    }

    @Test
    void invitesAreAcceptedOrDeniedWithinTheirRules() {
        // Bob joins Red, then fails to invite because he is only a member. Dave already leads
        // Blue. Carol's denial voids her invite, so her next accept fails. The second invite fills
        // Red to three, so erin cannot be invited.
        String out = run("join alice", "join bob", "join carol", "join dave", "join erin",
                "alice /zenratra teams", "alice click 10", "alice chat Red", "dave /zenratra teams", "dave click 10", "dave chat Blue",
                "alice /zenratra invite bob", "bob /zenratra accept", "bob /zenratra invite carol",
                "alice /zenratra invite dave", "alice /zenratra invite carol", "carol /zenratra deny",
                "carol /zenratra accept", "alice /zenratra invite carol", "carol /zenratra accept",
                "alice /zenratra invite erin");
        assertTold(out, "alice", "&fbob &aaccepted your invite.");
        assertTold(out, "bob", "&cOnly team leaders can invite players.");
        assertTold(out, "alice", "&cThat player is already in a team.");
        assertTold(out, "alice", "&fcarol &cdenied your invite.");
        assertTold(out, "carol", "&cYou do not have a valid invite.");
        assertTold(out, "carol", "&aYou joined &fRed&a.");
        assertTold(out, "alice", "&cYour team is full.");
    }

    @Test
    void leaderKicksAMember() {
        String out = run("join alice", "join bob", "join carol", "alice /zenratra teams", "alice click 10", "alice chat Red",
                "alice /zenratra invite bob", "bob /zenratra accept", "bob /zenratra kick alice",
                "alice /zenratra kick carol", "alice /zenratra kick alice", "alice /zenratra kick bob", "bob /zenratra accept");
        assertTold(out, "bob", "&cOnly team leaders can kick players.");
        assertTold(out, "alice", "&cThat player is not in your team.");
        assertTold(out, "alice", "&cUse disband or leave instead.");
        assertTold(out, "bob", "&cYou were kicked from &fRed&c.");
        assertTold(out, "alice", "&aKicked &fbob&a.");
    }

    @Test
    void leaderDisbandsTheTeam() {
        String out = run("join alice", "join bob", "alice /zenratra teams", "alice click 10", "alice chat Red",
                "alice /zenratra invite bob", "bob /zenratra accept", "bob /zenratra disband", "alice /zenratra disband",
                "bob /zenratra teams", "bob click 16", "bob look");
        assertTold(out, "bob", "&cOnly team leaders can disband teams.");
        assertTold(out, "bob", "&cYour team was disbanded.");
        assertTold(out, "alice", "&cTeam &fRed &cwas disbanded.");
        // After the disband, the menu bob reaches shows only a No Teams barrier at slot 13.
        assertTrue(out.contains("[bob] 13 BARRIER x1 | " + shown("&cNo Teams")), out);
    }
}
