/*
 * Lets a player rename one of their own homes with /renamehome <old> <new>, passing both names to
 * HomeManager.renameHome and turning each of its three results into a chat message.
 */
package me.homes.plugin.commands;

import me.homes.plugin.HomeManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RenameHomeCommand implements CommandExecutor {

    private final HomeManager homeManager;

    public RenameHomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        
        // At least two arguments are required; any beyond the second are ignored.
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /renamehome <old> <new>");
            return true;
        }

        String oldName = args[0];
        String newName = args[1];
        HomeManager.RenameResult result = homeManager.renameHome(player.getUniqueId(), oldName, newName);

        switch (result) {
            case SUCCESS:
                // Messages echo the names as typed, not the stored display name.
                player.sendMessage(ChatColor.of("#4bbfe8") + "Home '" + oldName + "' renamed to '" + newName + "'.");
                break;
            case NOT_FOUND:
                player.sendMessage(ChatColor.RED + "You don't have a home named '" + oldName + "'.");
                break;
            case NAME_TAKEN:
                player.sendMessage(ChatColor.RED + "You already have a home named '" + newName + "'.");
                break;
        }

        return true;
    }
}
