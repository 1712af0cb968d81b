// Stand-in for the Factions API: how a player or faction stands to another faction.
package com.massivecraft.factions.struct;

public enum Relation {
    MEMBER, ENEMY, NEUTRAL
}
