/*
 * Handles clicks in the homes menu. Every click in an inventory held by HomesInventoryHolder is
 * cancelled, and the raw slot is mapped to a position in HomesGUI's home slot list; that position
 * picks the home at the same index of the target's homes. Shift-clicking a home deletes it, and a
 * plain click teleports the viewer. A click on an unused slot in the viewer's own menu sets a new
 * home, and after a delete or a new home the menu is rebuilt so it matches the stored homes.
 */
package me.homes.plugin.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.homes.plugin.Home;
import me.homes.plugin.HomeManager;
import me.homes.plugin.HomesPlugin;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GUIListener implements Listener {

    private final HomesPlugin plugin;
    private final HomeManager homeManager;
    private final HomesGUI homesGUI;

    public GUIListener(HomesPlugin plugin, HomeManager homeManager, HomesGUI homesGUI) {
        this.plugin = plugin;
        this.homeManager = homeManager;
        this.homesGUI = homesGUI;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only menus built by HomesGUI carry this holder, so clicks in any other inventory pass
        // through untouched.
        if (!(event.getInventory().getHolder() instanceof HomesInventoryHolder holder)) return;

        // Cancelled before any other check, so no item can be taken from or placed into the menu,
        // including clicks on panes or in the player's own inventory section below it.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player viewer)) return;

        // Raw slots count from the top inventory first, so a click in the player's own inventory
        // gives a number at or above the menu size that matches no home slot.
        int slot = event.getRawSlot();

        int[] homeSlots = homesGUI.getHomeSlots();
        int slotIndex = -1;
        for (int i = 0; i < homeSlots.length; i++) {
            if (homeSlots[i] == slot) {
                slotIndex = i;
                break;
            }
        }
        // Border, filler and accent slots are not in the home slot list and stop here.
        if (slotIndex == -1) return;

        UUID targetUuid = holder.getTargetUuid();
        String targetName = holder.getTargetName();
        boolean ownGui = holder.isOwnGui();

        // Index i must land on the same home that build placed at homeSlots[i], which holds as
        // long as getHomes returns its homes in the same order both times.
        List<Home> targetHomes = new ArrayList<>(homeManager.getHomes(targetUuid).values());

        if (slotIndex < targetHomes.size()) {
            Home home = targetHomes.get(slotIndex);

            if (event.getClick() == ClickType.SHIFT_LEFT
                    || event.getClick() == ClickType.SHIFT_RIGHT) {
                // Delete the home.
                homeManager.delHome(targetUuid, home.getName());
                // Reopening builds a fresh inventory, so the deleted head turns into an empty-slot
                // item; the admin view reopens for the same target.
                if (ownGui) {
                    viewer.sendMessage(color("#e8192c") + "Home '" + home.getName() + "' deleted.");
                    homesGUI.open(viewer);
                } else {
                    viewer.sendMessage(color("#e8192c") + "Deleted " + targetName
                            + "'s home '" + home.getName() + "'.");
                    homesGUI.openForAdmin(viewer, plugin.getServer().getOfflinePlayer(targetUuid));
                }
            } else {
                // Teleport to the home.
                Location location = home.toLocation();
                // With no location the menu stays open and nothing moves.
                if (location == null) {
                    viewer.sendMessage(ChatColor.RED + "That home's world no longer exists.");
                    return;
                }
                viewer.closeInventory();
                viewer.teleport(location);
                if (ownGui) {
                    viewer.sendMessage(color("#4bbfe8") + "Teleported to home '" + home.getName() + "'.");
                } else {
                    viewer.sendMessage(color("#4bbfe8") + "Teleported to " + targetName
                            + "'s home '" + home.getName() + "'.");
                }
            }
        } else if (ownGui) {
            // pick the first unused default name and set a home at the current location
            String defaultName = nextDefaultName(targetUuid);
            // NAME_TAKEN can come back when nextDefaultName has fallen back to "home" and a home
            // by that name already exists; failures do not reopen the menu.
            HomeManager.SetResult result = homeManager.setHome(targetUuid, defaultName, viewer.getLocation());
            switch (result) {
                case SUCCESS -> {
                    viewer.sendMessage(color("#4bbfe8") + "Home '" + defaultName + "' set at your current location.");
                    homesGUI.open(viewer);
                }
                case LIMIT_REACHED ->
                        viewer.sendMessage(ChatColor.RED + "You can only have " + homeManager.getMaxHomes() + " homes.");
                case NAME_TAKEN ->
                        viewer.sendMessage(ChatColor.RED + "A home with that name already exists. Try again.");
            }
        }
        // Admin GUI: clicking an empty slot does nothing.
    }

    // Returns "home1", "home2", etc., picking the first one that isn't already taken.
    // Falls back to "home" if all of them are taken.
    private String nextDefaultName(UUID uuid) {
        // Example: with home1 and home3 set and a maximum of 5, home1 is taken and home2 is free,
        // so home2 is returned.
        for (int i = 1; i <= homeManager.getMaxHomes(); i++) {
            String candidate = "home" + i;
            if (!homeManager.hasHome(uuid, candidate)) return candidate;
        }
        return "home";
    }

    // Hex colour code as a chat prefix.
    private static String color(String hex) {
        return String.valueOf(ChatColor.of(hex));
    }
}
