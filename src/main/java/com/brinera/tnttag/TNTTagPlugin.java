/*
 * Acts as the plugin entry point and holds state shared with every arena: the lobby and return
 * locations and the arena map keyed by lowercase name. onEnable loads settings, messages and then
 * saved data, registers /tt and the listener, and starts a repeating particle task over each TNT
 * holder. onDisable saves the locations, then resets and saves every arena.
 */
package com.brinera.tnttag;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TNTTagPlugin extends JavaPlugin {

    public Location lobbyLocation, returnLocation;
    public Map<String, Arena> arenas = new HashMap<>();

    @Override
    public void onEnable() {

        // This must run first: it reloads config.yml, and loadConfigData then reads the lobby and
        // return locations from it.
        ConfigManager.load(this);
        MessageManager.init(this);
        loadConfigData();
        CommandManager cmd_manager = new CommandManager(this);
        Objects.requireNonNull(getCommand("tt")).setExecutor(cmd_manager);
        Objects.requireNonNull(getCommand("tt")).setTabCompleter(cmd_manager);
        getServer().getPluginManager().registerEvents(new GameListener(this), this);

        // Every 5 ticks, flames appear 2.2 blocks above each active holder.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Arena arena : arenas.values()) {
                if (arena.isPlaying && arena.tntPlayerUuid != null) {
                    Player tntPlayer = Bukkit.getPlayer(arena.tntPlayerUuid);
                    if (tntPlayer != null && tntPlayer.isOnline()) {
                        tntPlayer.getWorld().spawnParticle(Particle.FLAME, tntPlayer.getLocation().add(0, 2.2, 0), 5, 0.2, 0.2, 0.2, 0.02);
                    }
                }
            }
        }, 0L, 5L);

    }

    @Override
    public void onDisable() {
        saveConfigData();
        for (Arena arena : arenas.values()) {
            // Resetting sends every joined player to the return location and restores their
            // scoreboard before shutdown.
            arena.resetArena();
            arena.save();
        }
    }

    public void loadConfigData() {
        lobbyLocation = getConfig().getLocation("lobby");
        returnLocation = getConfig().getLocation("return");
        File folder = new File(getDataFolder(), "arenas");
        if (!folder.exists()) folder.mkdirs();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".yml")) {
                    // "Main.yml" gives the name "Main" and the key "main", so save writes the same
                    // file again.
                    String name = file.getName().replace(".yml", "");
                    Arena arena = new Arena(name, this);
                    YamlConfiguration conf = YamlConfiguration.loadConfiguration(file);
                    arena.pos1 = conf.getLocation("pos1");
                    arena.pos2 = conf.getLocation("pos2");
                    arena.spawn = conf.getLocation("spawn");
                    arenas.put(name.toLowerCase(), arena);
                }
            }
        }
    }

    public void saveConfigData() {
        getConfig().set("lobby", lobbyLocation);
        getConfig().set("return", returnLocation);
        saveConfig();
    }

    /** The arena that lists the player, or null. */
    public Arena arenaOf(Player p) {
        for (Arena arena : arenas.values()) {
            // addPlayer refuses a second join, so the first match is the only one.
            if (arena.players.contains(p.getUniqueId())) return arena;
        }
        return null;
    }
}
