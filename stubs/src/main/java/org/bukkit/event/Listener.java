// Stand-in for the Bukkit API (no registry here serves it): marks a class that has event handlers.
package org.bukkit.event;

public interface Listener {
}
