/*
 * Adds extra mobs whenever a mob spawner fires inside land claimed by a faction, scaled by that
 * faction's stored spawner upgrade level. The spawner block's chunk is resolved to its owning
 * faction and wilderness is ignored. The level read from the plugin config picks which
 * neighbouring blocks receive additional mobs of the spawner's type. The event is never cancelled,
 * so these mobs come on top of the normal spawn.
 */
package com.velrolin.savagefactions.MobSpawners;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.velrolin.savagefactions.Enable;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.SpawnerSpawnEvent;

public class SpawnerBoost implements Listener {
    @EventHandler
    public void spawnerSpawn(SpawnerSpawnEvent e) {
        Location loc = e.getSpawner().getBlock().getLocation();
        Faction wild = Factions.getInstance().getWilderness();
        FLocation fLoc = new FLocation(loc);
        Faction faction = Board.getInstance().getFactionAt(fLoc);


        // Spawners in unclaimed wilderness never get a boost.
        if (!faction.equals(wild)) {
            // Factions with no stored level return early; a level that reads as 0 would also skip
            // every tier below.
            if (!Enable.pl().getConfig().isSet("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked")) return;
            int unlocked = Enable.pl().getConfig().getInt("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked");

            //-X Block
            if (unlocked >= 1) {
                // Tiers are cumulative: level 2 fills this block and the -Z block, and level 3
                // fills all three. Each tier's count comes from its own config key, and a missing
                // key reads as 0, so its loop runs no times.
                Block spawnLoc = e.getSpawner().getBlock().getLocation().subtract(1, 0, 0).getBlock();
                for (int i = 1; i <= Enable.pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.1"); i++)
                    spawnLoc.getWorld().spawnEntity(spawnLoc.getLocation(), e.getSpawner().getSpawnedType());
            }

            //-Z Block
            if (unlocked >= 2) {
                Block spawnLoc = e.getSpawner().getBlock().getLocation().subtract(0, 0, 1).getBlock();
                for (int i = 1; i <= Enable.pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.2"); i++)
                    spawnLoc.getWorld().spawnEntity(spawnLoc.getLocation(), e.getSpawner().getSpawnedType());
            }

            //-X -Z Block
            if (unlocked == 3) {
                // Only a level of exactly 3 reaches the diagonal block; for example, level 3 with
                // amounts 2, 1 and 1 adds four mobs per spawn.
                Block spawnLoc = e.getSpawner().getBlock().getLocation().subtract(1, 0, 1).getBlock();
                for (int i = 1; i <= Enable.pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.3"); i++)
                    spawnLoc.getWorld().spawnEntity(spawnLoc.getLocation(), e.getSpawner().getSpawnedType());
            }
        }
    }
}
