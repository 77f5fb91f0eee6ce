// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Empty for a missing or empty file. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            Map<String, Object> root = new Yaml().load(Files.readString(file.toPath()));
            if (root != null) config.root = root;
        } catch (IOException e) {
            // Throws on a read error here, where Bukkit logs it and returns an empty
            // configuration.
            throw new UncheckedIOException(e);
        }
        return config;
    }
}
