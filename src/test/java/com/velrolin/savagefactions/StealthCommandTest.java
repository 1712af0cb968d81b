/*
 * Tests /f stealth: the player is kept in StealthCommand.stealthMap, charged at once and then
 * every sixty seconds with an action bar countdown, and removed on a short balance, on a second
 * toggle or on quitting.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrolin.savagefactions.Fly.StealthCommand;

import org.junit.jupiter.api.Test;

class StealthCommandTest extends PluginTest {

    @Test
    void stealthChargesAtOnceThenEachPeriodAndShowsTheTimeLeft() {
        // alice has 5000, enough for many 100 charges.
        play("player alice Red NORMAL 5 64 5 5000", "alice /factions stealth");
        assertTrue(StealthCommand.stealthMap.containsKey("alice"));
        assertEquals(msg("f-stealth.Messages.Enabled"), last("alice"));

        // The first tick charges 100 and starts the countdown at 60 seconds.
        play("wait 1");
        assertEquals(4900, balance("alice"));
        assertTrue(seen("alice").contains(msg("f-stealth.Charge.Message").replace("{cost}", "100")));
        assertTrue(seen("alice").contains("[action bar] Next stealth payment in 60s"));

        play("wait 10");
        assertEquals("[action bar] Next stealth payment in 50s", last("alice"));
        // 59 seconds after the first charge nothing more has been taken; the 60th second brings
        // the second charge of 100.
        play("wait 49");
        assertEquals(4900, balance("alice"));
        play("wait 1");
        assertEquals(4800, balance("alice"));
    }

    @Test
    void aShortBalanceEndsStealth() {
        // 150 covers the first charge and leaves 50. The next charge needs 100, so stealth ends
        // with the No-Money-Left message and the 50 is left alone.
        play("player alice Red NORMAL 5 64 5 150", "alice /f stealth", "wait 1");
        assertEquals(50, balance("alice"));
        play("wait 60");
        assertEquals(50, balance("alice"));
        assertTrue(seen("alice").contains(msg("f-stealth.Charge.No-Money-Left")));
        assertFalse(StealthCommand.stealthMap.containsKey("alice"));
    }

    @Test
    void stealthTogglesOffAndEndsOnQuit() {
        // A second use turns stealth off and removes the map entry.
        play("player alice Red NORMAL 5 64 5 5000", "alice /f stealth", "alice /f stealth");
        assertEquals(msg("f-stealth.Messages.Disabled"), last("alice"));
        assertFalse(StealthCommand.stealthMap.containsKey("alice"));

        // Quitting removes the entry as well, so a stealthed player who leaves is not charged
        // again.
        play("alice /f stealth", "alice quit");
        assertFalse(StealthCommand.stealthMap.containsKey("alice"));
    }

    @Test
    void withoutChargingNothingIsTaken() {
        // With charging off, 61 seconds pass with no money taken and the player still in stealth.
        config().set("f-stealth.Charge.Enabled", false);
        play("player alice Red NORMAL 5 64 5 5000", "alice /f stealth", "wait 61");
        assertTrue(StealthCommand.stealthMap.containsKey("alice"));
        assertEquals(5000, balance("alice"));
    }

    @Test
    void stealthRefusals() {
        // denied lacks savagefactions.factionsfly.stealth, the permission this command checks.
        play("player nofac - NORMAL 5 64 5 0", "player denied Red NORMAL 5 64 5 0 -savagefactions.factionsfly.stealth");
        play("nofac /f stealth", "denied /f stealth");
        assertEquals(msg("General.Messages.No-Faction"), last("nofac"));
        assertEquals(msg("General.Messages.Invalid-Permissions"), last("denied"));

        config().set("f-stealth.Enabled", false);
        play("player alice Red NORMAL 5 64 5 0", "alice /f stealth");
        assertEquals("(!) This command is disabled.", last("alice"));
        // A disabled command adds nobody to the map.
        assertTrue(StealthCommand.stealthMap.isEmpty());
    }
}
