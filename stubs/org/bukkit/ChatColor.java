// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The colour code that starts the coloured part of a chat string. */
	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
