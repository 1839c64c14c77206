// Stand-in for the Minecraft server's console (no registry here serves the server): starts the
// stand-in server in the folder given, with the plug-in loaded, and reads one action a line from
// standard input until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public final class Console {

    private Console() {}

    public static void main(String[] args) throws IOException {
        Server server = Server.start(new File(args.length > 0 ? args[0] : "server"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank()) continue;
            try {
                run(server, line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("Cannot do '" + line.trim() + "': " + e.getMessage());
            }
        }
        server.stop();
    }

    /**
     * Unlike a server console, which runs each line as a console command, a line here names who
     * acts: join, quit and unload act on the server, and any other first word is console or an
     * online player, followed by a /command, tab, at or click.
     */
    private static void run(Server server, String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(words[1]);
            case "unload" -> server.unloadWorld(words[1]);
            default -> {
                CommandSender sender = words[0].equals("console") ? server.getConsoleSender() : online(server, words[0]);
                if (words[1].startsWith("/")) {
                    server.dispatch(sender, line.substring(line.indexOf('/') + 1));
                } else if (words[1].equals("tab")) {
                    System.out.println("tab: " + server.tabComplete(sender, line.substring(line.indexOf('/') + 1)));
                } else if (words[1].equals("at")) {
                    ((Player) sender).teleport(new Location(server.createWorld(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                            words.length > 7 ? Float.parseFloat(words[6]) : 0, words.length > 7 ? Float.parseFloat(words[7]) : 0));
                } else if (words[1].equals("click")) {
                    server.click((Player) sender, Integer.parseInt(words[2]), switch (words.length > 3 ? words[3] : "left") {
                        case "left" -> ClickType.LEFT;
                        case "shift" -> ClickType.SHIFT_LEFT;
                        case "right" -> ClickType.RIGHT;
                        case "shift-right" -> ClickType.SHIFT_RIGHT;
                        default -> throw new IllegalArgumentException("no such click: " + words[3]);
                    });
                } else {
                    throw new IllegalArgumentException("no such action");
                }
            }
        }
    }

    private static Player online(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }
}
