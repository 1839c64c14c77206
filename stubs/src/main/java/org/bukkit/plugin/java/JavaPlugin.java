// Stand-in for the Bukkit API (no registry here serves it): a plug-in's base class, and the loader
// that starts the plug-in named by plugin.yml on the class path as a server starts a plug-in jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /** Creates plugin.yml's main class with its data folder plugins/<name>/ and its commands, and enables it. */
    public static JavaPlugin load(Server server, File pluginsFolder) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            YamlConfiguration description = YamlConfiguration.loadConfiguration(reader);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
            String name = description.getString("name");
            plugin.server = server;
            plugin.dataFolder = new File(pluginsFolder, name);
            plugin.logger.setUseParentHandlers(false);
            plugin.logger.addHandler(new Handler() {
                @Override public void publish(LogRecord record) {
                    server.show(record.getLevel() + " [" + name + "] " + record.getMessage());
                }
                @Override public void flush() {}
                @Override public void close() {}
            });
            ConfigurationSection commands = description.getConfigurationSection("commands");
            for (String command : commands.getKeys(false)) plugin.commands.put(command, new PluginCommand(command));
            plugin.onEnable();
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in that plugin.yml names", e);
        }
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return server; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    /** The command of that name in plugin.yml, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Copies the jar's config.yml into the data folder unless one is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
