/*
 * Tests /f setwarp and /f warp: warps fill bought slots, the warp menu shows them next to free and
 * locked slots, a right-click teleports after a delay that moving cancels, warps can carry a
 * password, and moderators delete warps with a shift-left-click.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.massivecraft.factions.Factions;

import java.util.Map;

import org.junit.jupiter.api.Test;

class WarpCommandTest extends PluginTest {

    /** Red with three warp slots bought, alice's warp home at 10 64 10, and alice back at 5 64 5. */
    void redWithHome(String role) {
        // Three bought slots, one warp made at 10 64 10, then alice steps away so a teleport can
        // be seen.
        config().set("Upgrade-Storage.Warps.1.Unlocked", 3);
        play("player alice Red " + role + " 10 64 10 0", "alice /f setwarp home", "alice move 5 64 5");
    }

    Map<String, ?> warps() {
        // Reads Red's warps straight from the Factions API, so deletions and setwarp limits can be
        // checked.
        return Factions.getInstance().getOrCreate("Red").getWarps();
    }

    @Test
    void warpMenuTeleportsAfterTheDelay() {
        redWithHome("NORMAL");
        play("alice /f warp");
        assertEquals("[opens Red's Warp Menu]", last("alice"));
        // The menu shows one slot per stored warp from slot 9, then free slots up to the three
        // bought, then locked slots.
        assertEquals("home", itemName("alice", 9));
        assertEquals("Free Warp Slot", itemName("alice", 10));
        assertEquals("Free Warp Slot", itemName("alice", 11));
        assertEquals("Locked Warp Slot", itemName("alice", 12));

        play("alice click 9 RIGHT");
        assertEquals(msg("f-warp.Warp.Delay-Message").replace("{delay}", "3"), last("alice"));
        // After two of the three seconds alice has not moved; the third second teleports her.
        play("wait 2");
        assertEquals("5 64 5", where("alice"));
        play("wait 1");
        assertEquals("10 64 10", where("alice"));
        assertEquals(msg("f-warp.Warp.Warp-Message"), last("alice"));
    }

    @Test
    void movingToAnotherBlockCancelsTheWarp() {
        redWithHome("NORMAL");
        // A move that stays on block 5 64 5 does not cancel the warp.
        play("alice /f warp", "alice click 9 RIGHT", "alice move 5 64 5", "wait 1");
        assertEquals(msg("f-warp.Warp.Delay-Message").replace("{delay}", "3"), last("alice"));
        // Stepping onto another block cancels the warp, so alice stays at 6 64 5.
        play("alice move 6 64 5", "wait 3");
        assertEquals(msg("f-warp.Warp.Warp-Cancel"), last("alice"));
        assertEquals("6 64 5", where("alice"));
    }

    @Test
    void aWarpWithAPasswordAsksForIt() {
        config().set("Upgrade-Storage.Warps.1.Unlocked", 3);
        // /f sw with a second argument sets the password "secret".
        play("player alice Red NORMAL 10 64 10 0", "alice /f sw vault secret", "alice move 5 64 5");
        play("alice /f warp", "alice click 9 RIGHT");
        assertEquals(msg("f-warp.Warp.Password-Enter-Message"), last("alice"));
        // Her next chat line is taken as the password.
        play("alice secret");
        assertEquals(msg("f-warp.Warp.Password-Correct-Message"), last("alice"));
        // Within five seconds of the right password the three-second countdown starts, and the
        // teleport follows.
        play("wait 5");
        assertEquals(msg("f-warp.Warp.Delay-Message").replace("{delay}", "3"), last("alice"));
        play("wait 10");
        assertEquals("10 64 10", where("alice"));

        // A wrong guess ends the attempt: twenty seconds on, alice has not moved.
        play("alice move 5 64 5", "alice /f warp", "alice click 9 RIGHT", "alice guess");
        assertEquals(msg("f-warp.Warp.Password-Wrong-Message"), last("alice"));
        play("wait 20");
        assertEquals("5 64 5", where("alice"));

        // Giving no answer for five seconds sends the timeout message.
        play("alice /f warp", "alice click 9 RIGHT", "wait 5");
        assertEquals(msg("f-warp.Warp.Password-Timeout.Message"), last("alice"));
    }

    @Test
    void deletingAWarpIsForModeratorsAndAdmins() {
        // A RECRUIT's shift-left-click is refused and the warp stays.
        redWithHome("RECRUIT");
        play("alice /f warp", "alice click 9 SHIFT_LEFT");
        assertEquals(msg("General.Messages.Not-Mod"), last("alice"));
        assertTrue(warps().containsKey("home"));

        play("player mona Red MODERATOR 5 64 5 0", "mona /f warp", "mona click 9 SHIFT_LEFT");
        assertEquals(msg("f-warp.Warp.Warp-Delete"), last("mona"));
        assertEquals(0, warps().size());
    }

    @Test
    void warpRefusalsAndAFreeSlotSayingHowToFillIt() {
        redWithHome("NORMAL");
        // Clicks on locked slot 12 and on slot 0 do nothing, so the menu's open line is still the
        // last one.
        play("player nofac - NORMAL 5 64 5 0", "nofac /f warp", "alice /f warp", "alice click 12", "alice click 0");
        // Without savagefactions.warp the command is dropped with no message at all.
        play("player denied Red ADMIN 5 64 5 0 -savagefactions.warp", "denied /f warp");
        assertEquals(msg("General.Messages.No-Faction"), last("nofac"));
        assertTrue(seen("denied").isEmpty());
        assertEquals("[opens Red's Warp Menu]", last("alice"));
        // A free slot tells how to fill it and closes the menu.
        play("alice click 10");
        assertEquals(msg("f-warp.Messages.Unlocked-Click"), last("alice"));
        assertNull(host.player("alice").getOpenInventory());
    }

    @Test
    void setwarpIsRefusedWhenEveryBoughtSlotHasAWarp() {
        // With two slots bought, the third setwarp is refused whichever label and alias are used,
        // and only one and two are kept.
        config().set("Upgrade-Storage.Warps.1.Unlocked", 2);
        play("player alice Red ADMIN 5 64 5 0", "alice /factions setwarp one", "alice /factions:f sw two", "alice /factions:factions setwarp three");
        assertEquals(msg("f-upgrades.Menu.Warp-Upgrades.Buy-More-Warps"), last("alice"));
        assertEquals("[one, two]", warps().keySet().toString());
    }
}
