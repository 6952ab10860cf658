/*
 * Keeps a list of bulletins with the newest first, because add inserts at the front. get and
 * remove(int) take 1-based numbers. The copy constructor builds a new list that holds the same
 * Bulletin objects, so adding to or removing from one list leaves the other unchanged.
 */
package org.jalravex.bulletinBoard;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;

public class BulletinBoard implements Serializable {

	private static final long serialVersionUID = -3673262515256901844L;
	
	private List<Bulletin> board;

	public BulletinBoard() {
		board = new LinkedList<Bulletin>();
	}
	
	BulletinBoard(BulletinBoard old) {
		board = new LinkedList<Bulletin>(old.board);
	}
	
	public Bulletin get(int number) {
		return board.get(number-1);
	}
	
	public int size() {
		return board.size();
	}
	
	public void add(Bulletin b) {
		board.add(0, b);
	}
	
	public String getLine(int line) {
		int member=line/2;
		switch(line%2) {
			case 0:
				return "" + ChatColor.WHITE + (member+1) + ".     " + 
					board.get(member).getCreator() + "     on " + board.get(member).getWorld() + " at [" +
					board.get(member).getX() + ", " + board.get(member).getY() + ", " +
					board.get(member).getZ() + "]";
			case 1:
				return ChatColor.YELLOW + "     " + board.get(member).getDescription();
		}
		return ChatColor.RED + "ERROR: LINE " + line + " NOT FOUND.";
	}

	public void remove(int index) {
		board.remove(index-1);
	}

	public boolean remove(Bulletin bltn) {
		return board.remove(bltn);
	}

}
