// Stand-in for the Bukkit API (Minecraft server): kinds of entity.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, SPIDER, CREEPER, BLAZE, PIG, COW, IRON_GOLEM
}
