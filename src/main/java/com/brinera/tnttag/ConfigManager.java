/*
 * Reads the four game settings from config.yml into static fields, writing the default file first
 * and falling back to 30, 30, 4 and 2 for missing keys.
 */
package com.brinera.tnttag;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    public static int startCountdown, tntTimer, speedLevel, minPlayers;

    public static void load(TNTTagPlugin plugin) {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();
        startCountdown = config.getInt("settings.start_countdown", 30);
        tntTimer = config.getInt("settings.tnt_timer", 30);
        speedLevel = config.getInt("settings.speed_level", 4);
        minPlayers = config.getInt("settings.min_players", 2);
    }
}
