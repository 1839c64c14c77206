/*
 * Wires the plugin together on enable: writes the default config, builds one HomeManager and one
 * HomesGUI, and hands them to the command executors and the GUI listener; on disable it flushes
 * every cached player's homes to disk.
 */
package me.homes.plugin;

import me.homes.plugin.commands.DelHomeCommand;
import me.homes.plugin.commands.HomeCommand;
import me.homes.plugin.commands.HomesCommand;
import me.homes.plugin.commands.HomesTabCompleter;
import me.homes.plugin.commands.RenameHomeCommand;
import me.homes.plugin.commands.SetHomeCommand;
import me.homes.plugin.gui.GUIListener;
import me.homes.plugin.gui.HomesGUI;

import org.bukkit.plugin.java.JavaPlugin;

public class HomesPlugin extends JavaPlugin {

    private HomeManager homeManager;
    private HomesGUI homesGUI;

    @Override
    public void onEnable() {
        // Runs before HomeManager is built so the limit logged below and each later getMaxHomes
        // call read real config values.
        saveDefaultConfig();

        homeManager = new HomeManager(this);
        homesGUI = new HomesGUI(this, homeManager);

        getCommand("home")      .setExecutor(new HomeCommand(this, homeManager, homesGUI));
        getCommand("sethome")   .setExecutor(new SetHomeCommand(homeManager));
        getCommand("delhome")   .setExecutor(new DelHomeCommand(homeManager));
        getCommand("renamehome").setExecutor(new RenameHomeCommand(homeManager));
        getCommand("homes").setExecutor(new HomesCommand(this));
        getCommand("homes").setTabCompleter(new HomesTabCompleter());

        getServer().getPluginManager().registerEvents(new GUIListener(this, homeManager, homesGUI), this);

        getLogger().info("Homes plugin enabled. Max homes per player: " + homeManager.getMaxHomes());
    }

    @Override
    public void onDisable() {
        // homeManager is still null if onEnable stopped before creating it, and this check keeps
        // shutdown from throwing.
        if (homeManager != null) {
            homeManager.saveAll();
        }
        getLogger().info("Homes plugin disabled.");
    }

    public HomeManager getHomeManager() { return homeManager; }
    public HomesGUI getHomesGUI() { return homesGUI; }
}
