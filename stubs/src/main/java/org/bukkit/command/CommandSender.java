// Stand-in for the Bukkit API (no registry here serves it): who types a command.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);
}
