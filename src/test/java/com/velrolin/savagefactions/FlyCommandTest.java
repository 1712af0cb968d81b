/*
 * Tests /f fly and the flight watch that keeps checking flying players: rank and permission
 * refusals, the own-land rule, refusal near enemies or stealthed players, flight taken away with
 * one spared fall, and the watch stopping and starting as flyers come and go.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FlyCommandTest extends PluginTest {

    @Test
    void flyTogglesFlightInOwnLand() {
        // 5 64 5 lies in Red's chunk 0 0, the only land where flight is granted.
        play("player alice Red NORMAL 5 64 5 0", "alice /f fly");
        assertTrue(host.player("alice").getAllowFlight());
        assertTrue(seen("alice").contains(msg("f-fly.Messages.Enabled")));

        // The /factions label reaches the same handler, and a second use turns flight back off.
        play("alice /factions fly");
        assertFalse(host.player("alice").getAllowFlight());
        assertTrue(seen("alice").contains(msg("f-fly.Messages.Disabled")));
    }

    @Test
    void flyRefusals() {
        play("player alice Red NORMAL 5 64 5 0", "player nofac - NORMAL 5 64 5 0", "player denied Red NORMAL 5 64 5 0 -savagefactions.factionsfly");
        play("nofac /f fly", "denied /f fly");
        assertEquals(msg("General.Messages.No-Faction"), last("nofac"));
        assertEquals(msg("General.Messages.Invalid-Permissions"), last("denied"));

        // x 40 lies in chunk 2, Blue's land, so the own-land check refuses.
        play("alice move 40 64 5", "alice /f fly");
        assertEquals(msg("f-fly.Messages.Invalid-Chunk"), last("alice"));

        config().set("f-fly.Enabled", false);
        play("alice move 5 64 5", "alice /f fly");
        // This refusal is fixed text, not a config message.
        assertEquals("(!) This command is disabled.", last("alice"));
        // With the disabled message turned off the command is dropped silently: the seen count
        // stays the same and flight is not granted.
        config().set("f-fly.Show-Disabled-Command-Message", false);
        int before = seen("alice").size();
        play("alice /f fly");
        assertEquals(before, seen("alice").size());
        assertFalse(host.player("alice").getAllowFlight());
    }

    @Test
    void flyRefusedNearAnEnemyOrAStealthedPlayer() {
        // gina stands in the land of her enemy Blue, but is no enemy of alice's
        play("faction Green 4 0", "enemy Green Blue", "player gina Green NORMAL 33 64 5 0");
        play("player alice Red NORMAL 5 64 5 0", "alice /f fly");
        assertTrue(host.player("alice").getAllowFlight());
        play("alice /f fly");

        // bob, alice's enemy, stands in wilderness
        play("player bob Blue NORMAL 20 64 5 0", "alice /f fly");
        assertEquals(msg("f-fly.Messages.Enemy-Nearby"), last("alice"));

        // With bob gone, carl of Green is no enemy, yet once he pays for stealth his presence near
        // alice still refuses her flight.
        play("bob move 100 64 5", "player carl Green NORMAL 8 64 8 1000", "carl /f stealth", "alice /f fly");
        assertEquals(msg("f-fly.Messages.Enemy-Nearby"), last("alice"));
        assertFalse(host.player("alice").getAllowFlight());
    }

    @Test
    void flightWatchTakesFlightOutsideOwnLandAndSparesTheNextFall() {
        // One second is enough for the watch to find alice in wilderness at x 20, take her flight
        // and warn her.
        play("player alice Red NORMAL 5 64 5 0", "alice /f fly", "alice move 20 64 5", "wait 1");
        assertFalse(host.player("alice").getAllowFlight());
        assertEquals(msg("f-fly.Messages.FallWarn"), last("alice"));

        // Only the first fall after losing flight is cancelled; the second one deals damage.
        play("alice fall");
        assertEquals("[fall damage cancelled]", last("alice"));
        play("alice fall");
        assertEquals("[fall damage taken]", last("alice"));
    }

    @Test
    void fallProtectionLastsSixSeconds() {
        // A fall that comes after six more seconds is no longer covered.
        play("player alice Red NORMAL 5 64 5 0", "alice /f fly", "alice move 20 64 5", "wait 1", "wait 6", "alice fall");
        assertEquals("[fall damage taken]", last("alice"));
    }

    @Test
    void flightWatchTakesFlightWhenAnEnemyComesNearButNotAStealthedOne() {
        // bob starts in Blue's chunk 2 with 1000 money so that he can pay for stealth.
        play("player alice Red NORMAL 5 64 5 0", "player bob Blue NORMAL 40 64 5 1000", "alice /f fly");
        // The watch ignores stealthed enemies, so bob standing at x 20 for two seconds leaves
        // alice flying.
        play("bob /f stealth", "bob move 20 64 5", "wait 2");
        assertTrue(host.player("alice").getAllowFlight());

        // The second /f stealth ends bob's stealth, so the next check sees an enemy nearby and
        // takes alice's flight, and her fall is then spared.
        play("bob /f stealth", "wait 1");
        assertFalse(host.player("alice").getAllowFlight());
        assertEquals(msg("f-fly.Messages.Enemy-Nearby"), last("alice"));
        play("alice fall");
        assertEquals("[fall damage cancelled]", last("alice"));
    }

    @Test
    void flightWatchGoesOnWhenAFlyerLeaves() {
        // carl flies too and then quits, and the watch must keep running for alice.
        play("player alice Red NORMAL 5 64 5 0", "player carl Red NORMAL 6 64 6 0", "carl /f fly", "alice /f fly", "carl quit");
        play("alice move 20 64 5", "wait 1");
        assertEquals(msg("f-fly.Messages.FallWarn"), last("alice"));
    }

    @Test
    void flightWatchStopsWhenNobodyFliesAndStartsAgain() {
        // Turning fly on and off and waiting lets the watch stop. The third toggle has to start it
        // again, or the move to wilderness would bring no warning.
        play("player alice Red NORMAL 5 64 5 0", "alice /f fly", "alice /f fly", "wait 2");
        play("alice /f fly", "alice move 20 64 5", "wait 1");
        assertEquals(msg("f-fly.Messages.FallWarn"), last("alice"));
    }
}
