/*
 * Handles /delhome for players: it takes the first argument as the home name, or "home" when none
 * is given, asks the HomeManager to delete it for the sender's UUID, and reports whether a home
 * was removed.
 */
package me.homes.plugin.commands;

import me.homes.plugin.HomeManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelHomeCommand implements CommandExecutor {

    private final HomeManager homeManager;

    public DelHomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // The console and other non-player senders get a refusal, because homes are kept per
        // player UUID.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // With no name, the home that /sethome sets without one.
        String name = args.length > 0 ? args[0] : "home";

        // The reply repeats the name as typed: the test deletes "two" with "delhome TWO" and gets
        // "Home 'TWO' deleted.".
        if (homeManager.delHome(player.getUniqueId(), name)) {
            player.sendMessage(ChatColor.of("#e8192c") + "Home '" + name + "' deleted.");
        } else {
            player.sendMessage(ChatColor.RED + "You don't have a home named '" + name + "'.");
        }

        return true;
    }
}
