/*
 * Builds and opens the chest menu listing a player's homes, either for that player or for an admin
 * viewing someone else. computeLayout turns the configured home maximum into an inventory size
 * plus the slots for homes, border, filler and accent panes. build creates the inventory with a
 * HomesInventoryHolder recording whose homes are shown, paints panes per config, and fills home
 * slots in order with a head per home and a dye per unused slot. GUIListener calls getHomeSlots to
 * map clicks back, which recomputes the layout from the same maximum.
 */
package me.homes.plugin.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.homes.plugin.Home;
import me.homes.plugin.HomeManager;
import me.homes.plugin.HomesPlugin;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class HomesGUI {

    /**
     * The absolute ceiling the dynamic layout will size for, regardless of the
     * configured maximum number of homes.
     */
    public static final int HARD_CAP_MAX_HOMES = 28;

    /**
     * Columns 1, 4 and 7 of the middle row of the 27-slot classic menu.
     */
    private static final int[] CLASSIC_HOME_SLOTS = { 10, 13, 16 };
    private static final int CLASSIC_SIZE = 27;
    /**
     * Home columns are 1 to 7 of each row; columns 0 and 8 always get filler.
     */
    private static final int COLUMNS_PER_ROW = 7;

    private final HomesPlugin plugin;
    private final HomeManager homeManager;

    public HomesGUI(HomesPlugin plugin, HomeManager homeManager) {
        this.plugin = plugin;
        this.homeManager = homeManager;
    }

    public void open(Player player) {
        build(player, player.getUniqueId(), player.getName(), true);
    }

    public void openForAdmin(Player admin, OfflinePlayer target) {
        // When the server has no name for the target, its UUID string is used for the title and
        // owner text instead.
        String targetName = (target.getName() != null) ? target.getName() : target.getUniqueId().toString();
        build(admin, target.getUniqueId(), targetName, false);
    }

    /**
     * Returns the inventory slot indices reserved for homes, in order.
     * Used by {@link GUIListener} to map a clicked slot back to a home
     */
    public int[] getHomeSlots() {
        return computeLayout(homeManager.getMaxHomes()).homeSlots();
    }

    /**
     * size is the slot count passed to createInventory; the order of homeSlots decides which home
     * index each slot shows.
     */
    private record Layout(int size, int[] homeSlots, List<Integer> borderSlots, List<Integer> fillerSlots, List<Integer> accentSlots) {}

    private Layout computeLayout(int maxHomes) {
        // Clamped to 1..28, so a zero or negative maximum still gives one home slot and larger
        // values are cut to 28.
        int cappedMax = Math.max(1, Math.min(maxHomes, HARD_CAP_MAX_HOMES));

        // Up to three homes use the fixed classic menu; with fewer than three, only the first one
        // or two of 10, 13 and 16 become home slots.
        if (cappedMax <= CLASSIC_HOME_SLOTS.length) {
            int[] homeSlots = new int[cappedMax];
            System.arraycopy(CLASSIC_HOME_SLOTS, 0, homeSlots, 0, cappedMax);

            List<Integer> border = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                border.add(i);
                border.add(18 + i);
            }
            List<Integer> filler = new ArrayList<>(List.of(9, 17));
            List<Integer> accent = new ArrayList<>(List.of(11, 12, 14, 15));
            return new Layout(CLASSIC_SIZE, homeSlots, border, filler, accent);
        }

        // Example: a maximum of 10 gives ceil(10/7) = 2 home rows and 4 rows in all, a 36-slot
        // inventory; homes sit at 10–16 and 19–21, and 22–25 become filler.
        int homeRows = Math.min(4, (int) Math.ceil(cappedMax / (double) COLUMNS_PER_ROW));
        int effectiveMax = Math.min(cappedMax, homeRows * COLUMNS_PER_ROW);
        int totalRows = homeRows + 2;
        // Four home rows plus the top and bottom border give at most 54 slots, a six-row chest.
        int size = totalRows * 9;

        int[] homeSlots = new int[effectiveMax];
        List<Integer> border = new ArrayList<>();
        List<Integer> filler = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            border.add(i);
            border.add(size - 9 + i);
        }

        int index = 0;
        // Homes fill left to right, row by row, so index order matches reading order in the menu.
        for (int row = 1; row <= homeRows; row++) {
            int base = row * 9;
            filler.add(base);
            filler.add(base + 8);
            for (int col = 1; col <= COLUMNS_PER_ROW; col++) {
                if (index < effectiveMax) {
                    homeSlots[index++] = base + col;
                } else {
                    filler.add(base + col);
                }
            }
        }

        return new Layout(size, homeSlots, border, filler, List.of());
    }

    private void build(Player viewer, UUID targetUuid, String targetName, boolean ownGui) {
        String title = ownGui
                ? color("#4bbfe8") + "" + ChatColor.BOLD + "Your Homes"
                : color("#4bbfe8") + "" + ChatColor.BOLD + targetName + "'s Homes";

        Layout layout = computeLayout(homeManager.getMaxHomes());
        // The holder is created before the inventory because createInventory needs it, and it only
        // receives the inventory afterwards so its getInventory returns this menu.
        HomesInventoryHolder holder = new HomesInventoryHolder(targetUuid, targetName, ownGui);
        Inventory inventory = plugin.getServer().createInventory(holder, layout.size(), title);
        holder.setInventory(inventory);

        FileConfiguration config = plugin.getConfig();

        // Both pane groups can be switched off in config; a missing key counts as on.
        if (config.getBoolean("gui.show-border", true)) {
            Material borderMaterial = matchMaterial(config.getString("gui.border-material", "LIGHT_BLUE_STAINED_GLASS_PANE"),
                    Material.LIGHT_BLUE_STAINED_GLASS_PANE);
            ItemStack border = pane(borderMaterial, " ");
            for (int slot : layout.borderSlots()) inventory.setItem(slot, border);
        }

        if (config.getBoolean("gui.show-filler", true)) {
            Material fillerMaterial = matchMaterial(config.getString("gui.filler-material", "BLACK_STAINED_GLASS_PANE"),
                    Material.BLACK_STAINED_GLASS_PANE);
            Material accentMaterial = matchMaterial(config.getString("gui.accent-material", "RED_STAINED_GLASS_PANE"),
                    Material.RED_STAINED_GLASS_PANE);

            ItemStack filler = pane(fillerMaterial, " ");
            ItemStack accent = pane(accentMaterial, " ");

            for (int slot : layout.fillerSlots()) inventory.setItem(slot, filler);
            for (int slot : layout.accentSlots()) inventory.setItem(slot, accent);
        }

        // Homes beyond the number of home slots are not shown; slot numbers on empty items are
        // 1-based.
        List<Home> targetHomes = new ArrayList<>(homeManager.getHomes(targetUuid).values());

        int[] homeSlots = layout.homeSlots();
        for (int i = 0; i < homeSlots.length; i++) {
            int slot = homeSlots[i];
            if (i < targetHomes.size()) {
                inventory.setItem(slot, buildHomeItem(targetUuid, targetName, targetHomes.get(i)));
            } else if (ownGui) {
                // Own empty slots invite a click to set a home, while admin ones are informational
                // only, matching the listener, which ignores empty slots in the admin view.
                inventory.setItem(slot, buildEmptySlotItem(i + 1, homeSlots.length));
            } else {
                inventory.setItem(slot, buildEmptyAdminSlotItem(i + 1, homeSlots.length));
            }
        }

        viewer.openInventory(inventory);
    }

    private Material matchMaterial(String name, Material fallback) {
        if (name == null) return fallback;
        // Surrounding whitespace is trimmed before matching; an unknown name logs a warning and
        // uses the fallback, so a bad config value does not stop the menu from opening.
        Material material = Material.matchMaterial(name.trim());
        if (material == null) {
            plugin.getLogger().warning("Unknown material '" + name + "' in config.yml, using "
                    + fallback + " instead.");
            return fallback;
        }
        return material;
    }

    private ItemStack buildHomeItem(UUID targetUuid, String targetName, Home home) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        if (meta != null) {
            // The head shows the target's skin, which in the admin view is the other player rather
            // than the viewer.
            meta.setOwningPlayer(plugin.getServer().getOfflinePlayer(targetUuid));
            meta.setDisplayName(color("#4bbfe8") + "" + ChatColor.BOLD + home.getName());

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Owner: " + ChatColor.WHITE + targetName);
            lore.add(ChatColor.GRAY + "World: " + ChatColor.WHITE + home.getWorldName());
            lore.add(ChatColor.GRAY + "Location: " + ChatColor.WHITE
                    + round(home.getX()) + ", " + round(home.getY()) + ", " + round(home.getZ()));
            lore.add("");
            lore.add(color("#e8192c") + "Click" + ChatColor.GRAY + " to teleport");
            lore.add(color("#e8192c") + "Shift-Click" + ChatColor.GRAY + " to delete");
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildEmptySlotItem(int slotNumber, int totalSlots) {
        ItemStack item = new ItemStack(Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GRAY + "" + ChatColor.BOLD + "Empty Home Slot");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Slot " + slotNumber + " of " + totalSlots);
            lore.add("");
            lore.add(color("#e8192c") + "Click" + ChatColor.GRAY + " to set a home here");
            lore.add(ChatColor.DARK_GRAY + "(at your current location)");
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    // For admins viewing another player's GUI, empty slots are just informational.
    private ItemStack buildEmptyAdminSlotItem(int slotNumber, int totalSlots) {
        ItemStack item = new ItemStack(Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "Empty Home Slot");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Slot " + slotNumber + " of " + totalSlots);
            lore.add(ChatColor.DARK_GRAY + "This player hasn't set a home here.");
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack pane(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A one-space name gives panes a blank tooltip title instead of the material name.
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    private double round(double value) {
        // Rounds to one decimal place: 12.345 becomes 123.45, rounds to 123, and divides back to
        // 12.3.
        return Math.round(value * 10.0) / 10.0;
    }

    // Hex colour code as a chat prefix.
    private static String color(String hex) {
        return String.valueOf(ChatColor.of(hex));
    }
}
