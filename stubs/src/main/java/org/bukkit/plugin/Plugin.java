// Stand-in for the Bukkit API (Minecraft server): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
