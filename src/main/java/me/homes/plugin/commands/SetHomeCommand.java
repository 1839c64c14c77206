/*
 * Lets a player save their current location as a named home through HomeManager.setHome and
 * reports the result in chat.
 */
package me.homes.plugin.commands;

import me.homes.plugin.HomeManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetHomeCommand implements CommandExecutor {

    private final HomeManager homeManager;

    public SetHomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // With no argument the home is called home; only the first argument is used, so a name
        // never contains a space.
        String name = args.length > 0 ? args[0] : "home";
        HomeManager.SetResult result = homeManager.setHome(player.getUniqueId(), name, player.getLocation());

        switch (result) {
            case SUCCESS:
                player.sendMessage(ChatColor.of("#4bbfe8") + "Home '" + name + "' set at your current location.");
                break;
            case NAME_TAKEN:
                player.sendMessage(ChatColor.RED + "You already have a home named '" + name + "'. Use /delhome or /renamehome first.");
                break;
            case LIMIT_REACHED:
                // The limit is read again here, so the message shows the current config value.
                player.sendMessage(ChatColor.RED + "You can only have " + homeManager.getMaxHomes() + " homes. Delete one with /delhome first.");
                break;
        }

        return true;
    }
}
