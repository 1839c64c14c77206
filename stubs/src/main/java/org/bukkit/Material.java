// Stand-in for the Bukkit API (no registry here serves it): only the materials the plug-in names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    PLAYER_HEAD, GRAY_DYE, LIGHT_BLUE_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

    /** The material of that name, case and surrounding spaces ignored, or null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
