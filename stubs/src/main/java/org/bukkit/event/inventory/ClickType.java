// Stand-in for the Bukkit API (no registry here serves it): the kinds of click in a menu.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT
}
