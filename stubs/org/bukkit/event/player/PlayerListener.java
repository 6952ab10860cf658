// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit.event.player;

/** Ignores every event; a plug-in overrides the ones it wants. */
public class PlayerListener {
	public void onPlayerJoin(PlayerJoinEvent event) {
	}
}
