// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Bukkit {
    public static Server server;

    public static Player getPlayer(UUID id) {
        for (Player p : server.players.values())
            if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.scoreboards;
    }

    /**
     * Returns nothing here; Bukkit's broadcastMessage returns the recipient count.
     */
    public static void broadcastMessage(String msg) {
        for (Player p : server.players.values()) p.sendMessage(msg);
    }
}
