/*
 * Plugin entry point that builds every manager once on enable, wires them together and hooks them
 * into the server. Managers are created in dependency order, each receiving those made before it;
 * TeamManager and ScoreboardManager get GameManager afterwards through setters because it is built
 * after them. On disable the game is shut down before data is saved.
 */
package com.zenratra.event;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
    private DataManager dataManager;
    private ArenaManager arenaManager;
    private TeamManager teamManager;
    private GameManager gameManager;
    private GUIManager guiManager;
    private ScoreboardManager scoreboardManager;
    private KitManager kitManager;
    private CommandManager commandManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        dataManager = new DataManager(this);
        arenaManager = new ArenaManager(this, dataManager);
        kitManager = new KitManager(this, dataManager);
        teamManager = new TeamManager(this, dataManager);
        scoreboardManager = new ScoreboardManager(this, teamManager);
        gameManager = new GameManager(this, dataManager, arenaManager, teamManager, kitManager, scoreboardManager);
        guiManager = new GUIManager(this, teamManager, gameManager, kitManager);
        commandManager = new CommandManager(this, dataManager, arenaManager, teamManager, gameManager, guiManager, kitManager);

        // These setters close the cycle: GameManager takes both managers in its constructor, so
        // they cannot take it in theirs.
        teamManager.setGameManager(gameManager);
        scoreboardManager.setGameManager(gameManager);

        // getCommand returns null when the command is not declared in plugin.yml; executor and tab
        // completion are then skipped instead of failing the enable.
        PluginCommand command = getCommand("zenratra");
        if (command != null) {
            command.setExecutor(commandManager);
            command.setTabCompleter(commandManager);
        }

        PluginManager pluginManager = getServer().getPluginManager();
        // Only these three managers are registered for server events.
        pluginManager.registerEvents(arenaManager, this);
        pluginManager.registerEvents(gameManager, this);
        pluginManager.registerEvents(guiManager, this);
    }

    @Override
    public void onDisable() {
        // The null checks cover an enable that failed before these fields were assigned.
        if (gameManager != null) {
            gameManager.shutdown();
        }
        if (dataManager != null) {
            dataManager.save();
        }
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ArenaManager getArenaManager() {
        return arenaManager;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    public GUIManager getGuiManager() {
        return guiManager;
    }

    public ScoreboardManager getRotiScoreboardManager() {
        return scoreboardManager;
    }

    public KitManager getKitManager() {
        return kitManager;
    }
}
