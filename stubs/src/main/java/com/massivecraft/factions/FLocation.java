// Stand-in for the Factions API: a chunk of a world (block coordinate >> 4), the unit of land claims.
package com.massivecraft.factions;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Unlike the Factions class, this stub gives no getters for its world or chunk coordinates.
 */
public class FLocation {
    private final String world;
    private final int x;
    private final int z;

    public FLocation(String world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public FLocation(Location loc) {
        this(loc.getWorld().getName(), loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
    }

    public FLocation(Player player) {
        this(player.getLocation());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FLocation && world.equals(((FLocation) o).world) && x == ((FLocation) o).x && z == ((FLocation) o).z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, z);
    }
}
