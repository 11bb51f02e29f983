// Stand-in for the Bukkit API, not the real one: settings under dotted paths, nested in sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        String[] keys = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.values.get(keys[i]) instanceof ConfigurationSection next)) {
                return null;
            }
            section = next;
        }
        return section.values.get(keys[keys.length - 1]);
    }

    /** A null value removes the path; a map becomes a section. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.values.get(keys[i]);
            if (!(next instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                next = new ConfigurationSection();
                section.values.put(keys[i], next);
            }
            section = (ConfigurationSection) next;
        }
        String key = keys[keys.length - 1];
        if (value == null) {
            section.values.remove(key);
        } else if (value instanceof Map<?, ?> map) {
            ConfigurationSection child = new ConfigurationSection();
            map.forEach((childKey, childValue) -> child.set(String.valueOf(childKey), childValue));
            section.values.put(key, child);
        } else {
            section.values.put(key, value);
        }
    }

    /**
     * The deep flag is ignored here and in getKeys, so only this section's direct entries come
     * back. Bukkit, given true, also returns nested paths such as a.b.
     */
    public Map<String, Object> getValues(boolean deep) {
        return new LinkedHashMap<>(values);
    }

    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    /** An item is kept as an ItemStack, or read back from its saved type and amount. */
    public ItemStack getItemStack(String path) {
        Object value = get(path);
        if (value instanceof ConfigurationSection section && section.getString("type") != null) {
            return new ItemStack(Material.valueOf(section.getString("type")), section.getInt("amount", 1));
        }
        return value instanceof ItemStack item ? item : null;
    }
}
