// Stand-in for the Bukkit API, not the real one: a plug-in's main class, with its commands and its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server stand-in's loader before onEnable, with what plugin.yml declares. */
    public final void init(Server server, File dataFolder, Iterable<String> commandNames) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        for (String name : commandNames) {
            commands.put(name, new PluginCommand(name));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // No defaults from the bundled config.yml are attached here, unlike Bukkit.
        config = FileConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            // Bukkit logs this failure; this stub throws.
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the bundled config.yml into the data folder unless a file is there already. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(configFile.getParentFile().toPath());
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
