// Stand-in for the Bukkit API, not the real one: a titled list of scored entries, shown in a display slot.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    final Map<String, Score> scores = new LinkedHashMap<>();
    private final String displayName;
    private DisplaySlot displaySlot;

    Objective(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    /**
     * Unlike Bukkit, this does not take the slot from another objective, so two can share it.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        displaySlot = slot;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, key -> new Score());
    }
}
