/*
 * Tests /f checkpoint: setting a faction's checkpoint, stored under CheckPoint-Storage by faction
 * id, and teleporting members to it, along with who is refused and why.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CheckpointCommandTest extends PluginTest {

    @Test
    void checkpointSetThenTeleport() {
        // Red owns chunk 0 0, which covers blocks 0 to 15, so 5 64 7 is Red's own land. Red is
        // stored under id 1.
        play("player alice Red MODERATOR 5 64 7 0", "alice /f checkpoint set");
        assertEquals(msg("f-checkpoint.Messages.Set-Location"), last("alice"));
        assertEquals(7, config().getInt("CheckPoint-Storage.1.Location.Z"));

        // nina is NORMAL, a rank that may not set a checkpoint but may still teleport to it, even
        // from outside Red's land.
        play("player nina Red NORMAL 100 70 100 0", "nina /f checkpoint");
        assertEquals("5 64 7", where("nina"));
        assertEquals(msg("f-checkpoint.Messages.Teleport-Message"), last("nina"));
    }

    @Test
    void checkpointIsSetInOwnLandOrWildernessOnly() {
        // x 40 lies in chunk 2, which is Blue's land, so even an admin is refused there.
        play("player alice Red ADMIN 40 64 5 0", "alice /f checkpoint set");
        assertEquals(msg("General.Messages.Wrong-Location-Faction"), last("alice"));
        assertFalse(config().isSet("CheckPoint-Storage.1"));

        // x 20 lies in chunk 1, which nobody claims, so wilderness counts as a place to set a
        // checkpoint.
        play("alice move 20 64 5", "alice /f checkpoint set");
        assertEquals(msg("f-checkpoint.Messages.Set-Location"), last("alice"));
        assertEquals(20, config().getInt("CheckPoint-Storage.1.Location.X"));
    }

    @Test
    void checkpointRefusals() {
        // A faction of "-" means no faction. Each trailing "-permission" takes that permission
        // from the player.
        play("player nina Red NORMAL 5 64 5 0", "player rita Red RECRUIT 5 64 5 0", "player nofac - ADMIN 5 64 5 0",
                "player denied Red ADMIN 5 64 5 0 -savagefactions.checkpoint.set -savagefactions.checkpoint");
        play("nina /f checkpoint set", "rita /f checkpoint set", "nofac /f checkpoint set", "denied /f checkpoint set");
        assertEquals(msg("f-checkpoint.Messages.Not-Mod"), last("nina"));
        assertEquals(msg("f-checkpoint.Messages.Not-Mod"), last("rita"));
        assertEquals(msg("General.Messages.No-Faction"), last("nofac"));
        assertEquals(msg("General.Messages.Invalid-Permissions"), last("denied"));

        // No checkpoint was set in this test, so nina passes the rank check and is refused only
        // for the missing location.
        play("nina /f checkpoint", "nofac /f checkpoint", "denied /f checkpoint");
        assertEquals(msg("f-checkpoint.Messages.No-Location-Set"), last("nina"));
        assertEquals(msg("General.Messages.No-Faction"), last("nofac"));
        assertEquals(msg("General.Messages.Invalid-Permissions"), last("denied"));
    }
}
