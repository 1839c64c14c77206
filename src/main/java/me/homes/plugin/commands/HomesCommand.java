/*
 * Handles the admin /homes command, choosing a subcommand by argument count and first word
 * regardless of case: reload re-reads the config, list prints every player with a homes file and
 * their count against the limit, and player opens the homes GUI for one target. HomeManager and
 * HomesGUI are fetched through the plugin's getters when the command runs. Anything else prints
 * the usage line.
 */
package me.homes.plugin.commands;

import java.util.List;
import java.util.UUID;

import me.homes.plugin.HomeManager;
import me.homes.plugin.HomesPlugin;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomesCommand implements CommandExecutor {

    private final HomesPlugin plugin;

    public HomesCommand(HomesPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // --------------------------------------------------------------------------------
        // /homes reload
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // HomeManager reads max-homes from the config on each call, so the new limit applies
            // without rebuilding anything.
            plugin.reloadConfig();
            sender.sendMessage(ChatColor.of("#4bbfe8") + "Homes config reloaded.");
            return true;
        }

        // --------------------------------------------------------------------------------
        // /homes list
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            HomeManager homeManager = plugin.getHomeManager();
            // Built from file names on disk, so players who are not cached are still listed.
            List<UUID> known = homeManager.getKnownPlayerUuids();

            if (known.isEmpty()) {
                sender.sendMessage(ChatColor.GRAY + "No players have set any homes yet.");
                return true;
            }

            sender.sendMessage(ChatColor.of("#4bbfe8") + "" + ChatColor.BOLD + "Players with homes (" + known.size() + "):");
            for (UUID uuid : known) {
                OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
                // Falls back to the UUID text when the server has no stored name for that player.
                String name = player.getName() != null ? player.getName() : uuid.toString();
                // Counting goes through getHomes, which loads and caches each listed player's
                // file, so saveAll later rewrites all of them.
                int count = homeManager.getHomeCount(uuid);
                sender.sendMessage(ChatColor.GRAY + " - " + ChatColor.WHITE + name + ChatColor.GRAY + " (" + count + "/" + homeManager.getMaxHomes() + ")");
            }
            sender.sendMessage(ChatColor.GRAY + "Use " + ChatColor.WHITE + "/homes player <name>" + ChatColor.GRAY + " to view one.");
            return true;
        }

        // --------------------------------------------------------------------------------
        // /homes player <name>
        if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
            if (!(sender instanceof Player admin)) {
                sender.sendMessage(ChatColor.RED + "Only players can view another player's homes GUI.");
                return true;
            }

            String targetName = args[1];

            // Prefer an online player (exact name), then fall back to an offline
            // lookup so admins can inspect players who are not currently online.
            Player onlineTarget = Bukkit.getPlayerExact(targetName);
            // An exact online match wins; otherwise the name is looked up as an offline player.
            OfflinePlayer target = onlineTarget != null ? onlineTarget : Bukkit.getOfflinePlayer(targetName);

            // Refuses a target the server has no name for, or who has neither played before nor is
            // online, so the GUI is not opened for a name that never joined.
            if (target.getName() == null || (!target.hasPlayedBefore() && !target.isOnline())) {
                admin.sendMessage(ChatColor.RED + "'" + targetName + "' has never joined this server.");
                return true;
            }

            plugin.getHomesGUI().openForAdmin(admin, target);
            return true;
        }

        // --------------------------------------------------------------------------------
        sender.sendMessage(ChatColor.RED + "Usage: /homes reload  |  /homes list  |  /homes player <name>");
        // Returning true in every branch keeps Bukkit from also printing the command's configured
        // usage text.
        return true;
    }
}
