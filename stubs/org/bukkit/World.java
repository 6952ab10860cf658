// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit;

public class World {
	private final String name;

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
