// Stand-in for the Factions API: a faction, its enemies and its warps, each with an optional password.
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Relation;
import com.massivecraft.factions.util.LazyLocation;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Faction {
    private final String id;
    private final String tag;
    private final Set<Faction> enemies = new HashSet<>();
    private final Map<String, LazyLocation> warps = new LinkedHashMap<>();
    private final Map<String, String> warpPasswords = new HashMap<>();

    public Faction(String id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setEnemy(Faction other) {
        enemies.add(other);
    }

    /**
     * Only MEMBER, ENEMY or NEUTRAL can come out here, never the ALLY or TRUCE relations of the
     * Factions plug-in.
     */
    public Relation getRelationTo(Faction other) {
        return other == this ? Relation.MEMBER : enemies.contains(other) ? Relation.ENEMY : Relation.NEUTRAL;
    }

    public Map<String, LazyLocation> getWarps() {
        return warps;
    }

    public LazyLocation getWarp(String name) {
        return warps.get(name);
    }

    public void setWarp(String name, LazyLocation loc, String password) {
        warps.put(name, loc);
        warpPasswords.remove(name);
        if (password != null) {
            warpPasswords.put(name, password);
        }
    }

    public void removeWarp(String name) {
        warps.remove(name);
        warpPasswords.remove(name);
    }

    public boolean hasWarpPassword(String warp) {
        return warpPasswords.containsKey(warp);
    }

    public boolean isWarpPassword(String warp, String password) {
        return password.equals(warpPasswords.get(warp));
    }
}
