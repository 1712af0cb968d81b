/*
 * Tests /f inspect: a moderator or admin toggles inspect mode, then a left-click on a block lists
 * its logged changes, and refusals come by rank and by permission.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InspectCommandTest extends PluginTest {

    @Test
    void inspectShowsEachLoggedChangeOfTheClickedBlock() {
        // Two changes are logged at 1 64 1 and one at 2 64 1, so a hit on 1 64 1 should list two
        // lines.
        play("player alice Red MODERATOR 5 64 5 0", "place bob 1 64 1 STONE", "place carl 1 64 1 DIRT", "place dave 2 64 1 CHEST");
        play("alice /f inspect");
        assertEquals("Enabled", last("alice"));

        play("alice hit 1 64 1");
        // carl's later placement comes second to last and bob's earlier one comes last, so the
        // newest change is listed first.
        assertTrue(seen("alice").get(seen("alice").size() - 2).startsWith("carl placed DIRT "));
        assertTrue(last("alice").startsWith("bob placed STONE "));
        // dave's chest is at another block, so it must not appear in the list.
        assertFalse(String.join("\n", seen("alice")).contains("dave"));
    }

    @Test
    void inspectIsForModeratorsAndAdminsWithPermission() {
        play("player nina Red NORMAL 5 64 5 0", "player rita Red RECRUIT 5 64 5 0", "player denied Red ADMIN 5 64 5 0 -savagefactions.inspect");
        play("place bob 1 64 1 STONE", "nina /factions inspect", "rita /f inspect", "denied /f inspect");
        assertEquals(msg("General.Messages.Not-Mod"), last("nina"));
        assertEquals(msg("General.Messages.Not-Mod"), last("rita"));
        assertEquals(msg("General.Messages.Invalid-Permissions"), last("denied"));

        // A NORMAL member's left-click is refused too, not only the command.
        play("nina hit 1 64 1");
        assertEquals(msg("General.Messages.Not-Mod"), last("nina"));
    }

    @Test
    void withoutCoreProtectALeftClickShowsNothing() {
        // CoreProtect is registered with a null plugin, so the hit finds no log to read and
        // nothing follows "Enabled".
        host.server.getPluginManager().addPlugin("CoreProtect", null);
        play("player alice Red ADMIN 5 64 5 0", "place bob 1 64 1 STONE", "alice /f inspect", "alice hit 1 64 1");
        assertEquals("Enabled", last("alice"));
    }
}
