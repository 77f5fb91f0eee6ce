// Stand-in for the Minecraft server: loads the plug-in through plugin.yml and takes player actions
// from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class Server {
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final World world = new World("world");
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final ScoreboardManager scoreboards = new ScoreboardManager();
    public final PluginManager pluginManager = new PluginManager();
    /** Permissions that plugin.yml gives everyone ("default: true"). */
    public final Set<String> defaultPermissions = new HashSet<>();
    public JavaPlugin plugin;

    public Server() {
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    static Map<String, Object> pluginYml() throws Exception {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            return new Yaml().load(in);
        }
    }

    public void enable(File dataFolder) throws Exception {
        Map<String, Object> yml = pluginYml();
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = dataFolder;
        for (String name : ((Map<String, Object>) yml.get("commands")).keySet())
            plugin.commands.put(name, new Command());
        ((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((name, permission) -> {
            // Only default: true counts here; Bukkit also reads false, op and not op, and gives a
            // permission with no default to operators.
            if (Boolean.TRUE.equals(permission.get("default"))) defaultPermissions.add(name);
        });
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /**
     * Fires no join event here, unlike a real join, which fires PlayerJoinEvent.
     */
    public Player join(String name) {
        Player p = new Player(name, new Location(world, 0, 64, 0));
        players.put(name, p);
        return p;
    }

    public void dispatch(Player p, String line) {
        String[] words = line.substring(1).split(" ");
        Command command = plugin.getCommand(words[0]);
        // Runs the executor with no permission check from plugin.yml and drops its result, which
        // Bukkit uses to show the usage text when it is false.
        if (command != null) command.executor.onCommand(p, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A trailing space completes an empty word. */
    public List<String> tabComplete(Player p, String line) {
        String[] words = line.substring(1).split(" ", -1);
        Command command = plugin.getCommand(words[0]);
        if (command == null) return List.of();
        return command.completer.onTabComplete(p, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void hit(Player damager, Player victim) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim);
        pluginManager.callEvent(event);
        // Takes a fixed single point of health when not cancelled, where a real hit's damage
        // varies.
        if (!event.isCancelled()) victim.setHealth(victim.health - 1);
    }

    /** Selects a hotbar slot and right-clicks with its item. */
    public void use(Player p, int slot) {
        p.inventory.heldSlot = slot;
        pluginManager.callEvent(new PlayerInteractEvent(p, p.inventory.slots[slot]));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public String look(Player p) {
        StringBuilder out = new StringBuilder(p.name + " at " + p.location + ", health " + p.health + ", food " + p.foodLevel);
        for (int i = 0; i < 36; i++)
            if (p.inventory.slots[i] != null) out.append("\n  slot " + i + ": " + p.inventory.slots[i]);
        if (p.inventory.helmet != null) out.append("\n  helmet: " + p.inventory.helmet);
        p.effects.values().forEach(e -> out.append("\n  " + e.type() + " amplifier " + e.amplifier()));
        Objective sidebar = p.scoreboard.sidebar();
        if (sidebar != null) {
            out.append("\n  sidebar: " + sidebar.title);
            sidebar.scores.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder()))
                    .forEach(e -> out.append("\n    " + e.getValue() + " " + e.getKey()));
        }
        return out.toString();
    }

    private Player player(String name) {
        Player p = players.get(name);
        return p != null ? p : join(name);
    }

    /** The console: one action a line, see the README. End of input disables the plug-in. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.enable(new File("plugins", (String) pluginYml().get("name")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.stripLeading();
            String[] words = line.split(" +");
            try {
                if (line.isEmpty()) continue;
                if (words[0].equals("wait")) {
                    server.tick(Integer.parseInt(words[1]) * 20);
                    continue;
                }
                Player p = server.player(words[0]);
                String rest = line.substring(words[0].length()).stripLeading();
                switch (words.length > 1 ? words[1] : "") {
                    case "tab" -> System.out.println(server.tabComplete(p, rest.substring(3).stripLeading()));
                    case "op" -> p.op = true;
                    case "at" -> p.teleport(new Location(server.world, Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                    case "hit" -> server.hit(p, server.player(words[2]));
                    case "use" -> server.use(p, Integer.parseInt(words[2]));
                    case "look" -> System.out.println(server.look(p));
                    default -> {
                        if (rest.startsWith("/")) server.dispatch(p, rest);
                        else System.out.println("unknown action: " + line);
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.disable();
    }
}
