// Stand-in for the Bukkit API, not the real one: anyone who can run a command and be told things.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
