/*
 * Tests /f upgrade: the main menu routes to four tier menus (warps, crops, spawners, EXP) that
 * sell tiers from config prices. Each purchase withdraws money and stores
 * Upgrade-Storage.<kind>.<id>.Unlocked for Red, id 1, and rank, money and order checks refuse a
 * purchase.
 */
package com.velrolin.savagefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

class UpgradeCommandTest extends PluginTest {

    /**
     * alice is always an admin in Red's land, so only her balance changes between tests.
     */
    void admin(double balance) {
        play("player alice Red ADMIN 5 64 5 " + balance);
    }

    String title() {
        return ChatColor.stripColor(host.player("alice").getOpenInventory().getTitle());
    }

    /**
     * Reads Red's stored tier count for one kind of upgrade; a missing key reads as 0.
     */
    int stored(String kind) {
        return config().getInt("Upgrade-Storage." + kind + ".1.Unlocked");
    }

    @Test
    void upgradeOpensTheMenuAndEachItemItsTierMenu() {
        // A stored count of 4 has to show up in the warp item's lore.
        config().set("Upgrade-Storage.Warps.1.Unlocked", 4);
        admin(0);
        play("alice /f upgrades");
        assertEquals("Red's Upgrade Menu", title());
        assertEquals("Warp Upgrades", itemName("alice", 10));
        assertEquals("Unlocked warps: 4", itemLore("alice", 10));
        assertEquals("Crop Upgrades", itemName("alice", 12));
        assertEquals("Spawner Upgrades", itemName("alice", 14));
        assertEquals("EXP Upgrades", itemName("alice", 16));
        // Slot 11 holds a filler item with an empty name.
        assertEquals("", itemName("alice", 11));

        String[][] routes = {{"10", "Warp Upgrades"}, {"12", "Crop Upgrades"}, {"14", "Spawner Upgrades"}, {"16", "EXP Upgrades"}};
        // Each route starts from a freshly opened main menu, because a click replaces the open
        // menu.
        for (String[] route : routes) {
            play("alice /f upgrade", "alice click " + route[0]);
            assertEquals(route[1], title());
        }
        // Clicking the filler leaves the main menu open.
        play("alice /f upgrade", "alice click 11");
        assertEquals("Red's Upgrade Menu", title());
    }

    @Test
    void upgradeRefusals() {
        play("player nofac - ADMIN 5 64 5 0", "player nina Red NORMAL 5 64 5 0", "player rita Red RECRUIT 5 64 5 0",
                "player denied Red ADMIN 5 64 5 0 -savagefactions.upgrade");
        play("nofac /f upgrade", "nina /f upgrade", "rita /f upgrade", "denied /f upgrade");
        assertEquals(msg("General.Messages.No-Faction"), last("nofac"));
        assertEquals(msg("General.Messages.Not-Mod"), last("nina"));
        assertEquals(msg("General.Messages.Not-Mod"), last("rita"));
        assertEquals(msg("General.Messages.Invalid-Permissions"), last("denied"));

        // With Mod-Required off, a NORMAL member may open the menu.
        config().set("f-upgrades.Menu.Mod-Required", false);
        play("nina /f upgrade");
        assertEquals("[opens Red's Upgrade Menu]", last("nina"));
    }

    @Test
    void warpTiersSellInOrderAndShowTheirPrices() {
        admin(3000);
        // Warp tier prices rise by 1000 per slot from slot 9: slot s costs (s - 8) * 1000, so slot
        // 17 costs 9000.
        play("alice /f upgrade", "alice click 10");
        assertEquals("Price: 1000", itemLore("alice", 9));
        assertEquals("Price: 2000", itemLore("alice", 10));
        assertEquals("Price: 9000", itemLore("alice", 17));

        // Tier 2 cannot be bought before tier 1. The click takes no money and stores nothing, and
        // sends no message.
        play("alice click 10");
        assertEquals(3000, balance("alice"));
        assertEquals(0, stored("Warps"));

        // Tier 1 costs 1000 and leaves 2000. The stored count goes to 1 and the On-Buy message is
        // sent.
        play("alice click 9");
        assertEquals(2000, balance("alice"));
        assertEquals(1, stored("Warps"));
        assertEquals(msg("f-upgrades.Menu.Warp-Upgrades.On-Buy"), last("alice"));

        // After a purchase the menu is opened again and shows tier 1 as bought. Tier 2 then takes
        // the last 2000.
        play("alice /f upgrade", "alice click 10");
        assertEquals("Warp Slot Bought", itemName("alice", 9));
        play("alice click 10");
        assertEquals(0, balance("alice"));
        assertEquals(2, stored("Warps"));
    }

    @Test
    void warpTierRefusedShortOfMoney() {
        // 999.99 is short of the 1000 price by a fraction, and that is still refused.
        admin(999.99);
        play("alice /f upgrade", "alice click 10", "alice click 9");
        assertEquals(msg("General.Messages.Not-Enough-Money"), last("alice"));
        assertEquals(0, stored("Warps"));
    }

