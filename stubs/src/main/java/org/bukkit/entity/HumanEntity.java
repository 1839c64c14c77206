// Stand-in for the Bukkit API (no registry here serves it): whoever can click in a menu.
package org.bukkit.entity;

public interface HumanEntity {
}
