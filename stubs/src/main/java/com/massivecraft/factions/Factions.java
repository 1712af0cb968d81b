// Stand-in for the Factions API: every faction by tag, ids from 1 up, and the wilderness (id 0).
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public class Factions {
    private static Factions instance = new Factions();
    private final Faction wilderness = new Faction("0", "Wilderness");
    private final Map<String, Faction> byTag = new HashMap<>();

    public static Factions getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new Factions();
    }

    public Faction getWilderness() {
        return wilderness;
    }

    /** The faction with this tag, created if it is new. */
    public Faction getOrCreate(String tag) {
        return byTag.computeIfAbsent(tag, t -> new Faction(String.valueOf(byTag.size() + 1), t));
    }
}
