// Stand-in for the Bukkit API's server, written from the plug-in's calls, and a small console server
// that plays the host's part: it loads the plug-in that plugin.yml names and lets typed lines act as
// players. A real server takes its place when the jar goes into plugins/.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final PluginManager pluginManager = new PluginManager();
	private final JavaPlugin plugin;

	/** Loads and enables the plug-in; what players receive is printed to out. */
	public Server(PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for(Object label : ((Map<?, ?>) yml.get("commands")).keySet()) {
			commands.put(label.toString().toLowerCase(), new Command());
		}
		plugin = Class.forName(yml.get("main").toString()).asSubclass(JavaPlugin.class)
				.getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(yml.get("name").toString(),
				yml.get("version").toString()));
		plugin.onEnable();
	}

	/** The online player of that name, ignoring case, else null. */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public void broadcastMessage(String message) {
		for(Player p : players.values()) {
			p.sendMessage(message);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	/** Acts on one console line and returns false once the server has stopped. */
	public boolean line(String line) {
		String[] words = line.trim().split("\\s+");
		Player p = getPlayer(words[0]);
		if(words.length > 1 && words[1].startsWith("/")) {
			Command cmd = commands.get(words[1].substring(1).toLowerCase());
			if(p == null) {
				out.println(words[0] + " is not online");
			} else if(cmd == null) {
				p.sendMessage("Unknown command: " + words[1]);
			} else {
				plugin.onCommand(p, cmd, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
		} else if(words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if(words.length == 6 && (words[0].equals("join") || words[0].equals("move"))) {
			Location loc;
			try {
				loc = new Location(getWorld(words[2]), Double.parseDouble(words[3]),
						Double.parseDouble(words[4]), Double.parseDouble(words[5]));
			} catch(NumberFormatException e) {
				out.println("X, Y and Z must be numbers");
				return true;
			}
			p = getPlayer(words[1]);
			if(words[0].equals("join") && p == null) {
				p = new Player(words[1], loc, out);
				players.put(words[1].toLowerCase(), p);
				pluginManager.callJoin(new PlayerJoinEvent(p));
			} else if(words[0].equals("move") && p != null) {
				p.setLocation(loc);
			} else {
				out.println(words[1] + (p == null ? " is not online" : " is already online"));
			}
		} else if(words.length == 2 && words[0].equals("quit")) {
			if(players.remove(words[1].toLowerCase()) == null) {
				out.println(words[1] + " is not online");
			}
		} else if(!line.isBlank()) {
			out.println("Lines: join NAME WORLD X Y Z, move NAME WORLD X Y Z, quit NAME, "
					+ "NAME /LABEL WORDS..., stop");
		}
		return true;
	}

	/** Reads console lines from standard input until stop or its end. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = in.readLine();
		} while(server.line(line == null ? "stop" : line));
	}
}
