/*
 * Checks the kit editor and kit commands through typed lines: saving on close, the name rule,
 * permissions, the list with its default marker, and deletion.
 */
package com.zenratra.event;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KitTest extends StandInTest {

    @Test
    void kitEditorSavesOnCloseAndKeepsTheKitAcrossARestart() throws Exception {
        String out = run("join alice op", "join bob", "alice /zenratra kit edit pvp", "alice put 0 GOLDEN_APPLE",
                "alice put 1 ENDER_PEARL 4", "alice close", "alice /zenratra kit edit bad!", "bob /zenratra kit edit pvp");
        assertTold(out, "alice", "&aSaved kit &fpvp&a.");
        assertTold(out, "alice", "&cKit names may use letters, numbers, dash, and underscore.");
        assertTold(out, "bob", "&cYou do not have permission.");
        // After the restart the kit is read back, and PVP finds it because kit names ignore case.
        restart();
        out = run("join alice op", "alice /zenratra kit edit PVP", "alice look");
        assertTrue(out.contains("[alice] 0 GOLDEN_APPLE x1\n[alice] 1 ENDER_PEARL x4\n"), out);
    }

    @Test
    void kitCommandsSetListAndDelete() {
        // pvp is made the default, so deleting it is refused while bow can be deleted.
        String out = run("join alice op", "alice /zenratra kit edit pvp", "alice close", "alice /zenratra kit edit bow",
                "alice close", "alice /zenratra kit setdefault nope", "alice /zenratra kit setdefault pvp",
                "alice /zenratra kit list", "/zenratra kit list", "alice /zenratra kit delete pvp",
                "alice /zenratra kit delete nope", "alice /zenratra kit delete bow", "/zenratra kit list");
        assertTold(out, "alice", "&cThat kit does not exist.");
        assertTold(out, "alice", "&aDefault kit set to &fpvp&a.");
        assertTold(out, "alice", "&6Kits: &fbow, &apvp (default)&f");
        assertTold(out, "CONSOLE", "&6Kits: &fbow, pvp");
        assertTold(out, "CONSOLE", "&6Default: &fpvp");
        assertTold(out, "alice", "&cThat kit does not exist or is the default kit.");
        assertTold(out, "alice", "&aKit deleted.");
        assertTold(out, "CONSOLE", "&6Kits: &fpvp");
    }
}
