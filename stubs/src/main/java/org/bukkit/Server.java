// Stand-in for the Bukkit API (Minecraft server): the server, its players, worlds, plug-ins,
// services and scheduler. Everything a player is shown is printed to out.
package org.bukkit;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    public final PrintStream out;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();

    public Server(PrintStream out) {
        this.out = out;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** Null for a world that is not loaded. */
    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
        player.getWorld().getEntities().add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getName());
        player.getWorld().getEntities().remove(player);
    }
}
