/*
 * Holds one saved note about a place: who made it, which world, its block coordinates and a text.
 * Instances are serialized along with the boards, so these fields are the saved format. Equality
 * compares the coordinates exactly and the three strings ignoring case. Board removal relies on
 * this to find copies of the same note on other boards.
 */
package org.jalravex.bulletinBoard;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Bulletin implements Serializable {

	private static final long serialVersionUID = -3790361391768025157L;

	private final int x;
	private final int y;
	private final int z;
	
	private final String creator;
	private final String world;
	private String description;
	
	public Bulletin(String creator, String world, double x, double y, double z,
			String description) {
		this.creator = creator;
		this.world = world;
		this.description = description;
		// Stores the block that holds the point, so x = -3.7 is stored as block -4.
		this.x=(int) Math.floor(x);
		this.y=(int) Math.floor(y);
		this.z=(int) Math.floor(z);
	}
	
	public Bulletin(String creator, Location loc, String description) {
		this(creator, loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), description);
	}
	
	public void teleport(Player p) {
		p.teleport(getLoc());
	}
	
	public boolean isOwner(Player p) {
		return p.getName().equalsIgnoreCase(creator);
	}
	
	public boolean equals(Object other) {
		if(other instanceof Bulletin) {
			Bulletin bltn = (Bulletin) other;
			if(x==bltn.x && y==bltn.y && z==bltn.z && creator.equalsIgnoreCase(bltn.creator) && 
					world.equalsIgnoreCase(bltn.world) && description.equalsIgnoreCase(bltn.description)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	public Location getLoc() {
		// The world is looked up by name each time this is called. The point is the lower corner
		// of the block, since only whole coordinates are kept.
		return new Location(Bukkit.getWorld(world), x, y, z);
	}
	
	public String getCreator() {
		return creator;
	}
	
	public String getWorld() {
		return world;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getZ() {
		return z;
	}
}
