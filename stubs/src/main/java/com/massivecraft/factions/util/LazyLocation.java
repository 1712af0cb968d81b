// Stand-in for the Factions API: a stored location, such as a warp's.
package com.massivecraft.factions.util;

import org.bukkit.Location;

public class LazyLocation {
    private final Location location;

    public LazyLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
