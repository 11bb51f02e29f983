/*
 * Base for the plug-in tests: each test gets a fresh StandInServer in its own temporary folder,
 * feeds it typed lines and searches the captured printout. Helpers turn plug-in messages into
 * their printed form, so assertions can use the colour-coded text. restart keeps the folder, so
 * saved data can be checked after a restart.
 */
package com.zenratra.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenratra.event.util.Text;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Starts the plug-in in the stand-in server, as the console does, and plays typed lines.
 */
abstract class StandInTest {
    @TempDir
    Path folder;
    /**
     * Collects everything the server prints; run resets it, so each run sees only its own output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Auto-flushing UTF-8 stream, so the output is complete when run reads it.
        server = new StandInServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.enable();
    }

    @AfterEach
    void stop() {
        server.disable();
    }

    void restart() throws Exception {
        // Reuses the same folder, so the config and kits written before the restart are loaded
        // again.
        server.disable();
        start();
    }

    /** Plays the lines and returns what was printed meanwhile. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    File configFile() {
        return folder.resolve("plugins/CosaPvP/config.yml").toFile();
    }

    FileConfiguration savedConfig() {
        return FileConfiguration.loadConfiguration(configFile());
    }

    /** How a line of the plug-in looks once printed: small caps, no colour codes. */
    static String shown(String text) {
        return ChatColor.stripColor(Text.s(text));
    }

    static void assertTold(String out, String name, String message) {
        // Every message carries the plug-in prefix, and each printed line starts with the
        // receiver's name in brackets.
        assertTrue(out.contains("[" + name + "] " + shown("&8[&cCosa PvP&8] &r" + message)), () -> name + " not told " + message + " in\n" + out);
    }

    static void assertNotTold(String out, String name, String message) {
        assertFalse(out.contains("[" + name + "] " + shown("&8[&cCosa PvP&8] &r" + message)), () -> name + " told " + message + " in\n" + out);
    }

    /** Two teams of two (Red: alice, carol; Blue: bob, dave), lobby, arena, spawns and a default kit. */
    void setUpEvent() {
        // The lobby is set where alice joined, before any teleport. The corners are at -10 -20 and
        // 10 20, the Red spawn is at x -5 and the Blue spawn at x 5, and alice ends at 0 64 0.
        run("join alice op", "join bob", "join carol", "join dave",
                "alice /zenratra teams", "alice click 10", "alice chat Red",
                "bob /zenratra teams", "bob click 10", "bob chat Blue",
                "alice /zenratra invite carol", "carol /zenratra accept",
                "bob /zenratra invite dave", "dave /zenratra accept",
                "alice /zenratra setlobby",
                "alice tp -10 64 -20", "alice /zenratra setarena pos1",
                "alice tp 10 64 20", "alice /zenratra setarena POS2",
                "alice tp -5 64 0", "alice /zenratra setspawn red",
                "alice tp 5 64 0", "alice /zenratra setspawn blue",
                "alice tp 0 64 0",
                "alice /zenratra kit edit default", "alice put 0 GOLDEN_APPLE", "alice put 1 ENDER_PEARL 4", "alice close");
    }
}
