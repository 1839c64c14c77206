/*
 * Runs the Homes plug-in end to end on the in-memory stub server. Each test starts a server in its
 * own temporary folder, has players join, dispatch commands and click menu slots, then checks the
 * captured output lines, where players stand, what the menu slots hold and the YAML files left on
 * disk. The helpers share the server, Steve and the line list. The restart helper stops the server
 * and starts a new one over the same folder, so saved homes and the config carry over.
 */
package me.homes.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in as a server loads it, with players typing commands and clicking its menu. */
class HomesPluginTest {

    /**
     * The folder holds plugins/Homes, with config.yml and the playerdata files, and also
     * players.yml, so whatever one server writes here the next one reads back.
     */
    @TempDir
    File folder;

    /**
     * Every line the server shows: player messages as "[Name] text" with colours stripped, console
     * replies as "[console] text", and log lines such as "INFO [Homes] ...".
     */
    private final List<String> lines = new ArrayList<>();
    private Server server;
    private Player steve;

    @BeforeEach
    void start() {
        // Starting the server also enables the plug-in, so by the time Steve joins at world 0 64 0
        // the config has been written and the commands are registered.
        server = Server.start(folder, lines::add);
        steve = server.join("Steve");
    }

    @AfterEach
    void stop() throws IOException {
        // Stopping disables the plug-in and makes everyone still online quit, which records them
        // in players.yml.
        server.stop();
    }

    private void restart() throws IOException {
        server.stop();
        // The lines are cleared before starting again, so lines.get(0) is the new server's enable
        // message.
        lines.clear();
        server = Server.start(folder, lines::add);
        steve = server.join("Steve");
    }

    private void run(Player player, String commandLine) {
        server.dispatch(player, commandLine);
    }

    private String last() {
        return lines.get(lines.size() - 1);
    }

    private void moveTo(Player player, String world, double x, double y, double z, float yaw, float pitch) {
        // createWorld returns the existing world when one of that name is loaded, so repeated
        // moves to "nether" land in one world.
        player.teleport(new Location(server.createWorld(world), x, y, z, yaw, pitch));
    }

    /**
     * Doubles print with a decimal point, so a spot at 10.5, 70, -3.25 facing 90, 15 in the nether
     * reads "nether 10.5 70.0 -3.25 90.0 15.0".
     */
    private String where(Player player) {
        Location at = player.getLocation();
        return String.join(" ", at.getWorld().getName(), "" + at.getX(), "" + at.getY(), "" + at.getZ(),
                "" + at.getYaw(), "" + at.getPitch());
    }

    private File homesFile(Player player) {
        // The file is named by the player's UUID, which the stub derives from the name alone, so
        // Steve maps to the same file after a restart.
        return new File(folder, "plugins/Homes/playerdata/" + player.getUniqueId() + ".yml");
    }

