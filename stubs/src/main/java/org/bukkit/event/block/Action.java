// Stand-in for the Bukkit API (Minecraft server): how a player interacts.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK
}
