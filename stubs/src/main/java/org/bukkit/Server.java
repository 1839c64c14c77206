// Stand-in for the Minecraft server (no registry here serves it): a small in-memory server in a
// folder, with worlds, players and one plug-in, that shows on its output what the players see.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final Consumer<String> out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    // The name of every player who has left the server, by UUID, kept across restarts.
    private final File playersFile;
    private final YamlConfiguration playedBefore;
    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "console"; }
        @Override public void sendMessage(String message) { show("[console] " + ChatColor.stripColor(message)); }
    };
    private JavaPlugin plugin;

    private Server(File folder, Consumer<String> out) {
        this.out = out;
        this.playersFile = new File(folder, "players.yml");
        this.playedBefore = YamlConfiguration.loadConfiguration(playersFile);
    }

    /** Starts a server in that folder, with the plug-in that plugin.yml names loaded and enabled. */
    public static Server start(File folder, Consumer<String> out) {
        Server server = new Server(folder, out);
        Bukkit.setServer(server);
        server.createWorld("world");
        server.plugin = JavaPlugin.load(server, new File(folder, "plugins"));
        return server;
    }

    /** Disables the plug-in; the players still online leave. */
    public void stop() throws IOException {
        plugin.onDisable();
        for (Player player : List.copyOf(online.values())) quit(player.getName());
        playersFile.getParentFile().mkdirs();
        playedBefore.save(playersFile);
    }

    public void show(String line) { out.accept(line); }

    public PluginManager getPluginManager() { return pluginManager; }

    public CommandSender getConsoleSender() { return console; }

    // ------------------------------------------------------------------
    // Worlds

    public World getWorld(String name) { return worlds.get(name); }

    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public void unloadWorld(String name) { worlds.remove(name); }

    // ------------------------------------------------------------------
    // Players

    /** The offline-mode UUID, derived from the name alone. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The player comes online at the spawn point of the world "world". */
    public Player join(String name) {
        return online.computeIfAbsent(offlineUuid(name),
                uuid -> new Player(this, uuid, name, new Location(createWorld("world"), 0, 64, 0, 0, 0)));
    }

    public void quit(String name) {
        Player player = online.remove(offlineUuid(name));
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        playedBefore.set(player.getUniqueId().toString(), name);
    }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(online.values()); }

    public Player getPlayer(UUID uuid) { return online.get(uuid); }

    public Player getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The online player, or one who has left, or else one with no name. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = online.get(uuid);
        return player != null ? player : new OfflinePlayer(uuid, playedBefore.getString(uuid.toString()));
    }

    /** The online player of that name, or else an offline player of that name, who may never have played. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        return player != null ? player : new OfflinePlayer(offlineUuid(name), name);
    }

    public boolean hasPlayedBefore(UUID uuid) { return playedBefore.getString(uuid.toString()) != null; }

    // ------------------------------------------------------------------
    // Commands and menus

    /** Runs a command line, without its slash, as that sender typed it. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The completions of the last word of a command line without its slash; a trailing space starts a new word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.stripLeading().split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    /** A click in the player's open menu; unless a handler cancels it, it takes the item out of its slot. */
    public void click(Player player, int slot, ClickType click) {
        Inventory menu = player.getOpenInventory();
        if (menu == null) throw new IllegalStateException(player.getName() + " has no menu open");
        InventoryClickEvent event = new InventoryClickEvent(menu, player, slot, click);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && slot < menu.getSize()) menu.setItem(slot, null);
    }

    public void showMenu(Player player, Inventory menu) {
        show("[" + player.getName() + "] menu: " + ChatColor.stripColor(menu.getTitle()) + " (" + menu.getSize() + " slots)");
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " \"" + meta.getDisplayName() + "\"");
            for (String lore : meta.getLore()) line.append(" | ").append(lore);
            if (meta instanceof SkullMeta skull && skull.getOwningPlayer() != null) {
                line.append(" | head of ").append(skull.getOwningPlayer().getName());
            }
            show(ChatColor.stripColor(line.toString()));
        }
    }
}
