/*
 * Carries the target player's UUID, name and whether the viewer owns the homes, so GUIListener can
 * recognise its menus and act on the right player.
 */
package me.homes.plugin.gui;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class HomesInventoryHolder implements InventoryHolder {

    private final UUID targetUuid;
    private final String targetName;

    private final boolean ownGui;

    /**
     * Set by HomesGUI right after the inventory is created, since creating the inventory needs
     * this holder first.
     */
    private Inventory inventory;

    public HomesInventoryHolder(UUID targetUuid, String targetName, boolean ownGui) {
        this.targetUuid = targetUuid;
        this.targetName = targetName;
        this.ownGui = ownGui;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public UUID getTargetUuid() {
        return targetUuid;
    }

    public String getTargetName() {
        return targetName;
    }

    public boolean isOwnGui() {
        return ownGui;
    }
}
