// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_JOIN
	}

	public enum Priority {
		Normal
	}
}
