// Stand-in for the Bukkit API (no registry here serves it): a player the server may or may not know.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

    private final UUID uuid;
    private final String name;

    public OfflinePlayer(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() { return uuid; }

    /** Null for a UUID the server has never seen. */
    public String getName() { return name; }

    public boolean hasPlayedBefore() { return Bukkit.getServer().hasPlayedBefore(uuid); }

    public boolean isOnline() { return Bukkit.getServer().getPlayer(uuid) != null; }
}
