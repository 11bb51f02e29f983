/*
 * Formats chat output: s rewrites text character by character through a letter table and a digit
 * string while keeping colour codes intact, then converts & codes into section-sign colours. msg,
 * raw and broadcast all route text through s, with msg and broadcast adding the styled prefix;
 * timer formats seconds as mm:ss and styles the result.
 */
package com.zenratra.event.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public final class Text {
    /**
     * Maps each lowercase ASCII letter to its replacement; s lowercases before looking up, so
     * capitals get the same replacement and case is lost.
     */
    private static final Map<Character, String> FONT = new HashMap<>();
    /**
     * Ten entries in digit order 0 through 9, each two chars long.
     */
    private static final String DIGITS = "\uD835\uDFF6\uD835\uDFF7\uD835\uDFF8\uD835\uDFF9\uD835\uDFFA" +
            "\uD835\uDFFB\uD835\uDFFC\uD835\uDFFD\uD835\uDFFE\uD835\uDFFF";

    static {
        register('q', "\u01EB");
        register('w', "\u1D21");
        register('e', "\u1D07");
        register('r', "\u0280");
        register('t', "\u1D1B");
        register('y', "\u028F");
        register('u', "\u1D1C");
        register('i', "\u026A");
        register('o', "\u1D0F");
        register('p', "\u1D18");
        register('a', "\u1D00");
        register('s', "\u0455");
        register('d', "\u1D05");
        register('f', "\uA730");
        register('g', "\u0262");
        register('h', "\u029C");
        register('j', "\u1D0A");
        register('k', "\u1D0B");
        register('l', "\u029F");
        register('z', "\u1D22");
        register('x', "\u0445");
        register('c', "\u1D04");
        register('v', "\u1D20");
        register('b', "\u0299");
        register('n', "\u0274");
        register('m', "\u1D0D");
    }

    private Text() {
    }

    private static void register(char normal, String styled) {
        FONT.put(normal, styled);
    }

    /**
     * Null or empty input gives "". Characters with no table entry, such as spaces and
     * punctuation, pass through unchanged.
     */
    public static String s(String input) {
        if (input == null || input.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char current = input.charAt(i);
            // Checked before digits so a code like "&5" stays a colour code instead of becoming a
            // styled 5; the code char is lowercased and both chars are skipped.
            if ((current == '&' || current == '\u00a7') && i + 1 < input.length() && isColorCode(input.charAt(i + 1))) {
                builder.append(current).append(Character.toLowerCase(input.charAt(i + 1)));
                i++;
                continue;
            }
            if (current >= '0' && current <= '9') {
                // Each styled digit is a surrogate pair, two chars wide
                int index = (current - '0') * 2;
                builder.append(DIGITS, index, index + 2);
                continue;
            }
            String styled = FONT.get(Character.toLowerCase(current));
            builder.append(styled == null ? current : styled);
        }
        // Runs after styling, so only the & codes preserved above are turned into colours.
        return ChatColor.translateAlternateColorCodes('&', builder.toString());
    }

    private static boolean isColorCode(char code) {
        return "0123456789abcdefklmnorxABCDEFKLMNORX".indexOf(code) >= 0;
    }

    public static String prefix() {
        return s("&8[&cCosa PvP&8] &r");
    }

    public static void msg(CommandSender sender, String message) {
        if (sender != null) sender.sendMessage(prefix() + s(message));
    }

    public static void raw(CommandSender sender, String message) {
        if (sender != null) sender.sendMessage(s(message));
    }

    public static void broadcast(String message) {
        Bukkit.broadcastMessage(prefix() + s(message));
    }

    public static String timer(int seconds) {
        // Negative input is clamped to 0. Example: 125 gives "02:05"; minutes are not capped, so
        // 3725 gives "62:05" before styling.
        int safeSeconds = Math.max(0, seconds);
        int minutes = safeSeconds / 60;
        int secs = safeSeconds % 60;
        return s(String.format(Locale.US, "%02d:%02d", minutes, secs));
    }
}
