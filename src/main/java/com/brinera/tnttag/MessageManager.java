package com.brinera.tnttag;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Player-facing texts from messages.yml in the data folder, so admins can change them.
 */
public class MessageManager {

    private static FileConfiguration messages;

    public static void init(TNTTagPlugin plugin) {
        // The bundled file is copied only once, so edits in the data folder stay.
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * A key the file lacks is returned as it is, which shows what is missing.
     */
    public static String get(String key) {
        return messages.getString(key, key);
    }
}
