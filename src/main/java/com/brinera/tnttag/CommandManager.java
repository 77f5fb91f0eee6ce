/*
 * Handles /tt for players only, and every path returns true. Holders of tt.admin can set the lobby
 * and return points with one argument, and with two they can use create <name> or <arena>
 * pos1|pos2|setspawn, each of which stores the sender's current location and saves it at once.
 * When no admin action matches, control falls through to the tt.player checks for join and leave.
 * Tab completion offers the same words by permission, plus the arena names.
 */
package com.brinera.tnttag;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public record CommandManager(TNTTagPlugin plugin) implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Console and other non-player senders get no reply.
        if (!(sender instanceof Player p)) return true;
        if (args.length == 0) {
            p.sendMessage(MessageManager.get("errors.invalid_command"));
            return true;
        }

        // An admin argument list that matches nothing here falls through, so an admin who also has
        // tt.player can still join and leave.
        if (p.hasPermission("tt.admin")) {
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("setlobby")) {
                    plugin.lobbyLocation = p.getLocation();
                    plugin.saveConfigData();
                    p.sendMessage(MessageManager.get("admin.lobby_set"));
                    return true;
                }
                if (args[0].equalsIgnoreCase("setreturn")) {
                    plugin.returnLocation = p.getLocation();
                    plugin.saveConfigData();
                    p.sendMessage(MessageManager.get("admin.return_set"));
                    return true;
                }
            }
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("create")) {
                    // Names are lowercased, matching how loadConfigData keys the arenas, so "Main"
                    // and "main" are the same arena.
                    String arenaName = args[1].toLowerCase();
                    if (plugin.arenas.containsKey(arenaName)) {
                        p.sendMessage(MessageManager.get("errors.arena_exists"));
                        return true;
                    }
                    Arena newArena = new Arena(arenaName, plugin);
                    plugin.arenas.put(arenaName, newArena);
                    // Saving right away writes the arena's file, so the new, still-empty arena is
                    // loaded again after a restart.
                    newArena.save();
                    p.sendMessage(MessageManager.get("admin.arena_created").replace("{arena}", arenaName));
                    return true;
                }
                // Here the first argument is taken as an arena name, as in "/tt main pos1".
                String possibleArena = args[0].toLowerCase();
                if (plugin.arenas.containsKey(possibleArena)) {
                    Arena arena = plugin.arenas.get(possibleArena);
                    String action = args[1].toLowerCase();
                    if (action.equalsIgnoreCase("pos1")) {
                        arena.pos1 = p.getLocation();
                        arena.save();
                        p.sendMessage(MessageManager.get("admin.pos1_set"));
                        return true;
                    }
                    if (action.equalsIgnoreCase("pos2")) {
                        arena.pos2 = p.getLocation();
                        arena.save();
                        p.sendMessage(MessageManager.get("admin.pos2_set"));
                        return true;
                    }
                    if (action.equalsIgnoreCase("setspawn")) {
                        arena.spawn = p.getLocation();
                        arena.save();
                        p.sendMessage(MessageManager.get("admin.spawn_set"));
                        return true;
                    }
                }
            }
        }

        if (p.hasPermission("tt.player")) {
            // A running match is turned away here; addPlayer does the setup and duplicate checks.
            // A bare "join" with no name gets no reply.
            if (args[0].equalsIgnoreCase("join") && args.length >= 2) {
                Arena arena = plugin.arenas.get(args[1].toLowerCase());
                if (arena != null) {
                    if (arena.isPlaying) {
                        p.sendMessage(MessageManager.get("errors.arena_playing"));
                    } else {
                        arena.addPlayer(p);
                    }
                } else {
                    p.sendMessage(MessageManager.get("errors.arena_not_found"));
                }
                return true;
            }
            if (args[0].equalsIgnoreCase("leave")) {
                // The arena is found by membership, so any name given after leave is not used.
                Arena arena = plugin.arenaOf(p);
                if (arena != null) {
                    arena.removePlayer(p);
                    return true;
                }
                p.sendMessage(MessageManager.get("errors.not_in_arena"));
                return true;
            }
        }
        // Returning true on every path keeps Bukkit from printing the command's usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        List<String> comp = new ArrayList<>();
        if (args.length == 1) {
            if (sender.hasPermission("tt.player")) {
                comp.add("join");
                comp.add("leave");
            }
            if (sender.hasPermission("tt.admin")) {
                comp.add("create");
                comp.add("setlobby");
                comp.add("setreturn");
                // Arena names are offered in the first position because the per-arena admin
                // commands start with the name.
                comp.addAll(plugin.arenas.keySet());
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("leave")) {
                comp.addAll(plugin.arenas.keySet());
            } else if (sender.hasPermission("tt.admin") && plugin.arenas.containsKey(args[0].toLowerCase())) {
                comp.add("pos1");
                comp.add("pos2");
                comp.add("setspawn");
            } else if (args[0].equalsIgnoreCase("create")) {
                // A placeholder hint, not an existing name.
                comp.add("<название>");
            }
        }
        return comp;
    }
}
