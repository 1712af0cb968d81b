// Stand-in for the Factions API: which faction has claimed each chunk; the rest is wilderness.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public class Board {
    private static Board instance = new Board();
    private final Map<FLocation, Faction> claims = new HashMap<>();

    public static Board getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new Board();
    }

    public void claim(FLocation floc, Faction faction) {
        claims.put(floc, faction);
    }

    public Faction getFactionAt(FLocation floc) {
        return claims.getOrDefault(floc, Factions.getInstance().getWilderness());
    }
}
