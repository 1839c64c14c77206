// Stand-in for the Bukkit API (no registry here serves it): an online player, whose chat messages
// and menus the server shows on its console.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender, HumanEntity {

    private final Server server;
    private Location location;
    private Inventory openInventory;

    public Player(Server server, UUID uuid, String name, Location location) {
        super(uuid, name);
        this.server = server;
        this.location = location;
    }

    public Location getLocation() { return location; }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public void sendMessage(String message) {
        server.show("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        server.showMenu(this, inventory);
    }

    public void closeInventory() { openInventory = null; }

    /** The menu the player has open, or null. */
    public Inventory getOpenInventory() { return openInventory; }
}