    @Test
    void cropTiersCheckMoneyThenOrder() {
        // The first crop tier sits at slot 10 and the last, costing 3000, at slot 16.
        admin(2500);
        play("alice /f upgrade", "alice click 12");
        assertEquals("10% Crop Growth", itemName("alice", 10));
        assertEquals("Price: 3000", itemLore("alice", 16));

        // 3000 is more than 2500, so the money check refuses first.
        play("alice click 16");
        assertEquals(msg("General.Messages.Not-Enough-Money"), last("alice"));
        // Slot 13 is affordable but out of order, so the order check refuses it and the balance
        // stays at 2500.
        play("alice /f upgrade", "alice click 12", "alice click 13");
        assertEquals(msg("f-upgrades.Messages.Wrong-Upgrade-Order"), last("alice"));
        assertEquals(2500, balance("alice"));

        // The first crop tier costs 1000. Buying it closes the menu.
        play("alice /f upgrade", "alice click 12", "alice click 10");
        assertEquals(1500, balance("alice"));
        assertEquals(1, stored("Crops"));
        assertEquals(msg("f-upgrades.Crop-Upgrades.Messages.Upgrade-Bought"), last("alice"));
        assertNull(host.player("alice").getOpenInventory());

        play("alice /f upgrade", "alice click 12");
        assertEquals("Crop Upgrade Bought", itemName("alice", 10));
        // Clicking a tier already bought takes no money.
        play("alice click 10");
        assertEquals(1500, balance("alice"));
    }

    @Test
    void spawnerTiersSellOnlyTheNext() {
        admin(3000);
        // Opening the spawner menu leaves nothing under the singular key "Spawner"; counts are
        // read only under "Spawners".
        play("alice /f upgrade", "alice click 14");
        assertEquals(0, stored("Spawners"));
        assertFalse(config().isSet("Upgrade-Storage.Spawner"));
        // Spawner tiers sit every third slot from 10, so tier 2 is at slot 13, showing 2 extra
        // mobs and a price of 2000.
        assertEquals("Spawner Upgrade 2", itemName("alice", 13));
        assertEquals("Extra mobs: 2|Price: 2000", itemLore("alice", 13));

        // Tier 2 before tier 1 is refused silently, like the warp tiers.
        play("alice click 13");
        assertEquals(3000, balance("alice"));
        play("alice click 10");
        assertEquals(2000, balance("alice"));
        assertEquals(1, stored("Spawners"));
        assertEquals(msg("f-upgrades.Spawners.Upgrade-Bought"), last("alice"));

        // Tier 2 costs 2000 and empties the balance, so tier 3 at slot 16 is refused for money and
        // the count stays at 2.
        play("alice /f upgrade", "alice click 14", "alice click 13");
        assertEquals(0, balance("alice"));
        play("alice /f upgrade", "alice click 14", "alice click 16");
        assertEquals(msg("General.Messages.Not-Enough-Money"), last("alice"));
        assertEquals(2, stored("Spawners"));
    }

    @Test
    void ownedSpawnerTiersShowTheirOwnLevelAndMobs() {
        config().set("Upgrade-Storage.Spawners.1.Unlocked", 3);
        admin(0);
        play("alice /f upgrade", "alice click 14");
        for (int tier = 1; tier <= 3; tier++) {
            // Tier 1 is at slot 10, tier 2 at 13 and tier 3 at 16.
            int slot = 7 + 3 * tier;
            assertEquals("Spawner Upgrade " + tier + " Bought", itemName("alice", slot));
            assertEquals("Extra mobs: " + tier, itemLore("alice", slot));
        }
    }

    @Test
    void expTiersSellOnlyTheNextAndShowOwnedOnes() {
        // EXP tiers begin with 1.5x at slot 10. A click on tier 2 at slot 13 before tier 1 takes
        // nothing.
        admin(1000);
        play("alice /f upgrade", "alice click 16");
        assertEquals("1.5x EXP", itemName("alice", 10));
        play("alice click 13");
        assertEquals(1000, balance("alice"));

        play("alice click 10");
        assertEquals(0, balance("alice"));
        assertEquals(1, stored("EXP"));
        // The withdraw message fills {amount} with the price and {balance} with what remains, here
        // 1000 and 0.
        assertTrue(seen("alice").contains(msg("General.Messages.Money-Withdraw").replace("{amount}", "1000").replace("{balance}", "0")));
        assertEquals(msg("f-upgrades.EXP.Upgrade-Bought"), last("alice"));

        play("alice /f upgrade", "alice click 16");
        assertEquals("1.5x EXP Bought", itemName("alice", 10));
        assertEquals("2.0x EXP", itemName("alice", 13));
        // With 0 left, the 2.0x tier is refused for money and the count stays at 1.
        play("alice click 13");
        assertEquals(msg("General.Messages.Not-Enough-Money"), last("alice"));
        assertEquals(1, stored("EXP"));
    }
}
