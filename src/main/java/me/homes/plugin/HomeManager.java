/*
 * Keeps each player's named homes in memory, keyed by player UUID and then by lower-cased home
 * name, and mirrors them to one YAML file per player under the playerdata folder. Every lookup and
 * change goes through getHomes, which loads a player's file the first time that player is touched
 * and caches it for the session. Each successful change rewrites that player's whole file at once,
 * and saveAll rewrites every cached player. The home limit is read from the config on each call,
 * so a reload takes effect at once.
 */
package me.homes.plugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class HomeManager {

    private final HomesPlugin plugin;
    /**
     * Holds one <uuid>.yml per player; nothing creates the folder until the first save, so it may
     * not exist yet.
     */
    private final File playerDataFolder;

    // Per-player store: uuid -> (lowercase-homename -> Home)
    private final Map<UUID, Map<String, Home>> homes = new LinkedHashMap<>();

    public HomeManager(HomesPlugin plugin) {
        this.plugin = plugin;
        this.playerDataFolder = new File(plugin.getDataFolder(), "playerdata");
    }

    // ------------------------------------------------------------------
    // Config-driven limits

    public int getMaxHomes() {
        // Falls back to 3 when the key is absent and never returns less than 1, so a configured 0
        // or -2 still allows one home.
        return Math.max(1, plugin.getConfig().getInt("homes.max-homes", 3));
    }

    // ------------------------------------------------------------------
    // Lookups

    public Map<String, Home> getHomes(UUID uuid) {
        // Lazy-load from disk the first time each player is touched, so a
        // player's homes stay available offline and across restarts.
        return homes.computeIfAbsent(uuid, this::loadFromDisk);
    }

    public Home getHome(UUID uuid, String name) {
        return getHomes(uuid).get(name.toLowerCase());
    }

    public boolean hasHome(UUID uuid, String name) {
        return getHomes(uuid).containsKey(name.toLowerCase());
    }

    public int getHomeCount(UUID uuid) {
        return getHomes(uuid).size();
    }

    public boolean isFull(UUID uuid) {
        // Existing homes are never trimmed, so after the limit is lowered a player can hold more
        // homes than allowed and stays full until enough are deleted.
        return getHomeCount(uuid) >= getMaxHomes();
    }

    /** Returns the UUID of every player who has a homes file on disk. */
    public List<UUID> getKnownPlayerUuids() {
        List<UUID> result = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the next line turns
        // that into an empty list; nothing is loaded into the cache here.
        File[] files = playerDataFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return result;
        for (File file : files) {
            String fileName = file.getName();
            // Strips the four-character .yml suffix; notes.yml gives notes, which UUID.fromString
            // rejects, so that file is skipped.
            String uuidPart = fileName.substring(0, fileName.length() - 4);
            try {
                result.add(UUID.fromString(uuidPart));
            } catch (IllegalArgumentException ignored) {
                // Skip malformed files
            }
        }
        return result;
    }

    // ------------------------------------------------------------------
    // Mutations

    public enum SetResult {
        SUCCESS, LIMIT_REACHED, NAME_TAKEN
    }

    public SetResult setHome(UUID uuid, String name, Location location) {
        Map<String, Home> playerHomes = getHomes(uuid);
        String key = name.toLowerCase();

        // The name check runs before the limit check, so reusing an existing name while full
        // reports NAME_TAKEN, not LIMIT_REACHED.
        if (playerHomes.containsKey(key)) {
            return SetResult.NAME_TAKEN;
        }
        if (playerHomes.size() >= getMaxHomes()) {
            return SetResult.LIMIT_REACHED;
        }

        // The key is lower-cased while the Home keeps the name as typed, which is what messages
        // and lists show.
        playerHomes.put(key, new Home(name, location));
        saveToDisk(uuid);
        return SetResult.SUCCESS;
    }

    public boolean delHome(UUID uuid, String name) {
        Map<String, Home> playerHomes = getHomes(uuid);
        boolean removed = playerHomes.remove(name.toLowerCase()) != null;
        // Removing the last home makes saveToDisk delete the player's file rather than write an
        // empty one.
        if (removed) saveToDisk(uuid);
        return removed;
    }

    public enum RenameResult {
        SUCCESS, NOT_FOUND, NAME_TAKEN
    }

    public RenameResult renameHome(UUID uuid, String oldName, String newName) {
        Map<String, Home> playerHomes = getHomes(uuid);
        String oldKey = oldName.toLowerCase();
        String newKey = newName.toLowerCase();

        Home home = playerHomes.get(oldKey);
        if (home == null) return RenameResult.NOT_FOUND;
        // A change of case only, such as base to Base, gives equal keys and is allowed so the
        // shown name can be updated.
        if (!oldKey.equals(newKey) && playerHomes.containsKey(newKey)) {
            return RenameResult.NAME_TAKEN;
        }

        // Removing before putting covers that equal-key case and also moves the home to the end of
        // the insertion-ordered map, so it lists last after a rename.
        playerHomes.remove(oldKey);
        home.setName(newName);
        playerHomes.put(newKey, home);
        saveToDisk(uuid);
        return RenameResult.SUCCESS;
    }

    // ------------------------------------------------------------------
    // Persistence (playerdata/<uuid>.yml)

    private File fileFor(UUID uuid) {
        return new File(playerDataFolder, uuid.toString() + ".yml");
    }

    /**
     * A missing file or one without a homes section yields an empty map, which getHomes then
     * caches for that player.
     */
    private Map<String, Home> loadFromDisk(UUID uuid) {
        Map<String, Home> playerHomes = new LinkedHashMap<>();
        File file = fileFor(uuid);
        if (!file.exists()) return playerHomes;

        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection homesSection = data.getConfigurationSection("homes");
        if (homesSection == null) return playerHomes;

        for (String homeKey : homesSection.getKeys(false)) {
            ConfigurationSection homeSection = homesSection.getConfigurationSection(homeKey);
            if (homeSection == null) continue;
            String key = homeKey.replace(' ', '.'); // saveToDisk stores each dot in a name as a space

            String world = homeSection.getString("world");
            double x = homeSection.getDouble("x");
            double y = homeSection.getDouble("y");
            double z = homeSection.getDouble("z");
            float yaw = (float) homeSection.getDouble("yaw");
            float pitch = (float) homeSection.getDouble("pitch");
            // Files without displayName fall back to the restored key, so the shown name is
            // lower-case; missing coordinates read as 0.
            String displayName = homeSection.getString("displayName", key);

            playerHomes.put(key, new Home(displayName, world, x, y, z, yaw, pitch));
        }
        return playerHomes;
    }

    private void saveToDisk(UUID uuid) {
        Map<String, Home> playerHomes = homes.get(uuid);
        File file = fileFor(uuid);

        if (playerHomes == null || playerHomes.isEmpty()) {
            // Nothing left to store - delete the file instead of leaving an empty one behind
            if (file.exists() && !file.delete()) {
                plugin.getLogger().warning("Could not delete empty playerdata file: " + file.getName());
            }
            return;
        }

        // The configuration is built from scratch, so homes no longer in the map disappear from
        // the rewritten file.
        YamlConfiguration data = new YamlConfiguration();
        for (Map.Entry<String, Home> entry : playerHomes.entrySet()) {
            String key = entry.getKey();
            Home home = entry.getValue();
            // A dot would split the path into nested sections, and names never hold a space
            String path = "homes." + key.replace('.', ' ') + ".";

            data.set(path + "displayName", home.getName());
            data.set(path + "world", home.getWorldName());
            data.set(path + "x", home.getX());
            data.set(path + "y", home.getY());
            data.set(path + "z", home.getZ());
            data.set(path + "yaw", home.getYaw());
            data.set(path + "pitch", home.getPitch());
        }

        try {
            playerDataFolder.mkdirs();
            data.save(file);
        } catch (IOException e) {
            // On failure the change lives only in memory until a later save for that player
            // succeeds.
            plugin.getLogger().log(Level.SEVERE, "Could not save homes for " + uuid, e);
        }
    }

    /** Called on plugin shutdown to flush every player who has loaded homes this session. */
    public void saveAll() {
        // Only touch players we've actually loaded - untouched players already match disk.
        for (UUID uuid : homes.keySet()) {
            // This includes players loaded only to be counted or viewed, whose files are rewritten
            // from the cached data.
            saveToDisk(uuid);
        }
    }

}
