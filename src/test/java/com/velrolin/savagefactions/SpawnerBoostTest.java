/*
 * Tests the spawner boost: when a spawner fires in land whose owner has a spawner tier stored,
 * extra mobs appear on blocks beside it, and how many depends on the tier.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class SpawnerBoostTest extends PluginTest {

    /** The spawned mobs of each block beside the spawner at 5 64 5: -X, -Z, -X -Z. */
    String boost() {
        // Slot 0 counts the -X block, slot 1 the -Z block and slot 2 the -X -Z block.
        int[] counts = new int[3];
        for (Entity entity : host.world.getEntities()) {
            Location l = entity.getLocation();
            if (entity.getType() == EntityType.SKELETON && l.getBlockY() == 64) {
                // dx and dz are how far the mob lies below the spawner's x and z. A mob at 4 64 5
                // gives dx 1, dz 0 and goes into slot 0.
                int dx = 5 - l.getBlockX();
                int dz = 5 - l.getBlockZ();
                // Skips the spawner's own block (dx and dz both 0) and anything on the +X or +Z
                // side. Any other position with only one offset counts in slot 1.
                if (dx + dz > 0) {
                    counts[dx == 1 && dz == 1 ? 2 : dx == 1 ? 0 : 1]++;
                }
            }
        }
        return counts[0] + " " + counts[1] + " " + counts[2];
    }

    void tier(String factionId, int unlocked) {
        // Tiers are stored by faction id, and Red is id 1.
        config().set("Upgrade-Storage.Spawners." + factionId + ".Unlocked", unlocked);
    }

    @Test
    void spawnersInClaimedLandAddMobsByTier() {
        tier("1", 3);
        play("spawner 5 64 5 SKELETON");
        // Tier 3 puts 1 mob on -X, 2 on -Z and 3 on -X -Z.
        assertEquals("1 2 3", boost());
    }

    @Test
    void eachTierAddsItsOwnBlock() {
        tier("1", 2);
        play("spawner 5 64 5 SKELETON");
        assertEquals("1 2 0", boost());

        tier("1", 4);
        play("spawner 5 64 5 SKELETON");
        // The counts build up over both spawns, so tier 4 added another 1 and 2 and nothing on the
        // diagonal.
        assertEquals("2 4 0", boost());
    }

    @Test
    void noBoostWithoutATierOrInWilderness() {
        tier("1", 0);
        play("spawner 5 64 5 SKELETON");
        assertEquals("0 0 0", boost());

        // x 21 lies in chunk 1, which nobody claims, so a tier stored under "0" does not apply.
        tier("0", 3);
        play("spawner 21 64 5 SKELETON");
        assertEquals(2, host.world.getEntities().size());
    }
}
