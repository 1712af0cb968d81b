// Stand-in for the Factions API: a player's faction and role; without a faction, the wilderness.
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Relation;
import com.massivecraft.factions.struct.Role;
import org.bukkit.entity.Player;

public class FPlayer {
    private final Player player;
    private Faction faction = Factions.getInstance().getWilderness();
    private Role role = Role.NORMAL;

    public FPlayer(Player player) {
        this.player = player;
    }

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    public boolean hasFaction() {
        return faction != Factions.getInstance().getWilderness();
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void sendMessage(String message) {
        player.sendMessage(message);
    }

    /** How this player's faction stands to that faction. */
    public Relation getRelationTo(Faction that) {
        return faction.getRelationTo(that);
    }
}
