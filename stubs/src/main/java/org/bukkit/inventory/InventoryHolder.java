// Stand-in for the Bukkit API (no registry here serves it): what owns a menu.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
