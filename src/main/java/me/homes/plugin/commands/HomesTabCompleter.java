/*
 * Gives tab completions for /homes: the first word is completed from three fixed subcommands, and
 * the word after "player" is completed from the names of online players. In both cases the options
 * are kept only when they start with the typed text, ignoring case.
 */
package me.homes.plugin.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class HomesTabCompleter implements TabCompleter {

    /**
     * The list order is the order in which completions are offered.
     */
    private static final List<String> SUBCOMMANDS = List.of("reload", "list", "player");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

        // /homes <reload|list|player>
        if (args.length == 1) {
            // An empty first word, as after "homes ", matches every option, so all three are
            // returned.
            return startingWith(SUBCOMMANDS, args[0]);
        }

        // /homes player <online player>
        if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
            List<String> names = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers()) names.add(player.getName());
            return startingWith(names, args[1]);
        }

        // Any other position, such as a word after "list", gives an empty list, so nothing is
        // suggested.
        return new ArrayList<>();
    }

    // Keeps the options that start with what has been typed, case ignored.
    private static List<String> startingWith(List<String> options, String typed) {
        List<String> result = new ArrayList<>();
        for (String option : options) {
            // For example, typed "s" keeps "Steve" and "sam" but not "Alex", in the order the
            // options were given.
            if (option.toLowerCase().startsWith(typed.toLowerCase())) result.add(option);
        }
        return result;
    }
}
