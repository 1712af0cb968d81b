// Stand-in for the Bukkit API (Minecraft server): the item and block types that are used.
package org.bukkit;

public enum Material {
    STAINED_GLASS_PANE, ENDER_PEARL, WHEAT, SEEDS, MOB_SPAWNER, EXP_BOTTLE, STONE, DIRT, CHEST
}
