// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
