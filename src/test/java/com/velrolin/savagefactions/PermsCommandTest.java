/*
 * Tests /f perms: the 54-slot menu with the faction tag in its title and its fixed pane pattern,
 * refusals by faction and rank, and the config errors that stop the menu from opening.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class PermsCommandTest extends PluginTest {

    @Test
    void permsOpensThePatternedMenuTitledWithTheTag() {
        play("player alice Red MODERATOR 5 64 5 0", "alice /f perms");
        // The GUI-Open notice is the first and only line the opener sees before the menu appears.
        assertEquals(msg("f-perms.GUI-Open"), seen("alice").get(0));
        Inventory menu = host.player("alice").getOpenInventory();
        // The config title holds {factiontag}, filled with "Red" here. stripColor drops the colour
        // codes before the compare.
        assertEquals("Red Perms", ChatColor.stripColor(menu.getTitle()));

        String pattern = "OOOOOOOOOOIIFFFIIOOIFFFFFIOOIFFFFFIOOIIFFFIIOOOOOOOOOO";
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < menu.getSize(); i++) {
            short data = menu.getItem(i).getDurability();
            // Each slot is classed by its item's damage value: 11 is O, 3 is I, 7 is F, and any
            // other value gives '?' so that a stray item fails the compare.
            shown.append(data == 11 ? 'O' : data == 3 ? 'I' : data == 7 ? 'F' : '?');
        }
        assertEquals(pattern, shown.toString());
    }

    @Test
    void permsRefusals() {
        play("player nofac - ADMIN 5 64 5 0", "player nina Red NORMAL 5 64 5 0", "player rita Red RECRUIT 5 64 5 0", "player alice Red ADMIN 5 64 5 0");
        play("nofac /f perms", "nina /f perms", "rita /factions perms");
        assertEquals(msg("General.Messages.No-Faction"), last("nofac"));
        assertEquals(msg("General.Messages.Not-Mod"), last("nina"));
        assertEquals(msg("General.Messages.Not-Mod"), last("rita"));

        // A title without the {factiontag} placeholder is refused with fixed text instead of
        // opening the menu.
        config().set("f-perms.GUI.Title", "&9Perms");
        play("alice /f perms");
        assertEquals("(!) The GUI title in config needs the {factiontag} placeholder!", last("alice"));
        // Once the command is disabled no menu is opened, which the null open inventory confirms.
        config().set("f-perms.Enabled", false);
        play("alice /f perms");
        assertEquals("(!) This command is disabled.", last("alice"));
        assertNull(host.player("alice").getOpenInventory());
    }
}
