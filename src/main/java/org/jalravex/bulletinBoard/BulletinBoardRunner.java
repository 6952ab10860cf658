/*
 * Runs the plugin: it answers the bb and bbme chat commands, keeps the public list, each player's
 * public view and each player's private board in memory, and writes them all to one file. onEnable
 * starts with empty maps, then load replaces them from the file, and onDisable saves them. A
 * joining player gets a copy of the full public list and an empty private board, unless their name
 * already has entries. Commands find a player's boards by lowercased name, show them in pages of
 * four bulletins, and change them through addBulletin, removeBulletin and the share branch.
 */
package org.jalravex.bulletinBoard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * allShared holds every public bulletin. pubBoards holds each player's own view of it and pvtBoards
 * holds private boards, both keyed by lowercased player name.
 */
public class BulletinBoardRunner extends JavaPlugin {
	/**
	 * This is a relative path, so the file is resolved against the server's working directory.
	 */
	public static final String FILE_NAME = "bulletins.bbdat";
	
	public static final String PUB_CALL = "bb";
	public static final String PVT_CALL = "bbme";
	
	public static final String LIST = "list";
	public static final String ADD = "add";
	public static final String POST = "post";
	public static final String REMOVE = "remove";
	public static final String DELETE = "delete";
	public static final String TP = "tp";
	public static final String SHARE = "share";
	public static final String HELP = "help";
	public static final String RELOAD = "reload";
	
	public static final int PAGE_LENGTH = 8;
	/**
	 * Each bulletin prints as two lines, so a page shows up to eight lines.
	 */
	public static final int BLTNS_ON_PAGE = 4;
	
	public final Logger logger = Logger.getLogger("Minecraft");
	
	private BulletinBoard allShared;
	private Map<String, BulletinBoard> pubBoards;
	private Map<String, BulletinBoard> pvtBoards;
	
