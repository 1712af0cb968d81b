// Stand-in for the Bukkit API (Minecraft server): a player. What the player is shown is kept in
// seen, colour codes stripped, and printed with the player's name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

public class Player extends Entity {
    private final String name;
    private final UUID uuid;
    private final Set<String> deniedPermissions = new HashSet<>();
    private boolean allowFlight;
    private Inventory openInventory;
    public final List<String> seen = new ArrayList<>();

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public void denyPermission(String permission) {
        deniedPermissions.add(permission);
    }

    /**
     * Grants every permission not passed to denyPermission, while Bukkit grants only what the
     * player has been given or what defaults allow.
     */
    public boolean hasPermission(String permission) {
        return !deniedPermissions.contains(permission);
    }

    public void show(String text) {
        seen.add(text);
        Bukkit.getServer().out.println(name + ": " + text);
    }

    public void sendMessage(String message) {
        show(ChatColor.stripColor(message));
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            show("[" + type.name().toLowerCase().replace('_', ' ') + "] " + ChatColor.stripColor(BaseComponent.toPlainText(components)));
        }
    }

    /**
     * Always succeeds here and fires no teleport event, while in Bukkit a plug-in can cancel a
     * teleport.
     */
    public boolean teleport(Location location) {
        this.location = location;
        show("[teleported to " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() + "]");
        return true;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        if (this.allowFlight != allowFlight) {
            show(allowFlight ? "[flight on]" : "[flight off]");
        }
        this.allowFlight = allowFlight;
    }

    /** Flight is shown through setAllowFlight, which the plug-in calls with it. */
    public void setFlying(boolean flying) {
    }

    /**
     * Returns the Inventory itself, while Bukkit's getOpenInventory gives an InventoryView.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        show("[opens " + ChatColor.stripColor(inventory.getTitle()) + "]");
    }

    public void closeInventory() {
        openInventory = null;
    }
}
