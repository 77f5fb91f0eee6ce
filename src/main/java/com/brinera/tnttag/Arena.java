/*
 * Holds one arena's setup locations and the state of its match: the joined player UUIDs, the
 * countdown and playing flags, the current TNT holder and that holder's seconds left. When
 * addPlayer brings the list to minPlayers, a once-per-second countdown task starts; when it ends,
 * startGame teleports everyone to spawn, picks a random holder and starts a once-per-second game
 * loop. That loop removes the holder when the timer reaches zero. removePlayer then passes the TNT
 * on and checks whether one player is left. resetArena clears the flags, cancels both tasks and
 * removes everyone.
 */
package com.brinera.tnttag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Arena {
    public String name;
    /**
     * pos1 and pos2 are only null-checked and saved here; spawn is where startGame sends each
     * player.
     */
    public Location pos1, pos2, spawn;
    /**
     * UUIDs are kept in join order and may belong to offline players, so every loop skips a null
     * Bukkit.getPlayer result.
     */
    public List<UUID> players = new ArrayList<>();
    /**
     * isStarting is true only during the countdown and isPlaying only during a match; resetArena
     * clears both.
     */
    public boolean isPlaying = false;
    public boolean isStarting = false;
    public UUID tntPlayerUuid = null;
    /**
     * Seconds left for the current holder, set back to tntTimer on every change of holder.
     */
    public int gameTimer;
    /**
     * Kept so that a removal or a reset can cancel the running tasks.
     */
    private BukkitTask countdownTask, gameTask;
    private final TNTTagPlugin plugin;

    public Arena(String name, TNTTagPlugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }

    public boolean isSetupComplete() {
        // The plugin-wide lobby and return locations count as setup too, so no arena can be joined
        // before both are set.
        return pos1 != null && pos2 != null && spawn != null && plugin.lobbyLocation != null && plugin.returnLocation != null;
    }

    public void save() {
        File file = new File(plugin.getDataFolder() + "/arenas", name + ".yml");
        // The existing file is loaded first, so keys other than the three locations survive a
        // save; a failed write is swallowed and the old file stays.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("pos1", pos1);
        config.set("pos2", pos2);
        config.set("spawn", spawn);
        try {
            config.save(file);
        } catch (Exception ignored) {
        }
    }

    public void addPlayer(Player p) {
        if (!isSetupComplete()) {
            p.sendMessage(MessageManager.get("errors.setup_incomplete"));
            return;
        }
        // One entry in one arena, or the player counts twice toward min_players and the win check.
        if (plugin.arenaOf(p) != null) {
            p.sendMessage(MessageManager.get("errors.already_joined"));
            return;
        }
        players.add(p.getUniqueId());
        p.teleport(plugin.lobbyLocation);
        p.getInventory().clear();
        p.setHealth(20);
        p.setFoodLevel(20);
        ItemStack bed = new ItemStack(Material.RED_BED);
        ItemMeta meta = bed.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§cВыход из игры");
            bed.setItemMeta(meta);
        }
        // Slot 8 is the last hotbar slot.
        p.getInventory().setItem(8, bed);
        p.updateInventory();
        p.sendMessage(MessageManager.get("game.joined").replace("{arena}", name));
        // With min_players 2, the second join starts the countdown; later joins see isStarting and
        // do not start a second one.
        if (players.size() >= ConfigManager.minPlayers && !isStarting && !isPlaying) startCountdown();
    }

    public void removePlayer(Player p) {
        players.remove(p.getUniqueId());
        p.getInventory().clear();
        p.getInventory().setHelmet(null);
        p.removePotionEffect(PotionEffectType.SPEED);
        p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        if (plugin.returnLocation != null) p.teleport(plugin.returnLocation);
        p.sendMessage(MessageManager.get("game.left"));
        // During a match, losing the holder passes the TNT to a random remaining player before the
        // win check.
        if (isPlaying) {
            if (p.getUniqueId().equals(tntPlayerUuid)) {
                tntPlayerUuid = null;
                assignRandomTNT();
            }
            checkWinCondition();
        } else {
            // Outside a match, the countdown is only aborted when the count drops below
            // minPlayers.
            if (players.size() < ConfigManager.minPlayers && isStarting) {
                isStarting = false;
                if (countdownTask != null) countdownTask.cancel();
                sendMessage(MessageManager.get("game.not_enough_players"));
            }
        }
    }

    private void startCountdown() {
        isStarting = true;
        countdownTask = new BukkitRunnable() {
            // With start_countdown 30, the message is sent at 30, 20, 10 and 5 down to 1, and
            // startGame runs on the 31st run, about 30 seconds after the first.
            int time = ConfigManager.startCountdown;

            @Override
            public void run() {
                if (time <= 0) {
                    startGame();
                    cancel();
                    return;
                }
                if (time % 10 == 0 || time <= 5)
                    sendMessage(MessageManager.get("game.countdown").replace("{time}", String.valueOf(time)));
                time--;
            }
        }.runTaskTimer(plugin, 0, 20);
    }

    private void startGame() {
        isPlaying = true;
        isStarting = false;
        for (UUID uuid : players) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                p.teleport(spawn);
                p.getInventory().clear();
                // The amplifier is the level minus one, so speed_level 4 gives amplifier 3; the
                // effect lasts until removePlayer removes it.
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, ConfigManager.speedLevel - 1, false, false));
            }
        }
        assignRandomTNT();
        sendMessage(MessageManager.get("game.started"));
        startGameLoop();
    }

    public void setTNTPlayer(Player p) {
        // Tagging the current holder again is ignored, so it does not reset the timer.
        if (tntPlayerUuid != null && tntPlayerUuid.equals(p.getUniqueId())) return;
        if (tntPlayerUuid != null) {
            Player old = Bukkit.getPlayer(tntPlayerUuid);
            if (old != null && old.isOnline()) {
                old.getInventory().clear();
                old.getInventory().setHelmet(null);
                old.sendMessage(MessageManager.get("game.tnt_passed"));
            }
        }
        tntPlayerUuid = p.getUniqueId();
        ItemStack tnt = new ItemStack(Material.TNT);
        p.getInventory().setHelmet(tnt);
        p.getInventory().setItemInMainHand(tnt);
        p.sendMessage(MessageManager.get("game.tnt_received"));
        gameTimer = ConfigManager.tntTimer;
        updateScoreboards();
    }

    private void assignRandomTNT() {
        if (players.isEmpty()) return;
        // Picks a uniform index; if that UUID is offline, no one is tagged and tntPlayerUuid stays
        // as it was.
        Player random = Bukkit.getPlayer(players.get(new Random().nextInt(players.size())));
        if (random != null) setTNTPlayer(random);
    }

    private void startGameLoop() {
        gameTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!isPlaying) {
                    cancel();
                    return;
                }
                updateScoreboards();
                // With tnt_timer 30, the first tick shows 30 and leaves 29, and the 30th tick
                // shows 1, leaves 0 and removes the holder.
                gameTimer--;
                if (gameTimer <= 0 && tntPlayerUuid != null) {
                    Player exploded = Bukkit.getPlayer(tntPlayerUuid);
                    if (exploded != null) {
                        sendMessage(MessageManager.get("game.exploded").replace("{player}", exploded.getName()));
                        // Power 0 and no fire, so the explosion is only a cue.
                        exploded.getWorld().createExplosion(exploded.getLocation(), 0f, false);
                        // Because the removed player is the holder, removePlayer tags someone new,
                        // which resets gameTimer, and then checks for a winner.
                        removePlayer(exploded);
                    }
                }
            }
        }.runTaskTimer(plugin, 0, 20);
    }

    private void updateScoreboards() {
        for (UUID uuid : players) {
            Player p = Bukkit.getPlayer(uuid);
            if (p == null) continue;
            Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
            Objective obj = board.registerNewObjective("tnttag", "dummy", MessageManager.get("scoreboard.title"));
            obj.setDisplaySlot(DisplaySlot.SIDEBAR);
            int line = 4;
            obj.getScore("§7Арена: §f" + name).setScore(line--);
            obj.getScore(" ").setScore(line--);
            if (uuid.equals(tntPlayerUuid)) {
                obj.getScore(MessageManager.get("scoreboard.role_tnt")).setScore(line--);
                obj.getScore(MessageManager.get("scoreboard.timer").replace("{time}", String.valueOf(gameTimer))).setScore(line--);
            } else obj.getScore(MessageManager.get("scoreboard.role_runner")).setScore(line--);
            p.setScoreboard(board);
        }
    }

    private void checkWinCondition() {
        // One player left means they win and are removed before the reset; an empty list just
        // resets.
        if (players.size() == 1) {
            Player winner = Bukkit.getPlayer(players.getFirst());
            if (winner != null) {
                Bukkit.broadcastMessage(MessageManager.get("game.won").replace("{player}", winner.getName()).replace("{arena}", name));
                removePlayer(winner);
            }
            resetArena();
        } else if (players.isEmpty()) {
            resetArena();
        }
    }

    public void resetArena() {
        // The flags are cleared before players are removed, so removePlayer takes the not-playing
        // branch and neither reassigns the TNT nor checks for a winner.
        isPlaying = false;
        isStarting = false;
        tntPlayerUuid = null;
        if (countdownTask != null) countdownTask.cancel();
        if (gameTask != null) gameTask.cancel();
        // This loop runs over a copy because removePlayer changes players.
        for (UUID uuid : new ArrayList<>(players)) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) removePlayer(p);
        }
        // Drops the UUIDs of offline players that removePlayer could not reach.
        players.clear();
    }

    public void sendMessage(String msg) {
        for (UUID uuid : players) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) p.sendMessage(msg);
        }
    }
}
