// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<PlayerListener> joinListeners = new ArrayList<PlayerListener>();

	public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority,
			JavaPlugin plugin) {
		if(type == Event.Type.PLAYER_JOIN) {
			joinListeners.add(listener);
		}
	}

	/** Hands a join to every listener registered for it. */
	public void callJoin(PlayerJoinEvent event) {
		for(PlayerListener listener : joinListeners) {
			listener.onPlayerJoin(event);
		}
	}
}
