// Stand-in for the Bukkit API, written from the plug-in's calls; a real server supplies the real one.
package org.bukkit.command;

/** A command that plugin.yml declares. */
public class Command {
}
