/*
 * Starts the plugin once and checks each piece of onEnable: the config file written to the data
 * folder, the hooked economy, and an answer from every registered listener.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class EnableTest extends PluginTest {

    @Test
    void startWritesTheConfigHooksTheEconomyAndEveryListenerAnswers() {
        // dir is the temporary data folder that PluginTest hands to the host, so this checks what
        // saveDefaultConfig wrote.
        assertTrue(new File(dir, "config.yml").isFile());
        assertSame(host.economy, Enable.pl().getEcon());

        // An admin standing in Red's land with 5000 money, so the paid and rank-bound commands all
        // go through.
        play("player alice Red ADMIN 5 64 5 5000");
        String[][] answers = {
            {"/f fly", msg("f-fly.Messages.Enabled")},
            {"/f stealth", msg("f-stealth.Messages.Enabled")},
            {"/f inspect", "Enabled"},
            {"/f perms", msg("f-perms.GUI-Open")},
            {"/f upgrade", msg("f-upgrades.Messages.GUI-Open")},
            {"/f checkpoint set", msg("f-checkpoint.Messages.Set-Location")},
            {"/f checkpoint", msg("f-checkpoint.Messages.Teleport-Message")},
            {"/f warp", "[opens Red's Warp Menu]"},
            {"/f setwarp home", msg("f-upgrades.Menu.Warp-Upgrades.Buy-More-Warps")},
        };
        // Checks every message alice has seen rather than only the last one, because some commands
        // send more than one line. The command text serves as the failure label.
        for (String[] answer : answers) {
            play("alice " + answer[0]);
            assertTrue(seen("alice").contains(answer[1]), answer[0]);
        }

        // Gives Red, id 1, spawner tier 1, so the spawner listener has something to add when the
        // spawner fires.
        config().set("Upgrade-Storage.Spawners.1.Unlocked", 1);
        play("spawner 5 64 5 ZOMBIE");
        assertEquals(2, host.world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).count());
    }
}
