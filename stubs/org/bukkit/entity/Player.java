// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements Entity, CommandSender {
    public final String name;
    public final UUID uuid = UUID.randomUUID();
    public Location location;
    public double health = 20;
    public int foodLevel = 20;
    public final PlayerInventory inventory = new PlayerInventory();
    public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    public Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    public boolean op;
    public final List<String> messages = new ArrayList<>();

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public void sendMessage(String msg) {
        System.out.println("[" + name + "] " + msg);
        messages.add(msg);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Operators get every permission here, even those marked default false, which Bukkit
        // withholds from operators.
        return op || Bukkit.server.defaultPermissions.contains(permission);
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.world;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * No range check here; Bukkit throws for health below zero or above the maximum, and zero does
     * not kill the player.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void updateInventory() {
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public boolean isOnline() {
        return Bukkit.server.players.containsValue(this);
    }
}
