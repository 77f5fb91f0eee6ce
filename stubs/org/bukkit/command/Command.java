// Stand-in for the Bukkit API.
package org.bukkit.command;

public class Command {
    public CommandExecutor executor;
    public TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        // A null executor is kept as null, unlike Bukkit's PluginCommand, which falls back to its
        // plugin.
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
