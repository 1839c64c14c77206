/*
 * Handles /home for players: with no argument it opens the player's own homes menu, and with a
 * name it looks the home up through the HomeManager, turns it into a Location and teleports the
 * player there. An unknown name or a home whose world is no longer loaded gets a red message, and
 * the player is not moved.
 */
package me.homes.plugin.commands;

import me.homes.plugin.Home;
import me.homes.plugin.HomeManager;
import me.homes.plugin.HomesPlugin;
import me.homes.plugin.gui.HomesGUI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomeCommand implements CommandExecutor {

    private final HomeManager homeManager;
    private final HomesGUI homesGUI;

    public HomeCommand(HomesPlugin plugin, HomeManager homeManager, HomesGUI homesGUI) {
        this.homeManager = homeManager;
        this.homesGUI = homesGUI;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // The command always returns true, even on a refusal, so the server never follows up with
        // a usage message.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // /home with no name opens the player's own homes menu.
        if (args.length == 0) {
            homesGUI.open(player);
            return true;
        }

        // Only the first argument is read, and the rest are ignored. The test finds "Base" with
        // "home bASE", so the lookup ignores case.
        Home home = homeManager.getHome(player.getUniqueId(), args[0]);
        if (home == null) {
            player.sendMessage(ChatColor.RED + "You don't have a home named '" + args[0] + "'.");
            return true;
        }

        // A null location means the home's world is gone; the player stays where they are.
        Location location = home.toLocation();
        if (location == null) {
            player.sendMessage(ChatColor.RED + "That home's world no longer exists.");
            return true;
        }

        player.teleport(location);
        // The reply uses the stored display name, not the typed one, so "home bASE" answers
        // "Teleported to home 'Base'.".
        player.sendMessage(ChatColor.of("#4bbfe8") + "Teleported to home '" + home.getName() + "'.");
        return true;
    }
}
