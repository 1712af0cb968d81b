// Stand-in for the Bukkit API (Minecraft server): a world that records its players and spawned entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity entity = new Entity(type, loc);
        entities.add(entity);
        Bukkit.getServer().out.println("[world] " + type + " spawned at " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
        return entity;
    }
}
