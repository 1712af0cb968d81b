// Stand-in for the Factions API: a member's rank in a faction.
package com.massivecraft.factions.struct;

public enum Role {
    RECRUIT, NORMAL, MODERATOR, ADMIN
}
