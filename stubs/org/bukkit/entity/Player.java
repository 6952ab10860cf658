// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** An online player of the stand-in server; what it receives is printed as a line. */
public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private Location location;

	public Player(String name, Location location, PrintStream out) {
		this.name = name;
		this.location = location;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	/** The player walks to a place. */
	public void setLocation(Location location) {
		this.location = location;
	}

	public void teleport(Location to) {
		location = to;
		out.println(name + " is now at " + to.getWorld().getName() + " " + to.getX() + " " + to.getY()
				+ " " + to.getZ());
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
