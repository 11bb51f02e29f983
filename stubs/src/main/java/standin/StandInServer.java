// Stand-in Minecraft server, not a real one: loads the plug-in from plugin.yml as a server does and acts out typed lines as players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml, creates the main class it names, then turns each typed line into commands,
 * events and inventory changes on one thread, whereas a real server runs its own tick loop.
 */
public final class StandInServer {
    private final Server server;
    private final File folder;
    private final PrintStream out;
    private JavaPlugin plugin;

    /** The plug-in's data folder will be plugins/NAME under the given folder. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.server = new Server(out);
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(new File("."), System.out);
        standIn.enable();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null && !line.strip().equals("stop"); line = reader.readLine()) {
            try {
                standIn.handle(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        standIn.disable();
    }

    /** Reads plugin.yml, creates the main class named there, gives it its commands and data folder, and enables it. */
    @SuppressWarnings("unchecked")
    public void enable() throws ReflectiveOperationException, java.io.IOException {
        Map<String, Object> descriptor;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            descriptor = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) descriptor.get("permissions");
        permissions.forEach((permission, settings) -> {
            // Only a default of true grants a permission here, while plugin.yml defaults such as
            // op or not op, which a real server honours, are skipped.
            if (Boolean.TRUE.equals(settings.get("default"))) {
                server.addDefaultPermission(permission);
            }
        });
        plugin = (JavaPlugin) Class.forName((String) descriptor.get("main")).getDeclaredConstructor().newInstance();
        File dataFolder = new File(folder, "plugins/" + descriptor.get("name"));
        plugin.init(server, dataFolder, ((Map<String, Object>) descriptor.get("commands")).keySet());
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /** Acts out one typed line, then lets one tick pass; "wait N" lets N seconds of ticks pass. */
    public void handle(String line) {
        String[] words = line.strip().split("\\s+");
        if (words[0].equals("wait")) {
            // Twenty ticks stand for a second, as on a real server, but they all run at once with
            // no delay between them.
            for (int tick = 0; tick < 20 * Integer.parseInt(words[1]); tick++) {
                server.getScheduler().tick();
            }
            return;
        }
        act(line, words);
        server.getScheduler().tick();
    }

    private void act(String line, String[] words) {
        if (words[0].startsWith("/")) {
            dispatch(server.getConsoleSender(), line.strip().substring(1));
            return;
        }
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "border" -> out.println(server.getWorld("world").getWorldBorder());
            default -> {
                Player player = server.getPlayer(words[0]);
                if (player == null || words.length < 2) {
                    out.println("No such player or action: " + line);
                } else {
                    actAs(player, line, words);
                }
            }
        }
    }

    private void actAs(Player player, String line, String[] words) {
        InventoryView view = player.getOpenInventory();
        String rest = line.strip().substring(words[0].length()).strip();
        if (view == null && List.of("look", "click", "drag", "put").contains(words[1])) {
            player.sendMessage("no inventory open");
            return;
        }
        if (words[1].startsWith("/")) {
            dispatch(player, rest.substring(1));
            return;
        }
        switch (words[1]) {
            case "tab" -> {
                String[] parts = line.stripLeading().split(" ", -1);
                PluginCommand command = plugin.getCommand(parts[2]);
                List<String> completions = command.getTabCompleter().onTabComplete(player, command, parts[2],
                        Arrays.copyOfRange(parts, 3, parts.length));
                player.sendMessage("tab: " + String.join(" ", completions));
            }
            case "tp" -> player.teleport(new Location(player.getLocation().getWorld(), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
            case "where" -> {
                Location at = player.getLocation();
                player.sendMessage(at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ());
            }
            case "look" -> {
                player.sendMessage(view.getTopInventory().getTitle());
                printSlots(player, view.getTopInventory());
            }
            case "click" -> fire(new InventoryClickEvent(view, Integer.parseInt(words[2])));
            case "drag" -> fire(new InventoryDragEvent(view));
            case "put" -> {
                int slot = Integer.parseInt(words[2]);
                if (fire(new InventoryClickEvent(view, slot))) {
                    int amount = words.length > 4 ? Integer.parseInt(words[4]) : 1;
                    view.getTopInventory().setItem(slot, new ItemStack(Material.valueOf(words[3]), amount));
                }
            }
            case "close" -> player.closeInventory();
            case "chat" -> {
                String message = rest.substring("chat".length()).strip();
                // The chat event is fired here on the same thread as everything else, whereas a
                // real server fires it asynchronously for chat a player types.
                if (fire(new AsyncPlayerChatEvent(player, message))) {
                    for (Player online : server.getOnlinePlayers()) {
                        online.sendMessage("<" + player.getName() + "> " + message);
                    }
                }
            }
            case "hit" -> fire(new EntityDamageByEntityEvent(player, server.getPlayer(words[2])));
            case "use" -> fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, new ItemStack(Material.valueOf(words[2]))));
            case "eat" -> fire(new PlayerItemConsumeEvent(player, new ItemStack(Material.valueOf(words[2]))));
            case "die" -> fire(new PlayerDeathEvent(player));
            case "quit" -> {
                player.closeInventory();
                fire(new PlayerQuitEvent(player));
                server.quit(player);
            }
            case "inv" -> printSlots(player, player.getInventory());
            case "board" -> printBoard(player);
            default -> out.println("No such action: " + line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.strip().split("\\s+");
        PluginCommand command = plugin.getCommand(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        // The executor is called directly, so the permission check and usage message that a real
        // server's command applies are left out, and the boolean result is dropped.
        command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Calls the event's handlers; prints "(cancelled)" and returns false when one cancelled it. */
    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out.println("(cancelled)");
        }
        return !event.isCancelled();
    }

    private void printSlots(Player player, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                List<String> text = new ArrayList<>(List.of(slot + " " + item.getType() + " x" + item.getAmount()));
                if (meta.getDisplayName() != null) {
                    text.add(meta.getDisplayName());
                }
                if (meta.getLore() != null) {
                    text.addAll(meta.getLore());
                }
                player.sendMessage(String.join(" | ", text));
            }
        }
    }

    private void printBoard(Player player) {
        Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            player.sendMessage("no sidebar");
            return;
        }
        player.sendMessage(sidebar.getDisplayName());
        player.getScoreboard().getEntries().stream()
                .sorted(Comparator.comparingInt((String entry) -> sidebar.getScore(entry).getScore()).reversed())
                .forEach(player::sendMessage);
    }
}
