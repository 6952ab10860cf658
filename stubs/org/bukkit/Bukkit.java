// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit;

public final class Bukkit {
	/** The running server, set by the stand-in server when it starts. */
	static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
