// Stand-in for the Bukkit API (Minecraft server): a mob spawner block and the mob it spawns.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public class CreatureSpawner {
    private final Block block;
    private final EntityType spawnedType;

    public CreatureSpawner(Block block, EntityType spawnedType) {
        this.block = block;
        this.spawnedType = spawnedType;
    }

    public Block getBlock() {
        return block;
    }

    public EntityType getSpawnedType() {
        return spawnedType;
    }
}
