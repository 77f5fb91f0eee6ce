package com.brinera.tnttag;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Passes the TNT on a hit and takes a player out when they use the exit bed.
 */
public record GameListener(TNTTagPlugin plugin) implements Listener {

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player hitter) || !(event.getEntity() instanceof Player victim)) return;
        Arena arena = plugin.arenaOf(hitter);
        if (arena == null || !arena.players.contains(victim.getUniqueId())) return;
        // Players in one arena never hurt each other; a hit only passes the TNT.
        event.setCancelled(true);
        if (arena.isPlaying && hitter.getUniqueId().equals(arena.tntPlayerUuid)) arena.setTNTPlayer(victim);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getItem() == null || event.getItem().getType() != Material.RED_BED) return;
        Arena arena = plugin.arenaOf(event.getPlayer());
        if (arena == null) return;
        event.setCancelled(true);
        arena.removePlayer(event.getPlayer());
    }
}
