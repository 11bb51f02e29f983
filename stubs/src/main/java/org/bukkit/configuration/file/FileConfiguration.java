// Stand-in for the Bukkit API, not the real one: settings loaded from and saved to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    /** An empty configuration when the file does not exist. */
    public static FileConfiguration loadConfiguration(File file) {
        FileConfiguration config = new FileConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Map<?, ?> root = new Yaml().load(reader);
                if (root != null) {
                    root.forEach((key, value) -> config.set(String.valueOf(key), value));
                }
            } catch (IOException e) {
                // Bukkit's loadConfiguration logs a failed read and returns what it has; this stub
                // throws instead.
                throw new IllegalStateException("Cannot load " + file, e);
            }
        }
        return config;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit's save, parent folders are not created first.
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toMap(this), writer);
        }
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        section.getValues(false).forEach((key, value) -> {
            if (value instanceof ConfigurationSection child) {
                map.put(key, toMap(child));
            } else if (value instanceof ItemStack item) {
                map.put(key, Map.of("type", item.getType().name(), "amount", item.getAmount()));
            } else {
                map.put(key, value);
            }
        });
        return map;
    }
}