	/**
	 * Built when the plugin object is constructed, but only registered for join events in
	 * onEnable.
	 */
	private BBPlayerListener listener = new BBPlayerListener(this);
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Only players have boards, so any other sender is told so.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use the Bulletin Board.");
			return true;
		}
		Player p = (Player)sender;
		// With no subcommand, the player gets the help hint for whichever command label was typed.
		if(args.length==0) {
			printError(p, commandLabel.equalsIgnoreCase(PUB_CALL));
			return true;
		}
		if(commandLabel.equalsIgnoreCase(PUB_CALL)) {
			// Everything after the subcommand becomes the description, joined by single spaces.
			if(args[0].equalsIgnoreCase(ADD) || args[0].equalsIgnoreCase(POST)) {
				addBulletin(p, wholeString(args, 1), true);
			} else if(args[0].equalsIgnoreCase(HELP)) {
				printHelp(p, true);
			} else if(args[0].equalsIgnoreCase(LIST)) {
				// The page number is optional; a third word is rejected with the help hint.
				if(args.length==2) {
					try {
						int page = Integer.parseInt(args[1]);
						printList(p, page, true);
					} catch(NumberFormatException e) {
						p.sendMessage(ChatColor.RED + "That's no page.");
					}
				} else if(args.length==1) {
					printList(p, 1, true);
				} else {
					printError(p, true);
				}
			} else if(args[0].equalsIgnoreCase(TP)) {
				if(args.length==2) {
					try {
						int index = Integer.parseInt(args[1]);
						teleport(p, index, true);
					} catch(NumberFormatException e) {
						p.sendMessage(ChatColor.RED + "/" + PUB_CALL + " tp <index>");
					}
				} else {
					printError(p, true);
				}
			} else if(args[0].equalsIgnoreCase(REMOVE) || args[0].equalsIgnoreCase(DELETE)) {
				if(args.length==2) {
					try {
						int index = Integer.parseInt(args[1]);
						removeBulletin(p, index, true);
					} catch(NumberFormatException e) {
						p.sendMessage(ChatColor.RED + "/" + PUB_CALL + " remove <index>");
					}
				} else {
					printError(p, true);
				}
			} else if(args[0].equalsIgnoreCase(RELOAD)) {
				// Replaces this player's view with a fresh copy of the full public list, which
				// brings back bulletins they removed only from their own view.
				pubBoards.put(p.getName().toLowerCase(), new BulletinBoard(allShared));
				p.sendMessage(ChatColor.GREEN + "Board reloaded");
			} else {
				printError(p, true);
			}
		} else if(commandLabel.equalsIgnoreCase(PVT_CALL)) {
			if(args[0].equalsIgnoreCase(ADD) || args[0].equalsIgnoreCase(POST)) {
				addBulletin(p, wholeString(args, 1), false);
			} else if(args[0].equalsIgnoreCase(HELP)) {
				printHelp(p, false);
			} else if(args[0].equalsIgnoreCase(LIST)) {
				if(args.length==2) {
					try {
						int page = Integer.parseInt(args[1]);
						printList(p, page, false);
					} catch(NumberFormatException e) {
						p.sendMessage(ChatColor.RED + "That's no page.");
					}
				} else if(args.length==1) {
					printList(p, 1, false);
				} else {
					printError(p, false);
				}
			} else if(args[0].equalsIgnoreCase(TP)) {
				if(args.length==2) {
					try {
						int index = Integer.parseInt(args[1]);
						teleport(p, index, false);
					} catch(NumberFormatException e) {
						p.sendMessage(ChatColor.RED + "/" + PVT_CALL + " tp <index>");
					}
				} else {
					printError(p, false);
				}
			} else if(args[0].equalsIgnoreCase(REMOVE) || args[0].equalsIgnoreCase(DELETE)) {
				if(args.length==2) {
					try {
						int index = Integer.parseInt(args[1]);
						removeBulletin(p, index, false);
					} catch(NumberFormatException e) {
						p.sendMessage(ChatColor.RED + "/" + PVT_CALL + " remove <index>");
					}
				} else {
					printError(p, false);
				}
			} else if(args[0].equalsIgnoreCase(SHARE)) {
				// Needs an index and at least one player name, so "/bbme share 2 name1 name2"
				// gives an args length of 4.
				if(args.length>2) {
					try {
						int index = Integer.parseInt(args[1]);
						BulletinBoard board = pvtBoards.get(p.getName().toLowerCase());
						// The index is 1-based and is checked against the sender's own private
						// board before get is called.
						if(index>0 && index<=pvtBoards.get(p.getName().toLowerCase()).size()) {
							Bulletin bltn = board.get(index);
							// Only the creator can share; the same Bulletin object is then added
							// at the top of each named player's private board.
							if(bltn.isOwner(p)) {
								for(int c=2; c<args.length; c++) {
									// Names are matched against the keys of the private boards,
									// which onPlayerJoin creates. A player who is offline but has
									// a board still receives the bulletin; only an online player
									// found by getPlayer gets the chat notice.
									BulletinBoard b = pvtBoards.get(args[c].toLowerCase());
									if(b != null) {
										b.add(bltn);
										Player p2 = getPlayer(args[c]);
										if(p2!=null) {
											p2.sendMessage(ChatColor.YELLOW + p.getDisplayName() + " shared a bulletin" +
													" with you: " + bltn.getDescription());
										}
									} else {
										p.sendMessage(ChatColor.RED + "Player not found: " + args[c].toLowerCase());
									}
								}
								// Sent after the loop even when some names were not found.
								p.sendMessage(ChatColor.GREEN + "Bulletin has been shared");
							} else {
								p.sendMessage(ChatColor.RED + "You can only share bulletins you created");
							}
						} else {
							p.sendMessage(ChatColor.RED + "Index must be between 1 and " + pvtBoards.get(p.getName().toLowerCase()).size());
						}
					} catch(NumberFormatException e) {
						p.sendMessage(ChatColor.RED + "/" + PVT_CALL + " share <index> <player1> [player2...]");
					}
				} else {
					p.sendMessage(ChatColor.RED + "/" + PVT_CALL + " share <index> <player1> [player2...]");
				}
			} else {
				printError(p, false);
			}
		}
		return true;
	}

	/**
	 * Points the player to the help subcommand of the public or the private label.
	 */
	private void printError(Player p, boolean isPublic) {
		if(isPublic)
			p.sendMessage(ChatColor.RED + "/" + PUB_CALL + " help");
		else
			p.sendMessage(ChatColor.RED + "/" + PVT_CALL + " help");
	}
	
	/**
	 * Index 1 is the newest bulletin, since boards insert at the front. The player is moved to the
	 * bulletin's block corner in its world.
	 */
	public void teleport(Player p, int index, boolean isPublic) {
		if(!isPublic) {
			BulletinBoard board = pvtBoards.get(p.getName().toLowerCase());
			if(index>0 && index<=board.size()) {
				board.get(index).teleport(p);
			} else {
				p.sendMessage(ChatColor.RED + "Index must be between 1 and " + board.size());
			}
		} else {
			BulletinBoard board = pubBoards.get(p.getName().toLowerCase());
			if(index>0 && index<=board.size()) {
				board.get(index).teleport(p);
			} else {
				p.sendMessage(ChatColor.RED + "Index must be between 1 and " + board.size());
			}
		}
	}
	
	/**
	 * Creator names are stored lowercased; isOwner compares them ignoring case either way.
	 */
	public void addBulletin(Player p, String description, boolean isPublic) {
		if(isPublic) {
			Bulletin toAdd = new Bulletin(p.getName().toLowerCase(), p.getLocation(), description);
			// A public bulletin goes into the master list and into every existing per-player view,
			// the poster's included, and is then announced to the whole server.
			allShared.add(toAdd);
			for(BulletinBoard board : pubBoards.values()) {
				board.add(toAdd);
			}
			p.sendMessage(ChatColor.GREEN + "Public Bulletin Added.");
			
			Bukkit.getServer().broadcastMessage(ChatColor.YELLOW + p.getDisplayName() + " added a new bulletin: " + 
					toAdd.getDescription());
		} else {
			// A private bulletin goes only onto the poster's own private board.
			pvtBoards.get(p.getName().toLowerCase()).add(
					new Bulletin(p.getName().toLowerCase(), p.getLocation(), description));
			p.sendMessage(ChatColor.GREEN + "Private Bulletin Added.");
		}
	}
	
	public void removeBulletin(Player p, int index, boolean isPublic) {
		if(isPublic) {
			BulletinBoard board = pubBoards.get(p.getName().toLowerCase());
			// An empty board is reported before the range check, so the "between 1 and 0" message
			// never appears.
			if(board.size()==0) {
				p.sendMessage(ChatColor.RED + "Public Board is empty");
				return;
			}
			
			if(index>0 && index<=board.size()) {
				Bulletin bltn = board.get(index);
				// The creator removes the bulletin from the master list and from every view,
				// matched by equality. Anyone else only hides it from their own view, and reload
				// can bring it back.
				if(bltn.isOwner(p)) {
					allShared.remove(bltn);
					for(String name : pubBoards.keySet()) {
						BulletinBoard b = pubBoards.get(name);
						b.remove(bltn);
					}
					p.sendMessage(ChatColor.GREEN + "Bulletin removed from all lists");
				} else {
					board.remove(bltn);
					p.sendMessage(ChatColor.GREEN + "Bulletin removed from your list");
				}
			} else {
				p.sendMessage(ChatColor.RED + "Index must be between 1 and " + board.size());
			}
		} else {
			BulletinBoard board = pvtBoards.get(p.getName().toLowerCase());
			if(board.size()==0) {
				p.sendMessage(ChatColor.RED + "Private Board is empty");
				return;
			}
			
			if(index>0 && index<=board.size()) {
				Bulletin bltn = board.get(index);
				if(bltn.isOwner(p)) {
					// The owner's removal also reaches every private board the bulletin was shared
					// to, since each of them holds an equal bulletin.
					for(String name : pvtBoards.keySet()) {
						BulletinBoard b = pvtBoards.get(name);
						b.remove(bltn);
					}
					p.sendMessage(ChatColor.GREEN + "Bulletin removed from all lists");
				} else {
					board.remove(bltn);
					p.sendMessage(ChatColor.GREEN + "Bulletin removed from your list");
				}
			} else {
				p.sendMessage(ChatColor.RED + "Index must be between 1 and " + board.size());
			}
		}
	}
	
	public void printList(Player p, int page, boolean isPublic) {
		// getNumPages returns 0 only when the player had no board yet, and it creates an empty one
		// in that case. That case and any page past the last stop here.
		int pages = getNumPages(p, isPublic);
		if(page>pages) {
			if(pages==0) {
				p.sendMessage(ChatColor.AQUA + (isPublic? "Public": "Private") + " Board is empty.");
			} else {
				p.sendMessage(ChatColor.RED + "There are only " + pages + " pages.");
			}
			return;
		}
		if(page<=0) {
			p.sendMessage(ChatColor.RED + "Page number must be >= 1.");
			return;
		}
		if(isPublic) {
			// getNumPages counts an empty board as one page, so this check is what catches it on
			// page 1.
			if(pubBoards.get(p.getName().toLowerCase()).size()==0) {
				p.sendMessage(ChatColor.AQUA + "Public Board is empty.");
				return;
			}
			p.sendMessage(ChatColor.AQUA + "Public Bulletin Board (page " + page + 
					" of " + getNumPages(p, isPublic) + "):");
			for(int c=(page-1)*BLTNS_ON_PAGE*2; c<page*BLTNS_ON_PAGE*2 && 
					c<pubBoards.get(p.getName().toLowerCase()).size()*2; c++) {
				p.sendMessage(ChatColor.YELLOW + pubBoards.get(p.getName().toLowerCase()).getLine(c));
			}
		} else {
			if(pvtBoards.get(p.getName().toLowerCase()).size()==0) {
				p.sendMessage(ChatColor.AQUA + "Private Board is empty.");
				return;
			}
			p.sendMessage(ChatColor.AQUA + "Private Bulletin Board (page " + page + 
					" of " + getNumPages(p, isPublic) + "):");
			for(int c=(page-1)*BLTNS_ON_PAGE*2; c<page*BLTNS_ON_PAGE*2 && 
					c<pvtBoards.get(p.getName().toLowerCase()).size()*2; c++) {
				p.sendMessage(ChatColor.YELLOW + pvtBoards.get(p.getName().toLowerCase()).getLine(c));
			}
		}
	}
	
	/**
	 * Rounds the bulletin count up to whole pages of four: 9 bulletins give (9-1)/4+1 = 3, and 0
	 * gives (-1)/4+1 = 1, because integer division truncates toward zero. A player with no board
	 * yet gets an empty one, and 0 is returned.
	 */
	public int getNumPages(Player p, boolean isPublic) {
		if(isPublic) {
			try {
				return (pubBoards.get(p.getName().toLowerCase()).size()-1)/BLTNS_ON_PAGE + 1;
			} catch(NullPointerException e) {
				pubBoards.put(p.getName().toLowerCase(), new BulletinBoard());
				return 0;
			}
		} else {
			try {
				return (pvtBoards.get(p.getName().toLowerCase()).size()-1)/BLTNS_ON_PAGE + 1;
			} catch(NullPointerException e) {
				pvtBoards.put(p.getName().toLowerCase(), new BulletinBoard());
				return 0;
			}
		}
	}
	
	public void printHelp(Player p, boolean isPublic) {
		if(isPublic) {
			p.sendMessage(ChatColor.AQUA + "Public Bulletin Board Commands:");
			p.sendMessage(ChatColor.WHITE + "/" + PUB_CALL + " " + LIST + " [page]:    list the specified page of your public Board");
			p.sendMessage(ChatColor.YELLOW + "/" + PUB_CALL + " " + ADD + "(" + POST + ") <description>:");
			p.sendMessage(ChatColor.YELLOW + "       adds a public bulletin at your current location");
			p.sendMessage(ChatColor.WHITE + "/" + PUB_CALL + " " + REMOVE + "(" + DELETE + ") <index>:");
			p.sendMessage(ChatColor.WHITE + "       removes the bulletin at the given index");
			p.sendMessage(ChatColor.YELLOW + "/" + PUB_CALL + " " + TP + " <index>:       teleport yourself to the bulletin's location");
			p.sendMessage(ChatColor.WHITE + "/" + PUB_CALL + " " + RELOAD + ":             load the complete public list into your list");
			p.sendMessage(ChatColor.YELLOW + "See Also: /" + PVT_CALL + " " + HELP);
		} else {
			p.sendMessage(ChatColor.AQUA + "Private Bulletin Board Commands:");
			p.sendMessage(ChatColor.WHITE + "/" + PVT_CALL + " " + LIST + " [page]:");
			p.sendMessage(ChatColor.WHITE + "       list the specified page of your private Board");
			p.sendMessage(ChatColor.YELLOW + "/" + PVT_CALL + " " + ADD + "(" + POST + ") <description>:");
			p.sendMessage(ChatColor.YELLOW + "       adds a private bulletin at your current location");
			p.sendMessage(ChatColor.WHITE + "/" + PVT_CALL + " " + REMOVE + "(" + DELETE + ") <index>:");
			p.sendMessage(ChatColor.WHITE + "       removes the bulletin at the given index");
			p.sendMessage(ChatColor.YELLOW + "/" + PVT_CALL + " " + TP + " <index>:    teleport yourself to the bulletin's location");
			p.sendMessage(ChatColor.WHITE + "/" + PVT_CALL + " " + SHARE + " <index> <player1> [player2 player3...]");
			p.sendMessage(ChatColor.WHITE + "       share the specified bulletin with others");
			p.sendMessage(ChatColor.YELLOW + "See Also: /" + PUB_CALL + " " + HELP);
		}
	}
	
	/**
	 * Writes the master list, then the public views, then the private boards as three objects in
	 * one stream; load reads them back in the same order.
	 */
	public boolean save() {
		File file= new File(FILE_NAME);
		try (FileOutputStream f = new FileOutputStream(file)) {
			ObjectOutputStream s = new ObjectOutputStream(f);
			s.writeObject(allShared);
			s.writeObject(pubBoards);
			s.writeObject(pvtBoards);
			s.flush();//saves objects to the file and closes it
			s.close();
			f.close();
			logger.info("Bulletin Board saved successfully!");
			return true;
		} catch (FileNotFoundException e) {
			// A missing file is created and the whole save is attempted again. A file that is there
			// but can't be opened for writing is not saved to.
			try {
				if(file.createNewFile()) {
					// The retry runs only when createNewFile made a new file, so it does not
					// recurse when the file already existed.
					return save();
				}
				logger.warning("Bulletin Board mod encountered an error code 2 saving.");
			} catch (IOException e1) {
				logger.warning("Bulletin Board mod encountered an error code 1 while creating the file.");
			}
		} catch (IOException e) {
			logger.warning("Bulletin Board mod encountered an error code 2 saving.");
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public boolean load() {
		File file = new File(FILE_NAME);
		try (FileInputStream f = new FileInputStream(file)) {
			ObjectInputStream s = new ObjectInputStream(f);
			// Same order as save: allShared, pubBoards, pvtBoards.
			allShared = (BulletinBoard) s.readObject();
			pubBoards = (Map<String, BulletinBoard>) s.readObject();
			pvtBoards = (Map<String, BulletinBoard>) s.readObject();
			
			// A null written for a field is replaced with an empty board or map, so later code can
			// rely on these fields not being null.
			if(allShared==null) {
				allShared = new BulletinBoard();
			}
			if(pubBoards==null) {
				pubBoards = new HashMap<String, BulletinBoard>();
			}
			if(pvtBoards==null) {
				pvtBoards = new HashMap<String, BulletinBoard>();
			}
			s.close();
			f.close();
			logger.info("Bulletin Board loaded successfully!");
			return true;
		} catch (FileNotFoundException e) {
			try {
				// A missing file is created empty, and the fields keep the empty values that
				// onEnable set before calling load.
				file.createNewFile();
			} catch (IOException e1) {
				logger.warning("Bulletin Board mod encountered error code 1 while creating the file.");
			}
		} catch (IOException e) {
			logger.warning("Bulletin Board mod encountered an error: " + e.toString());
		} catch (ClassNotFoundException e) {
			logger.warning("Bulletin Board mod encountered an error code 3 while loading.");
		}
		
		return false;
	}

	@Override
	public void onDisable() {
		// Saves all boards when the plugin stops; a failed save is only logged.
		save();
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " has been disabled.");
	}

	@Override
	public void onEnable() {
		// The fields start empty so that commands and joins have boards to use when the file is
		// missing or cannot be read.
		allShared = new BulletinBoard();
		pubBoards = new HashMap<String, BulletinBoard>();
		pvtBoards = new HashMap<String, BulletinBoard>();
		
		load();
		
		PluginManager pm = getServer().getPluginManager();
		
		// From here on, join events reach onPlayerJoin through the listener.
		pm.registerEvent(Event.Type.PLAYER_JOIN, listener, Event.Priority.Normal, this);
		
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " version " + pdfFile.getVersion() + " is now running.");
	}
	
	/**
	 * Joins the words from index from onward with single spaces, so {"add","new","base"} with from
	 * = 1 gives "new base".
	 */
	public static String wholeString(String[] words, int from) {
		String s = "";
		for(int c=from; c<words.length; c++) {
			s += words[c];
			if(c!=words.length-1) {
				s += " ";
			}
		}
		return s;
	}
	
	public Player getPlayer(String name) {
		return Bukkit.getServer().getPlayer(name);
	}
	
	/**
	 * Only names without an entry get new boards, so a returning player keeps their saved view and
	 * private board. A new player's view copies the master list as it stands at that moment.
	 */
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if(!pubBoards.containsKey(p.getName().toLowerCase()))
			pubBoards.put(p.getName().toLowerCase(), new BulletinBoard(allShared));
		if(!pvtBoards.containsKey(p.getName().toLowerCase()))
			pvtBoards.put(p.getName().toLowerCase(), new BulletinBoard());
	}
}