    /** Changes plugins/Homes/config.yml and reloads it as an admin would. */
    private void config(String path, Object value) throws IOException {
        File file = new File(folder, "plugins/Homes/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        config.save(file);
        // The reload goes through the console, and the console's reply is checked, so a reload
        // that fails stops the test at this point.
        server.dispatch(server.getConsoleSender(), "homes reload");
        assertEquals("[console] Homes config reloaded.", last());
    }

    private String title() {
        // Colour codes are stripped, so titles compare as plain text.
        return ChatColor.stripColor(steve.getOpenInventory().getTitle());
    }

    private Material item(int slot) {
        // An empty slot reads as null, not as a material.
        return steve.getOpenInventory().getItem(slot) == null ? null : steve.getOpenInventory().getItem(slot).getType();
    }

    // ------------------------------------------------------------------
    // Commands

    @Test
    void sethomeSavesTheSpotAndHomeTakesThePlayerBack() {
        moveTo(steve, "nether", 10.5, 70, -3.25, 90, 15);
        run(steve, "sethome Base");
        assertEquals("[Steve] Home 'Base' set at your current location.", last());

        moveTo(steve, "world", 0, 64, 0, 0, 0);
        // The name is typed in mixed case to show that the lookup ignores case, and the player is
        // moved away first so the teleport is visible.
        run(steve, "home bASE");
        assertEquals("[Steve] Teleported to home 'Base'.", last());
        assertEquals("nether 10.5 70.0 -3.25 90.0 15.0", where(steve));
    }

    @Test
    void sethomeNamesHomeByDefaultAndRefusesTakenNamesAndTheLimit() {
        run(steve, "sethome");
        assertEquals("[Steve] Home 'home' set at your current location.", last());
        // "HOME" counts as taken because "home" already exists. After home, a and b there are
        // three homes, so c is refused at the default limit of 3.
        run(steve, "sethome HOME");
        assertEquals("[Steve] You already have a home named 'HOME'. Use /delhome or /renamehome first.", last());
        run(steve, "sethome a");
        run(steve, "sethome b");
        run(steve, "sethome c");
        assertEquals("[Steve] You can only have 3 homes. Delete one with /delhome first.", last());
    }

    @Test
    void homeWithAnUnknownNameLeavesThePlayerWhereTheyAre() {
        moveTo(steve, "world", 5, 64, 5, 0, 0);
        run(steve, "home nowhere");
        assertEquals("[Steve] You don't have a home named 'nowhere'.", last());
        assertEquals("world 5.0 64.0 5.0 0.0 0.0", where(steve));
    }

    @Test
    void delhomeDeletesTheHomeAndWithTheLastOneItsFile() {
        run(steve, "sethome");
        run(steve, "sethome two");
        run(steve, "delhome nope");
        assertEquals("[Steve] You don't have a home named 'nope'.", last());

        // Deleting one home while another remains keeps the file; deleting the last one removes
        // the file.
        run(steve, "delhome TWO");
        assertEquals("[Steve] Home 'TWO' deleted.", last());
        assertTrue(homesFile(steve).exists());
        run(steve, "home two");
        assertEquals("[Steve] You don't have a home named 'two'.", last());

        run(steve, "delhome");
        assertEquals("[Steve] Home 'home' deleted.", last());
        assertFalse(homesFile(steve).exists());
    }

    @Test
    void renamehomeRenamesAndSavesOrSaysWhyNot() {
        run(steve, "sethome home");
        run(steve, "sethome other");
        run(steve, "renamehome home");
        assertEquals("[Steve] Usage: /renamehome <old> <new>", last());
        run(steve, "renamehome nope x");
        assertEquals("[Steve] You don't have a home named 'nope'.", last());
        run(steve, "renamehome home OTHER");
        assertEquals("[Steve] You already have a home named 'OTHER'.", last());

        run(steve, "renamehome home Base");
        assertEquals("[Steve] Home 'home' renamed to 'Base'.", last());
        // The home is saved under the lowercased key "base" with its display name kept as typed,
        // and no section for "home" is left in the file.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(homesFile(steve));
        assertEquals("Base", saved.getString("homes.base.displayName"));
        assertNull(saved.getConfigurationSection("homes.home"));
    }

    @Test
    void playerCommandsRefuseTheConsole() {
        for (String command : List.of("home", "home x", "sethome", "delhome", "renamehome a b")) {
            server.dispatch(server.getConsoleSender(), command);
            assertEquals("[console] Only players can use this command.", last());
        }
        // A console can use /homes, but the player view needs a player, because it opens a menu.
        server.dispatch(server.getConsoleSender(), "homes player Steve");
        assertEquals("[console] Only players can view another player's homes GUI.", last());
    }

    @Test
    void homesReloadTakesAChangedLimit() throws IOException {
        config("homes.max-homes", 1);
        run(steve, "sethome a");
        run(steve, "sethome b");
        // With the limit reloaded to 1, the second home is refused, and the message reads "1
        // homes".
        assertEquals("[Steve] You can only have 1 homes. Delete one with /delhome first.", last());
    }

    @Test
    void homesListNamesThePlayersWithHomesAndTheirCounts() {
        run(steve, "homes list");
        assertEquals("[Steve] No players have set any homes yet.", last());

        Player alex = server.join("Alex");
        run(alex, "sethome a");
        run(alex, "sethome b");
        // Alex quits so the list must also count players who are offline. The header is four lines
        // from the end because two player lines come between it and the footer, and their order is
        // not checked.
        server.quit("Alex");
        run(steve, "sethome");
        run(steve, "homes list");
        assertEquals(List.of("[Steve] Players with homes (2):", "[Steve] Use /homes player <name> to view one."),
                List.of(lines.get(lines.size() - 4), last()));
        assertTrue(lines.contains("[Steve]  - Alex (2/3)"));
        assertTrue(lines.contains("[Steve]  - Steve (1/3)"));
    }

    @Test
    void homesPlayerOpensTheMenuOfAPlayerWhoHasJoined() {
        server.join("Alex");
        run(steve, "homes player Alex");
        assertEquals("Alex's Homes", title());

        // After Alex quits, his name still resolves, because the stub records him in players.yml.
        // "Nobody" never joined, so he is refused.
        server.quit("Alex");
        steve.closeInventory();
        run(steve, "homes player Alex");
        assertEquals("Alex's Homes", title());

        run(steve, "homes player Nobody");
        assertEquals("[Steve] 'Nobody' has never joined this server.", last());
        for (String command : List.of("homes", "homes player", "homes list x", "homes other")) {
            run(steve, command);
            assertEquals("[Steve] Usage: /homes reload  |  /homes list  |  /homes player <name>", last());
        }
    }

    @Test
    void homesTabCompletesSubcommandsAndOnlinePlayers() {
        server.join("sam");
        server.join("Alex");
        assertEquals(List.of("player"), server.tabComplete(steve, "homes p"));
        // The trailing space makes an empty last word, so all three subcommands are offered. In
        // the next check Steve comes before sam because he joined first, and Alex does not start
        // with "s".
        assertEquals(List.of("reload", "list", "player"), server.tabComplete(steve, "homes "));
        assertEquals(List.of("Steve", "sam"), server.tabComplete(steve, "homes player s"));
        assertEquals(List.of(), server.tabComplete(steve, "homes list "));
    }

    // ------------------------------------------------------------------
    // The menu

    @Test
    void homeOpensTheMenuAndAClickTeleportsAndClosesIt() {
        moveTo(steve, "world", 1, 2, 3, 0, 0);
        run(steve, "sethome");
        moveTo(steve, "world", 9, 9, 9, 0, 0);
        run(steve, "home");
        assertEquals("Your Homes", title());
        // Slot 10 holds the first home in a 27-slot menu. A right click teleports the player, and
        // afterwards no inventory is open.
        assertEquals(Material.PLAYER_HEAD, item(10));

        server.click(steve, 10, ClickType.RIGHT);
        assertEquals("[Steve] Teleported to home 'home'.", last());
        assertEquals("world 1.0 2.0 3.0 0.0 0.0", where(steve));
        assertNull(steve.getOpenInventory());
    }

    @Test
    void shiftClickDeletesTheHomeAndReopensTheMenu() {
        run(steve, "sethome");
        run(steve, "home");
        server.click(steve, 10, ClickType.SHIFT_RIGHT);
        assertTrue(lines.contains("[Steve] Home 'home' deleted."));
        // After a shift-right click, the reopened menu shows the emptied slot as gray dye. The
        // file is gone because this was the only home.
        assertEquals(Material.GRAY_DYE, item(10));
        assertFalse(homesFile(steve).exists());
    }

    @Test
    void aClickOnAnEmptySlotSetsTheNextDefaultName() {
        run(steve, "sethome home1");
        run(steve, "home");
        // Slot 16 is an empty home slot. The test expects the new home to be named "home2", after
        // home1, and to appear in slot 13, right after home1 in slot 10.
        server.click(steve, 16, ClickType.LEFT);
        assertTrue(lines.contains("[Steve] Home 'home2' set at your current location."));
        assertEquals(Material.PLAYER_HEAD, item(13));
        assertEquals("home2", ChatColor.stripColor(steve.getOpenInventory().getItem(13).getItemMeta().getDisplayName()));
    }

    @Test
    void theAdminMenuTeleportsToAndDeletesTheTargetsHomes() {
        Player alex = server.join("Alex");
        moveTo(alex, "world", 7, 65, 7, 0, 0);
        run(alex, "sethome a");
        server.quit("Alex");

        run(steve, "homes player Alex");
        int before = lines.size();
        // A click on an empty slot of another player's menu must print nothing, so the line count
        // is compared.
        server.click(steve, 13, ClickType.LEFT);
        assertEquals(before, lines.size());

        server.click(steve, 10, ClickType.LEFT);
        assertEquals("[Steve] Teleported to Alex's home 'a'.", last());
        assertEquals("world 7.0 65.0 7.0 0.0 0.0", where(steve));

        run(steve, "homes player Alex");
        // A shift-left click in the admin menu deletes the home, and the reopened menu still
        // belongs to Alex.
        server.click(steve, 10, ClickType.SHIFT_LEFT);
        assertTrue(lines.contains("[Steve] Deleted Alex's home 'a'."));
        assertEquals("Alex's Homes", title());
        assertFalse(homesFile(alex).exists());
    }

    @Test
    void noClickTakesAnItemOutOfTheMenu() {
        run(steve, "home");
        for (int slot : new int[] { 0, 9, 11, 16 }) {
            Material before = item(slot);
            // The stub clears the clicked slot unless a handler cancels the event, so an unchanged
            // item proves that the plug-in cancels every one of these clicks.
            server.click(steve, slot, ClickType.SHIFT_LEFT);
            assertEquals(before, item(slot));
        }
    }

    @Test
    void aHomeWhoseWorldIsGoneLeavesThePlayerWhereTheyAre() {
        moveTo(steve, "nether", 1, 2, 3, 0, 0);
        run(steve, "sethome");
        moveTo(steve, "world", 0, 64, 0, 0, 0);
        // Unloading makes Bukkit.getWorld return null for "nether", which both the command and a
        // menu click must handle without moving the player.
        server.unloadWorld("nether");

        run(steve, "home home");
        assertEquals("[Steve] That home's world no longer exists.", last());
        run(steve, "home");
        server.click(steve, 10, ClickType.LEFT);
        assertEquals("[Steve] That home's world no longer exists.", last());
        assertEquals("world 0.0 64.0 0.0 0.0 0.0", where(steve));
    }

    // ------------------------------------------------------------------
    // The layout

    @Test
    void threeHomesFitAClassicChest() {
        run(steve, "home");
        assertEquals(27, steve.getOpenInventory().getSize());
        for (int slot = 0; slot < 27; slot++) {
            // The default layout has three home slots in the middle row, black panes at the row
            // ends, red panes between the homes, and light blue panes everywhere else.
            Material expected = switch (slot) {
                case 10, 13, 16 -> Material.GRAY_DYE;
                case 9, 17 -> Material.BLACK_STAINED_GLASS_PANE;
                case 11, 12, 14, 15 -> Material.RED_STAINED_GLASS_PANE;
                default -> Material.LIGHT_BLUE_STAINED_GLASS_PANE;
            };
            assertEquals(expected, item(slot), "slot " + slot);
        }
    }

    @Test
    void tenHomesTakeTwoRows() throws IOException {
        config("homes.max-homes", 10);
        run(steve, "home");
        // A limit of 10 needs a fourth row. Seven homes fill slots 10 to 16 and three fill slots
        // 19 to 21, and the rest of rows two and three hold black panes.
        assertEquals(36, steve.getOpenInventory().getSize());
        for (int slot = 9; slot < 27; slot++) {
            boolean home = (slot >= 10 && slot <= 16) || (slot >= 19 && slot <= 21);
            assertEquals(home ? Material.GRAY_DYE : Material.BLACK_STAINED_GLASS_PANE, item(slot), "slot " + slot);
        }
    }

    @Test
    void thePanesFollowTheConfig() throws IOException {
        config("gui.show-border", false);
        // The filler name is matched after trimming, ignoring case. The unknown accent name falls
        // back to red with a warning, so slot 9 is red from the filler and slot 11 from the
        // fallback.
        config("gui.filler-material", " red_stained_glass_pane ");
        config("gui.accent-material", "NOT_A_PANE");
        run(steve, "home");
        assertNull(item(0));
        assertEquals(Material.RED_STAINED_GLASS_PANE, item(9));
        assertEquals(Material.RED_STAINED_GLASS_PANE, item(11));
        assertTrue(lines.contains("WARNING [Homes] Unknown material 'NOT_A_PANE' in config.yml, "
                + "using RED_STAINED_GLASS_PANE instead."));
    }

    // ------------------------------------------------------------------
    // Restarts

    @Test
    void homesComeBackAfterARestart() throws IOException {
        moveTo(steve, "nether", 10.5, 70, -3.25, 90, 15);
        // The dot in "Old.Base" would split a YAML path, so this checks that such a name survives
        // saving and loading.
        run(steve, "sethome Old.Base");
        moveTo(steve, "world", 1, 64, 1, 0, 0);
        run(steve, "sethome");
        restart();

        // The restarted stub loads only "world", so the nether is created again before the menu is
        // clicked.
        server.createWorld("nether");
        run(steve, "home");
        assertEquals(Material.PLAYER_HEAD, item(13));
        server.click(steve, 10, ClickType.LEFT);
        assertEquals("[Steve] Teleported to home 'Old.Base'.", last());
        assertEquals("nether 10.5 70.0 -3.25 90.0 15.0", where(steve));
    }

    @Test
    void theConfigIsWrittenOnTheFirstStartAndKeptOnTheNext() throws IOException {
        File file = new File(folder, "plugins/Homes/config.yml");
        // The first start writes a default limit of 3, and the enable message is the first line
        // shown. An edited value is kept and read on the next start.
        assertEquals(3, YamlConfiguration.loadConfiguration(file).getInt("homes.max-homes", 0));
        assertEquals("INFO [Homes] Homes plugin enabled. Max homes per player: 3", lines.get(0));

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("homes.max-homes", 5);
        config.save(file);
        restart();
        assertEquals("INFO [Homes] Homes plugin enabled. Max homes per player: 5", lines.get(0));
    }
}
