// Part of the stand-in for the Paper server: a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
        this.executor = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owningPlugin.isEnabled()) throw new CommandException("/" + commandLabel + " belongs to " + owningPlugin.getName() + ", which is turned off");
        if (!testPermission(sender)) return true;
        boolean success;
        try {
            success = executor.onCommand(sender, this, commandLabel, args);
        } catch (Throwable t) {
            throw new CommandException("/" + commandLabel + " failed in " + owningPlugin.getName(), t);
        }
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        return success;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (!testPermissionSilent(sender)) return List.of();
        List<String> out = null;
        try {
            // Only the executor is asked in this stub; Bukkit keeps a separate completer, set by
            // setTabCompleter, and asks it before the executor.
            if (executor instanceof TabCompleter tc) out = tc.onTabComplete(sender, this, alias, args);
        } catch (Throwable t) {
            throw new CommandException("completing /" + alias + " failed in " + owningPlugin.getName(), t);
        }
        return out == null ? super.tabComplete(sender, alias, args) : out;
    }

    public Plugin getPlugin() { return owningPlugin; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owningPlugin : executor; }
}
