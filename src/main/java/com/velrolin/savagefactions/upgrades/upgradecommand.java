/*
 * Runs a chest-menu shop where faction members buy tiered faction upgrades with Vault money.
 * Typing /f upgrade or /f upgrades opens a 27-slot main menu. Clicking one of its four feature
 * items opens the warp, crop, spawner or EXP sub-menu, each built from config text with
 * placeholders filled in. A separate click listener per sub-menu charges the player and raises the
 * faction's stored tier. All progress lives in the plugin config under
 * Upgrade-Storage.<feature>.<faction id>.Unlocked; menu builders read it to mark bought tiers and
 * click listeners read it to enforce that a tier is bought only when the stored count equals that
 * tier minus one.
 */
package com.velrolin.savagefactions.upgrades;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.struct.Role;

import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

import static com.velrolin.savagefactions.Enable.pl;

/**
 * Listener with one command handler and several inventory-click handlers that all receive the same
 * click events. Most click handlers return early unless the inventory title matches their own
 * menu, so each title a builder method sets must keep matching the test in its handler. The class
 * holds no fields: every piece of state is read from and written to the plugin config reached
 * through pl().
 */
public class upgradecommand implements Listener {

    /**
     * Matches only the exact whole message, ignoring case. '/F UPGRADES' opens the menu, but '/f
     * upgrade warps' or a trailing space falls through to normal command handling untouched.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {

        if (!e.getMessage().equalsIgnoreCase("/f upgrade") && !e.getMessage().equalsIgnoreCase("/f upgrades")) {
            return;
        }

        // Cancelling before the permission and faction checks keeps a matched command out of the
        // server's regular command dispatch, even when the player is then refused.
        e.setCancelled(true);

        if (!e.getPlayer().hasPermission("savagefactions.upgrade")) {
            // Message text comes from config and passes through pl().color before sending; every
            // player message in this class follows the same pattern.
            e.getPlayer().sendMessage(pl().color(pl().getConfig().getString("General.Messages.Invalid-Permissions")));
            return;
        }

        // The faction is fetched before hasFaction() is checked, but it is not used until after
        // that check has passed.
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());
        Faction faction = fplayer.getFaction();

        if (!fplayer.hasFaction()) {
            fplayer.sendMessage(pl().color(pl().getConfig().getString("General.Messages.No-Faction")));
            return;
        }

        // With Mod-Required on, only the NORMAL and RECRUIT roles are refused; any other Role
        // value passes through to the menu.
        if (pl().getConfig().getBoolean("f-upgrades.Menu.Mod-Required")) {
            if (fplayer.getRole() == Role.NORMAL || fplayer.getRole() == Role.RECRUIT) {
                fplayer.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Mod")));
                return;
            }
        }

        e.getPlayer().sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Messages.GUI-Open")));

        // The title ends in 'Upgrade Menu'. onClick recognises this menu by a lower-cased
        // substring test for 'upgrade menu', so the faction tag and colour prefix in front do not
        // matter, but the suffix must keep that wording.
        Inventory upgradeMenu = Bukkit.createInventory(null, 27, ChatColor.BLUE + faction.getTag() + "'s Upgrade Menu");

        // One filler pane is built and placed in many slots; its data value comes from
        // f-upgrades.Menu.fillerPane.ItemData, cast to short for createItem's data argument.
        ItemStack fillerPane = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) pl().getConfig().getInt("f-upgrades.Menu.fillerPane.ItemData"),
                pl().getConfig().getString("f-upgrades.Menu.fillerPane.Display-Name"), pl().getConfig().getStringList("f-upgrades.Menu.fillerPane.lore"));

        int unlocked;
        List<String> lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Item.lore");

        // Current warp tier for this faction. A faction with no stored entry reads as 0, because
        // getInt returns 0 for a missing path, and nothing is written here.
        unlocked = pl().getConfig().getInt("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked");

        // Fills {warps} in each lore line with that count: a stored Unlocked of 3 turns 'Warps:
        // {warps}' into 'Warps: 3'. The loop writes back into the list it read, so the edited
        // lines are what createItem receives.
        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i);
            line = line.replace("{warps}", unlocked + "");
            lore.set(i, line);
        }

        ItemStack warpItem = pl().createItem(Material.ENDER_PEARL, 1, (short) 0, pl().getConfig().getString("f-upgrades.Menu.Warp-Item.Display-Name"),lore);

        // The three loops together cover slots 0-26, the whole 3x9 inventory, with the filler
        // pane. The feature items set afterwards overwrite slots 10, 12, 14 and 16, so this order
        // must be kept.
        for (int i=0; i <= 8; i++) {
            upgradeMenu.setItem(i, fillerPane);
        }

        for (int i = 9; i <= 17; i++) {
            upgradeMenu.setItem(i, fillerPane);
        }

        for (int i = 18; i <= 26; i++) {
            upgradeMenu.setItem(i, fillerPane);
        }

        upgradeMenu.setItem(10, warpItem);

        // The crop item's lore is used as configured, with no placeholder filled in.
        ItemStack cropItem = pl().createItem(Material.WHEAT, 1, (short) 0, pl().getConfig().getString("f-upgrades.Menu.Crop-Item.Display-Name"), pl().getConfig().getStringList("f-upgrades.Menu.Crop-Item.lore"));

        // Slots 10, 12, 14 and 16 hold the warp, crop, spawner and XP items. onClick finds them by
        // display name, not by slot, so moving them needs no change there.
        upgradeMenu.setItem(12, cropItem);

        // createLazyItem is given config paths rather than resolved text, unlike createItem above,
        // which receives the already-read name and lore.
        ItemStack spawnerItem = pl().createLazyItem(Material.MOB_SPAWNER, 1, (short) 0, "f-upgrades.Menu.Spawner-Item.Display-Name", "f-upgrades.Menu.Spawner-Item.lore");

        upgradeMenu.setItem(14, spawnerItem);

        ItemStack xpItem = pl().createLazyItem(Material.EXP_BOTTLE, 1, (short) 0, "f-upgrades.Menu.XP-Item.Display-Name", "f-upgrades.Menu.XP-Item.lore");

        upgradeMenu.setItem(16, xpItem);

        e.getPlayer().openInventory(upgradeMenu);

    }

    /**
     * Routes a click in the main menu to a sub-menu by comparing the clicked item's display name
     * with each configured feature name after pl().color; slots are not consulted. The four tests
     * are independent ifs, so if two feature names were configured identically, both sub-menus
     * would open in turn and the later one would stay on screen.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {

        // A click outside any inventory window, or on an empty slot, yields null here; both cases
        // are skipped before any method is called on them.
        if (e.getClickedInventory() == null || e.getCurrentItem() == null) {
            return;
        }

        // Sub-menu titles such as 'EXP Upgrades' or 'Crop Upgrades' do not contain 'upgrade menu',
        // so clicks in them are left to their own handlers.
        if (!e.getClickedInventory().getTitle().toLowerCase().contains("upgrade menu")) {
            return;
        }

        // Cancelled for every item in the main menu, filler panes included, so nothing can be
        // picked up or moved out of it.
        e.setCancelled(true);

        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Item.Display-Name")))) {
            Player player = (Player) e.getWhoClicked();
            // The main menu is closed first; warpUpgrade then builds and opens the warp menu for
            // the same player. The three branches below follow the same order.
            player.closeInventory();
            warpUpgrade(player);
        }

        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(pl().getConfig().getString("f-upgrades.Menu.Crop-Item.Display-Name")))) {
            Player player = (Player) e.getWhoClicked();
            player.closeInventory();
            cropUpgrade(player);
        }

        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(pl().getConfig().getString("f-upgrades.Menu.Spawner-Item.Display-Name")))) {
            Player player = (Player) e.getWhoClicked();
            player.closeInventory();
            spawnerUpgrade(player);
        }

        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(pl().getConfig().getString("f-upgrades.Menu.XP-Item.Display-Name")))) {
            Player player = (Player) e.getWhoClicked();
            player.closeInventory();
            expUpgrade(player);
        }

    }

    /*
    EXP Upgrade Menu related methods
     */

    public void expUpgrade(Player player) {
        // Builds the EXP menu: three purchasable bottle items at slots 10, 13 and 16 for tiers
        // 1-3, then already-upgraded items swapped in for each tier the faction holds. Config keys
        // for tier N end in .N.
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
        Faction faction = fplayer.getFaction();

        int price;
        String name;
        List<String> lore;
        double ratio;

        Inventory expUpgradeMenu = Bukkit.createInventory(null, 27, ChatColor.BLUE + "EXP Upgrades");

        ItemStack fillerPane = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) pl().getConfig().getInt("f-upgrades.Menu.fillerPane.ItemData"),
                pl().getConfig().getString("f-upgrades.Menu.fillerPane.Display-Name"), pl().getConfig().getStringList("f-upgrades.Menu.fillerPane.lore"));

        // Seeds a missing tier count as 0 and writes it to disk, so onExpUpgradeClick finds an
        // explicit entry. The reload re-reads the saved file, so later reads see the same value.
        if (!pl().getConfig().isSet("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked")) {
            pl().getConfig().set("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked", 0);
            pl().saveConfig();
            pl().reloadConfig();
        }

        // Fills all 27 slots before the tier items are placed, so every spot not used by a tier
        // shows the filler pane.
        for (int i=0; i <= 26; i++) {
            expUpgradeMenu.setItem(i, fillerPane);
        }

        // ratio is a double, so string concatenation gives decimal form: a configured 2 shows as
        // '2.0' and 1.5 as '1.5'. Both the name and the lore use this form.
        ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.1");
        price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.1");
        name = pl().getConfig().getString("f-upgrades.EXP.Upgrade-Item.Display-Name");
        name = name.replace("{ratio}", ratio + "");

        lore = pl().getConfig().getStringList("f-upgrades.EXP.Upgrade-Item.lore");

        // Each lore line gets {price} and {ratio} filled in. With Upgrade-Cost.1 of 5000 and
        // EXP-Ratio.1 of 1.5, 'Costs {price} for x{ratio}' becomes 'Costs 5000 for x1.5'.
        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i);
            line = line.replace("{price}", price + "");
            line = line.replace("{ratio}", ratio + "");
            lore.set(i, line);
        }

        // Stack amount 1 here, then 2 and 3 for the next tiers, shows the tier number as the item
        // count. The EXP click handler picks the tier by slot, not by amount.
        ItemStack exp1 = pl().createItem(Material.EXP_BOTTLE, 1, (short) 0, name, lore);
        expUpgradeMenu.setItem(10, exp1);

        // Tier 2 re-reads the name and lore templates from config instead of reusing the tier-1
        // values, which already had their placeholders replaced.
        ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.2");
        price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.2");
        name = pl().getConfig().getString("f-upgrades.EXP.Upgrade-Item.Display-Name");
        name = name.replace("{ratio}", ratio + "");

        lore = pl().getConfig().getStringList("f-upgrades.EXP.Upgrade-Item.lore");
        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i);
            line = line.replace("{price}", price + "");
            line = line.replace("{ratio}", ratio + "");
            lore.set(i, line);
        }

        ItemStack exp2 = pl().createItem(Material.EXP_BOTTLE, 2, (short) 0, name, lore);
        expUpgradeMenu.setItem(13, exp2);

        ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.3");
        price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.3");
        name = pl().getConfig().getString("f-upgrades.EXP.Upgrade-Item.Display-Name");
        name = name.replace("{ratio}", ratio + "");

        lore = pl().getConfig().getStringList("f-upgrades.EXP.Upgrade-Item.lore");
        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i);
            line = line.replace("{price}", price + "");
            line = line.replace("{ratio}", ratio + "");
            lore.set(i, line);
        }

        ItemStack exp3 = pl().createItem(Material.EXP_BOTTLE, 3, (short) 0, name, lore);
        expUpgradeMenu.setItem(16, exp3);

        int unlocked;
        // Overlays run in ascending order with cumulative conditions. A stored 2 replaces slots 10
        // and 13 while 16 stays purchasable; 0 leaves all three purchasable.
        unlocked = pl().getConfig().getInt("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked");

        if (unlocked >= 1) {
            ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.1");
            price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.1");
            // Bought tiers use the Already-Upgraded-Item templates, filled with the same {price}
            // and {ratio} values as that tier's purchasable item.
            name = pl().getConfig().getString("f-upgrades.EXP.Already-Upgraded-Item.Display-Name");
            name = name.replace("{ratio}", ratio + "");

            lore = pl().getConfig().getStringList("f-upgrades.EXP.Already-Upgraded-Item.lore");
            for (int i = 0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{price}", price + "");
                line = line.replace("{ratio}", ratio + "");
                lore.set(i, line);
            }

            ItemStack expUpgraded1 = pl().createItem(Material.EXP_BOTTLE, 1, (short) 0, name, lore);
            expUpgradeMenu.setItem(10, expUpgraded1);
        }

        if(unlocked >= 2) {
            ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.2");
            price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.2");
            name = pl().getConfig().getString("f-upgrades.EXP.Already-Upgraded-Item.Display-Name");
            name = name.replace("{ratio}", ratio + "");

            lore = pl().getConfig().getStringList("f-upgrades.EXP.Already-Upgraded-Item.lore");
            for (int i = 0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{price}", price + "");
                line = line.replace("{ratio}", ratio + "");
                lore.set(i, line);
            }

            ItemStack expUpgraded2 = pl().createItem(Material.EXP_BOTTLE, 2, (short) 0, name, lore);
            expUpgradeMenu.setItem(13, expUpgraded2);
        }

        // Tier 3 is marked only on an exact 3, unlike the >= tests above; a stored value above 3
        // marks tiers 1 and 2 only.
        if (unlocked == 3) {
            ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.3");
            price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.3");
            name = pl().getConfig().getString("f-upgrades.EXP.Already-Upgraded-Item.Display-Name");
            name = name.replace("{ratio}", ratio + "");

            lore = pl().getConfig().getStringList("f-upgrades.EXP.Already-Upgraded-Item.lore");
            for (int i = 0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{price}", price + "");
                line = line.replace("{ratio}", ratio + "");
                lore.set(i, line);
            }

            ItemStack expUpgraded3 = pl().createItem(Material.EXP_BOTTLE, 3, (short) 0, name, lore);
            expUpgradeMenu.setItem(16, expUpgraded3);
        }

        // Opened only after every overlay is in place, so the player first sees the final layout.
        player.openInventory(expUpgradeMenu);
    }

    /**
     * Buys one EXP tier. The title must equal ChatColor.BLUE + 'EXP Upgrades' ignoring case, the
     * same string expUpgrade sets. The tier is decided by slot together with the stored count, so
     * only the next tier in order can be bought. Every other click in this menu is cancelled and
     * does nothing.
     */
    @EventHandler
    public void onExpUpgradeClick(InventoryClickEvent e) { // Configfile: Upgrade-Storage.EXP

        if (e.getClickedInventory() == null || e.getCurrentItem() == null) {
            return;
        }

        // Items without meta are skipped before the title test, so the getItemMeta calls below
        // never run on them.
        if (!e.getCurrentItem().hasItemMeta()) {
            return;
        }

        // The faction lookup runs before the title test, so it happens for clicked items with meta
        // in any inventory. It is only used once the test has passed.
        Player player = (Player) e.getWhoClicked();
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
        Faction faction = fplayer.getFaction();

        // getClickedInventory is tested, not the open view. A click in the player's own inventory
        // below the menu sees a different title and returns here, and that click is left
        // uncancelled.
        if (!e.getClickedInventory().getTitle().equalsIgnoreCase(ChatColor.BLUE + "EXP Upgrades")) {
            return;
        }

        e.setCancelled(true);
        
        // Same seeding as expUpgrade, so the getInt below reads an explicit value.
        if (!pl().getConfig().isSet("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked")) {
            pl().getConfig().set("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked", 0);
            pl().saveConfig();
            pl().reloadConfig();
        }

        int unlocked = pl().getConfig().getInt("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked");

        // The economy provider is looked up from Bukkit's services manager on each click rather
        // than kept in a field.
        RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
        Economy econ = rsp.getProvider();

        // Tier 1 can be bought only from slot 10 while the stored count is 0. With any higher
        // count, the slot holds the already-upgraded item and this branch is skipped.
        if (e.getSlot() == 10 && unlocked == 0) {
            // Rebuilds the name and lore this tier showed, using the same keys and replacements as
            // expUpgrade. Any change to how expUpgrade fills placeholders must be copied here, or
            // the comparison below will never match.
            double ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.1");
            String name = pl().getConfig().getString("f-upgrades.EXP.Upgrade-Item.Display-Name");
            name = name.replace("{ratio}", ratio + "");

            List<String> lore = pl().getConfig().getStringList("f-upgrades.EXP.Upgrade-Item.lore");

            int price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.1");

            for (int i = 0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{price}", price + "");
                line = line.replace("{ratio}", ratio + "");
                lore.set(i, line);
            }

            // The name is compared ignoring case after pl().color, and the lore must be equal line
            // for line after pl().colorList, so both sides need colour codes translated the same
            // way.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(name)) && e.getCurrentItem().getItemMeta().getLore().equals(pl().colorList(lore))) {
                player.closeInventory();

                double balance = econ.getBalance(player);

                // balance is a double and price an int. A balance of 4999.99 against a price of
                // 5000 is refused, while exactly 5000 passes.
                if (balance < price) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                    return;
                }

                // Money is taken before the tier is recorded. {balance} in the confirmation shows
                // the new balance cast to int, so 1234.75 displays as 1234.
                econ.withdrawPlayer(player, price);
                String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", price + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                player.sendMessage(line);

                // Stores the value 1 directly rather than incrementing; the unlocked == 0 guard
                // makes it one more than before. Save writes it to disk, and reload re-reads the
                // file so the Upgrade-Bought lookup that follows uses it.
                pl().getConfig().set("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked", 1);
                pl().saveConfig();
                pl().reloadConfig();

                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.EXP.Upgrade-Bought")));
                player.closeInventory();
            }
        }

        // Tier 2 is bought from slot 13 while the stored count is 1, so tier 1 must come first.
        // Checks and charge match tier 1, using the .2 keys.
        if(e.getSlot() == 13 && unlocked == 1) {
            double ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.2");
            String name = pl().getConfig().getString("f-upgrades.EXP.Upgrade-Item.Display-Name");
            name = name.replace("{ratio}", ratio + "");

            List<String> lore = pl().getConfig().getStringList("f-upgrades.EXP.Upgrade-Item.lore");

            int price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.2");



            for (int i = 0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{price}", price + "");
                line = line.replace("{ratio}", ratio + "");
                lore.set(i, line);
            }

            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(name)) && e.getCurrentItem().getItemMeta().getLore().equals(pl().colorList(lore))) {
                player.closeInventory();

                double balance = econ.getBalance(player);

                if (balance < price) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                    return;
                }

                econ.withdrawPlayer(player, price);
                String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", price + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                player.sendMessage(line);

                pl().getConfig().set("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked", 2);
                pl().saveConfig();
                pl().reloadConfig();

                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.EXP.Upgrade-Bought")));
                player.closeInventory();
            }
        }

        // Tier 3 is bought from slot 16 at count 2. Once 3 is stored, no branch accepts a click,
        // so further clicks are only cancelled.
        if(e.getSlot() == 16 && unlocked == 2) {
            double ratio = pl().getConfig().getDouble("f-upgrades.EXP.EXP-Ratio.3");
            String name = pl().getConfig().getString("f-upgrades.EXP.Upgrade-Item.Display-Name");
            name = name.replace("{ratio}", ratio + "");

            List<String> lore = pl().getConfig().getStringList("f-upgrades.EXP.Upgrade-Item.lore");

            int price = pl().getConfig().getInt("f-upgrades.EXP.Upgrade-Cost.3");



            for (int i = 0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{price}", price + "");
                line = line.replace("{ratio}", ratio + "");
                lore.set(i, line);
            }

            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(name)) && e.getCurrentItem().getItemMeta().getLore().equals(pl().colorList(lore))) {
                player.closeInventory();

                double balance = econ.getBalance(player);

                if (balance < price) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                    return;
                }

                econ.withdrawPlayer(player, price);
                String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", price + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                player.sendMessage(line);

                pl().getConfig().set("Upgrade-Storage.EXP." + faction.getId() + ".Unlocked", 3);
                pl().saveConfig();
                pl().reloadConfig();

                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.EXP.Upgrade-Bought")));
                player.closeInventory();
            }
        }
    }

    /*
    Spawner Upgrade Menu related methods
     */

    public void spawnerUpgrade(Player player) {
        // Builds the spawner menu the same way as the EXP menu: tiers 1-3 in slots 10, 13 and 16,
        // taken from Mob-Boost-Amount.N and Upgrade-Cost.N. {extramob}, {price} and {level} are
        // filled in both the display name and each lore line, then Upgraded-Item versions replace
        // bought tiers.
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
        Faction faction = fplayer.getFaction();

        Inventory spawnerUpgradeMenu = Bukkit.createInventory(null, 27, ChatColor.BLUE + "Spawner Upgrades");
        ItemStack fillerPane = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) pl().getConfig().getInt("f-upgrades.Menu.fillerPane.ItemData"),
                pl().getConfig().getString("f-upgrades.Menu.fillerPane.Display-Name"),
                pl().getConfig().getStringList("f-upgrades.Menu.fillerPane.lore"));

        // Seeds and saves a 0 tier count the first time a faction with no entry opens this menu.
        if (!pl().getConfig().isSet("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked")) {
            pl().getConfig().set("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked", 0);
            pl().saveConfig();
            pl().reloadConfig();
        }

        for(int i = 0; i <= 26; i++) { // Create filler pane background
            spawnerUpgradeMenu.setItem(i, fillerPane);
        }

        // With Mob-Boost-Amount.1 of 2 and Upgrade-Cost.1 of 10000, '+{extramob} mobs for {price}'
        // becomes '+2 mobs for 10000'. {level} is the literal tier number.
        int mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.1");
        List<String> lore = pl().getConfig().getStringList("f-upgrades.Spawners.Item.lore");
        int price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.1");

        for(int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i);
            line = line.replace("{extramob}", mobamt + "");
            line = line.replace("{price}", price + "");
            line = line.replace("{level}", "1");
            lore.set(i, line);
        }

        // spawnerClick rebuilds this ItemStack with identical arguments and compares with equals,
        // so the material, amount, data value, name and lore here must stay in step with it.
        ItemStack spawner1 = pl().createItem(Material.MOB_SPAWNER, 1, (short) 0,
                pl().getConfig().getString("f-upgrades.Spawners.Item.Display-Name").replace("{level}", "1").replace("{extramob}", mobamt + "").replace("{price}", price + ""), lore);
        spawnerUpgradeMenu.setItem(10, spawner1);

        mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.2");
        // The lore template is read again because the list from tier 1 already has its
        // placeholders replaced.
        lore = pl().getConfig().getStringList("f-upgrades.Spawners.Item.lore");
        price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.2");

        for(int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i);
            line = line.replace("{extramob}", mobamt + "");
            line = line.replace("{price}", price + "");
            line = line.replace("{level}", "2");
            lore.set(i, line);
        }

        // Amount 2 is part of the equality test in spawnerClick, not only a visual tier marker.
        ItemStack spawner2 = pl().createItem(Material.MOB_SPAWNER, 2, (short) 0, pl().getConfig().getString("f-upgrades.Spawners.Item.Display-Name").replace("{level}", "2").replace("{extramob}", mobamt + "").replace("{price}", price + ""), lore);
        spawnerUpgradeMenu.setItem(13, spawner2);

        mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.3");
        lore = pl().getConfig().getStringList("f-upgrades.Spawners.Item.lore");
        price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.3");

        for(int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i);
            line = line.replace("{extramob}", mobamt + "");
            line = line.replace("{price}", price + "");
            line = line.replace("{level}", "3");
            lore.set(i, line);
        }

        ItemStack spawner3 = pl().createItem(Material.MOB_SPAWNER, 3, (short) 0, pl().getConfig().getString("f-upgrades.Spawners.Item.Display-Name").replace("{level}", "3").replace("{extramob}", mobamt + "").replace("{price}", price + ""), lore);
        spawnerUpgradeMenu.setItem(16, spawner3);

        // The menu opens before the tier count is read; the overlays below are written into the
        // same Inventory object that was opened.
        player.openInventory(spawnerUpgradeMenu);

        // Same cumulative overlay as the EXP menu: a stored 1 replaces slot 10 only, and tier 3 is
        // replaced only on an exact 3.
        int unlocked = pl().getConfig().getInt("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked");

        if (unlocked >= 1) {
            mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.1");
            price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.1");
            String name = pl().getConfig().getString("f-upgrades.Spawners.Upgraded-Item.Display-Name").replace("{level}", "1").replace("{extramob}", mobamt + "").replace("{price}", price + "");
            lore = pl().getConfig().getStringList("f-upgrades.Spawners.Upgraded-Item.lore");

            for(int i = 0; i <= lore.size() - 1 ; i++) {
                String line = lore.get(i);
                line = line.replace("{extramob}", mobamt + "");
                line = line.replace("{price}", price + "");
                line = line.replace("{level}", "1");
                lore.set(i, line);
            } // Replace lore vars

            ItemStack upgradedSpawner1 = pl().createItem(Material.MOB_SPAWNER, 1, (short) 0, name, lore);

            spawnerUpgradeMenu.setItem(10, upgradedSpawner1);
        }

        if (unlocked >= 2) {
            mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.2");
            price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.2");
            String name = pl().getConfig().getString("f-upgrades.Spawners.Upgraded-Item.Display-Name").replace("{level}", "2").replace("{extramob}", mobamt + "").replace("{price}", price + "");
            lore = pl().getConfig().getStringList("f-upgrades.Spawners.Upgraded-Item.lore");

            for(int i = 0; i <= lore.size() - 1 ; i++) {
                String line = lore.get(i);
                line = line.replace("{extramob}", mobamt + "");
                line = line.replace("{price}", price + "");
                line = line.replace("{level}", "2");
                lore.set(i, line);
            } // Replace lore vars

            ItemStack upgradedSpawner2 = pl().createItem(Material.MOB_SPAWNER, 2, (short) 0, name, lore);

            spawnerUpgradeMenu.setItem(13, upgradedSpawner2);
        }

        if (unlocked == 3) {
            mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.3");
            price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.3");
            String name = pl().getConfig().getString("f-upgrades.Spawners.Upgraded-Item.Display-Name").replace("{level}", "3").replace("{extramob}", mobamt + "").replace("{price}", price + "");
            lore = pl().getConfig().getStringList("f-upgrades.Spawners.Upgraded-Item.lore");

            for(int i = 0; i <= lore.size() - 1 ; i++) {
                String line = lore.get(i);
                line = line.replace("{extramob}", mobamt + "");
                line = line.replace("{price}", price + "");
                line = line.replace("{level}", "3");
                lore.set(i, line);
            } // Replace lore vars

            ItemStack upgradedSpawner3 = pl().createItem(Material.MOB_SPAWNER, 3, (short) 0, name, lore);

            spawnerUpgradeMenu.setItem(16, upgradedSpawner3);
        }


    }

    /**
     * Buys one spawner tier. Unlike the EXP handler, it recognises the purchasable item by full
     * ItemStack equality with a freshly built copy. Bukkit's equals covers type, amount, data
     * value and meta, so an Upgraded-Item stack in the same slot never matches.
     */
    @EventHandler
    public void spawnerClick(InventoryClickEvent e) { // Configfile: Upgrade-Storage.Spawners

        if (e.getClickedInventory() == null || e.getCurrentItem() == null) {
            return;
        }

        if (!e.getCurrentItem().hasItemMeta()) {
            return;
        }

        // As in the EXP handler, the faction is resolved before the title test and used only after
        // it.
        Player player = (Player) e.getWhoClicked();
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
        Faction faction = fplayer.getFaction();

        if (!e.getClickedInventory().getTitle().equalsIgnoreCase(ChatColor.BLUE + "Spawner Upgrades")) {
            return;
        }

        e.setCancelled(true);

        if (!pl().getConfig().isSet("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked")) {
            pl().getConfig().set("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked", 0);
            pl().saveConfig();
            pl().reloadConfig();
        }

        int unlocked = pl().getConfig().getInt("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked");

        RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
        Economy econ = rsp.getProvider();

        // Shared by the three branches; each branch fills it from the economy just before
        // comparing.
        double balance;

        // Tier 1 is bought only from slot 10 at stored count 0; tiers 2 and 3 below follow at
        // slots 13 and 16 with counts 1 and 2.
        if (e.getSlot() == 10 && unlocked == 0) {
            // Uses the same config keys, replacement order and createItem arguments as
            // spawnerUpgrade for level 1.
            int mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.1");
            List<String> lore = pl().getConfig().getStringList("f-upgrades.Spawners.Item.lore");
            int price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.1");

            for (int i=0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{extramob}", mobamt + "");
                line = line.replace("{price}", price + "");
                line = line.replace("{level}", "1");
                lore.set(i, line);
            } // Replace lore vars

            ItemStack spawner1 = pl().createItem(Material.MOB_SPAWNER, 1, (short) 0,
                    pl().getConfig().getString("f-upgrades.Spawners.Item.Display-Name")
                            .replace("{level}", "1").replace("{extramob}", mobamt + "").replace("{price}", price + ""), lore);

            if (e.getCurrentItem().equals(spawner1)) {
                balance = econ.getBalance(player);
                // Same refusal rule as the EXP menu: the double balance must reach the int price,
                // so 9999.5 against 10000 fails.
                if (balance < price) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                    return;
                }
                econ.withdrawPlayer(player, price); // Remove the money
                String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", price + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                player.sendMessage(line);

                // The new value is saved and then reloaded before the Upgrade-Bought message is
                // read.
                pl().getConfig().set("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked", 1); // Set unlocked by +1
                pl().saveConfig();
                pl().reloadConfig();

                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Spawners.Upgrade-Bought")));
                player.closeInventory();
            }
        }

        // Needs tier 1 recorded first. Price and mob boost come from the .2 keys, and the expected
        // stack has amount 2.
        if(e.getSlot() == 13 && unlocked == 1) {
            int mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.2");
            List<String> lore = pl().getConfig().getStringList("f-upgrades.Spawners.Item.lore");
            int price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.2");

            for (int i=0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{extramob}", mobamt + "");
                line = line.replace("{price}", price + "");
                line = line.replace("{level}", "2");
                lore.set(i, line);
            } // Replace lore vars

            ItemStack spawner2 = pl().createItem(Material.MOB_SPAWNER, 2, (short) 0,
                    pl().getConfig().getString("f-upgrades.Spawners.Item.Display-Name")
                            .replace("{level}", "2").replace("{extramob}", mobamt + "").replace("{price}", price + ""), lore);

            if (e.getCurrentItem().equals(spawner2)) {
                balance = econ.getBalance(player);
                if (balance < price) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                    return;
                }
                econ.withdrawPlayer(player, price); // Remove the money
                String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", price + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                player.sendMessage(line);

                pl().getConfig().set("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked", 2); // Set unlocked by +1
                pl().saveConfig();
                pl().reloadConfig();

                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Spawners.Upgrade-Bought")));
                player.closeInventory();
            }
        }

        // Final tier. Afterwards the stored 3 matches none of the branch conditions, so later
        // clicks are cancelled with no effect.
        if(e.getSlot() == 16 && unlocked == 2) {
            int mobamt = pl().getConfig().getInt("f-upgrades.Spawners.Mob-Boost-Amount.3");
            List<String> lore = pl().getConfig().getStringList("f-upgrades.Spawners.Item.lore");
            int price = pl().getConfig().getInt("f-upgrades.Spawners.Upgrade-Cost.3");

            for (int i=0; i <= lore.size() - 1; i++) {
                String line = lore.get(i);
                line = line.replace("{extramob}", mobamt + "");
                line = line.replace("{price}", price + "");
                line = line.replace("{level}", "3");
                lore.set(i, line);
            }

            ItemStack spawner3 = pl().createItem(Material.MOB_SPAWNER, 3, (short) 0,
                    pl().getConfig().getString("f-upgrades.Spawners.Item.Display-Name")
                            .replace("{level}", "3").replace("{extramob}", mobamt + "").replace("{price}", price + ""), lore);

            if (e.getCurrentItem().equals(spawner3)) {
                balance = econ.getBalance(player);
                if (balance < price) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                    return;
                }
                econ.withdrawPlayer(player, price); // Remove the money
                String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", price + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                player.sendMessage(line);

                pl().getConfig().set("Upgrade-Storage.Spawners." + faction.getId() + ".Unlocked", 3); // Set unlocked by +1
                pl().saveConfig();
                pl().reloadConfig();

                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Spawners.Upgrade-Bought")));
                player.closeInventory();
            }
        }

    }

    /*
    Crop Upgrade Menu related methods
     */

    public void cropUpgrade(Player player) {
        // Builds the crop menu: seed items for tiers 1-3 at slots 10, 13 and 16, under
        // f-upgrades.Menu.Crop-Upgrades. Names come from Growth-Percentage.N through {chance}, and
        // lore prices from Cost.N through {price}. Bought tiers are all replaced by one shared
        // item, so bought slots look identical whatever their tier.
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
        Faction faction = fplayer.getFaction();

        int price;
        String name;
        List<String> lore;

        Inventory cropUpgradeMenu = Bukkit.createInventory(null, 27, ChatColor.BLUE + "Crop Upgrades");

        ItemStack fillerPane = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) pl().getConfig().getInt("f-upgrades.Menu.fillerPane.ItemData"),
                pl().getConfig().getString("f-upgrades.Menu.fillerPane.Display-Name"), pl().getConfig().getStringList("f-upgrades.Menu.fillerPane.lore"));

        if (!pl().getConfig().isSet("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked")) {
            pl().getConfig().set("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked", 0);
            pl().saveConfig();
            pl().reloadConfig();
        }

        for (int i = 0; i <= 26; i++) { // Create background
            cropUpgradeMenu.setItem(i, fillerPane);
        }

        // Only {price} is replaced in the lore and only {chance} in the name; any other
        // placeholder in these templates is shown as written.
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.lore");
        price = pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.1"); // Create first upgrades facts
        // Growth-Percentage is read with getInt: a value of 25 turns a name template '{chance}%
        // growth' into '25% growth'.
        name = pl().getConfig().getString("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.Display-Name").replace("{chance}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Growth-Percentage.1") + "");

        for (int i = 0; i <= lore.size() - 1; i++) { // Set each lore
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack upgrade1 = pl().createItem(Material.SEEDS, 1, (short) 0, name, lore);
        cropUpgradeMenu.setItem(10, upgrade1);

        // Templates are re-read for each tier so the earlier tier's filled-in lore is not reused.
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.lore");
        price = pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.2"); // Create 2nd upgrades facts
        name = pl().getConfig().getString("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.Display-Name").replace("{chance}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Growth-Percentage.2") + "");

        for (int i = 0; i <= lore.size() - 1; i++) { // Set each lore
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack upgrade2 = pl().createItem(Material.SEEDS, 2, (short) 0, name, lore);
        cropUpgradeMenu.setItem(13, upgrade2);

        lore = pl().getConfig().getStringList("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.lore");
        price = pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.3"); // Create 3rd upgrade facts
        name = pl().getConfig().getString("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.Display-Name").replace("{chance}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Growth-Percentage.3") + "");

        for (int i = 0; i <= lore.size() - 1; i++) { // Set each lore
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack upgrade3 = pl().createItem(Material.SEEDS, 3, (short) 0, name, lore);
        cropUpgradeMenu.setItem(16, upgrade3);

        int unlocked = pl().getConfig().getInt("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked");
        // One wheat item, built from config paths through createLazyItem, is reused in every
        // bought slot.
        ItemStack alreadyBought = pl().createLazyItem(Material.WHEAT, 1, (short) 0, "f-upgrades.Menu.Crop-Upgrades.Upgrade-Bought-Item.Display-Name",
                "f-upgrades.Menu.Crop-Upgrades.Upgrade-Bought-Item.lore");

        // Cumulative like the other menus: a stored 2 puts the bought item at 10 and 13, and 16 is
        // replaced only on an exact 3.
        if (unlocked >=1) {
            cropUpgradeMenu.setItem(10, alreadyBought);
        }

        if (unlocked >= 2) {
            cropUpgradeMenu.setItem(13, alreadyBought);
        }

        if (unlocked == 3) {
            cropUpgradeMenu.setItem(16, alreadyBought);
        }

        player.openInventory(cropUpgradeMenu);

    }

    /**
     * Buys one crop tier, choosing it by matching the clicked item's display name against each
     * tier's built name; the slot is not used. The title test is a lower-cased substring match for
     * 'crop upgrades'.
     */
    @EventHandler
    public void onCropClick(InventoryClickEvent e) { // Configfile: Upgrade-Storage.Crops

        if (e.getClickedInventory() == null || e.getCurrentItem() == null) {
            return;
        }

        // The click is cancelled before any name checks, so no item in this menu can be taken even
        // if it matches no tier.
        if (e.getClickedInventory().getTitle().toLowerCase().contains("crop upgrades")) {
            e.setCancelled(true);
        } else {
            return;
        }

        Player player = (Player) e.getWhoClicked();
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
        Faction faction = fplayer.getFaction();

        double balance;

        // The name is rebuilt with the same {chance} replacement as cropUpgrade and colored before
        // the case-insensitive comparison. If two tiers share a growth percentage, their names are
        // equal and one click matches more than one branch.
        String name = pl().color(pl().getConfig().getString("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.Display-Name")
                .replace("{chance}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Growth-Percentage.1") + ""));

        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(name)) {

            RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
            Economy econ = rsp.getProvider();

            balance = econ.getBalance(player);
            // The balance is cast to int before comparing, dropping fractions. 999.9 against a
            // cost of 1000 becomes 999 and is refused, while 1000.5 becomes 1000 and passes.
            if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.1")) {
                player.closeInventory();
                player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                return;
            }

            // The cost is read from the same Cost.1 key for the test, the withdrawal and the
            // {amount} text, so all three agree.
            econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.1")); // Remove the money
            String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.1") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
            player.sendMessage(line);

            // Writes 1 directly, then saves and reloads so the next cropUpgrade call and the order
            // checks for tiers 2 and 3 read it.
            pl().getConfig().set("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked", 1); // set unlocked +1
            pl().saveConfig();
            pl().reloadConfig();

            // The confirmation comes from f-upgrades.Crop-Upgrades.Messages, a different config
            // section from the Menu.Crop-Upgrades keys used for names and costs.
            player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Crop-Upgrades.Messages.Upgrade-Bought")));
            player.closeInventory();
        }

        // Recomputed and tested for tier 2 even after a purchase above, because the branches are
        // independent ifs with no return after success.
        name = pl().color(pl().getConfig().getString("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.Display-Name")
                .replace("{chance}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Growth-Percentage.2") + ""));

        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(name)) {

            RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
            Economy econ = rsp.getProvider();

            balance = econ.getBalance(player);
            if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.2")) {
                player.closeInventory();
                player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                return;
            }

            // Order rule for tier 2: the stored count must be exactly 1. The money test runs
            // first, so a player short on money gets Not-Enough-Money even when the order is also
            // wrong.
            if (pl().getConfig().getInt("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked") != 1) {
                player.closeInventory();
                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Messages.Wrong-Upgrade-Order")));
                return;
            }

            econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.2")); // Remove the money
            String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.2") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
            player.sendMessage(line);

            pl().getConfig().set("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked", 2); // set unlocked +1
            pl().saveConfig();
            pl().reloadConfig();

            player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Crop-Upgrades.Messages.Upgrade-Bought")));
            player.closeInventory();
        }

        name = pl().color(pl().getConfig().getString("f-upgrades.Menu.Crop-Upgrades.Upgrade-Item.Display-Name")
                .replace("{chance}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Growth-Percentage.3") + ""));

        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(name)) {

            RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
            Economy econ = rsp.getProvider();

            balance = econ.getBalance(player);
            if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.3")) {
                player.closeInventory();
                player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                return;
            }

            // Tier 3 requires a stored count of exactly 2, checked after the money test as in tier
            // 2.
            if (pl().getConfig().getInt("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked") != 2) {
                player.closeInventory();
                player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Messages.Wrong-Upgrade-Order")));
                return;
            }

            econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.3")); // Remove the money
            String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Crop-Upgrades.Cost.3") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
            player.sendMessage(line);

            pl().getConfig().set("Upgrade-Storage.Crops." + faction.getId() + ".Unlocked", 3); // set unlocked +1
            pl().saveConfig();
            pl().reloadConfig();

            player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Crop-Upgrades.Messages.Upgrade-Bought")));
            player.closeInventory();
        }
    }

    /*
    Warp Upgrade Methods and Listeners
     */

    public void warpUpgrade(Player player) {
        // Builds the warp menu: nine locked panes in slots 9-17, one per warp tier, each showing
        // Upgrade-Costs.N in its lore for tier N. The first 'stored count' of them are then
        // replaced by a shared unlocked pane.
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
        Faction faction = fplayer.getFaction();

        int price;
        List<String> lore;

        Inventory warpUpgradeMenu = Bukkit.createInventory(null, 27, ChatColor.BLUE + "Warp Upgrades");

        ItemStack fillerPane = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) pl().getConfig().getInt("f-upgrades.Menu.fillerPane.ItemData"),
                pl().getConfig().getString("f-upgrades.Menu.fillerPane.Display-Name"), pl().getConfig().getStringList("f-upgrades.Menu.fillerPane.lore"));

        // Seeds 0 in the in-memory config only; there is no saveConfig here, so it reaches disk
        // with the next save, such as the one after a purchase.
        if (!pl().getConfig().isSet("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked")) {
            pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 0);
        }

        // Read after seeding, so a faction with no entry gets 0 and every pane stays locked.
        int unlocked = pl().getConfig().getInt("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked");

        for (int i = 0; i <= 26; i++) {
            warpUpgradeMenu.setItem(i, fillerPane);
        }

        // Every locked pane uses data value 14 and one shared display name. onWarpClick tells them
        // apart only by slot, so slot 9 + (N - 1) must hold tier N.
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");
        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.1");

        for(int i = 0; i <= lore.size() - 1; i++){
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked1 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(9, locked1);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.2");

        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked2 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(10, locked2);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.3");
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked3 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(11, locked3);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.4");
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked4 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(12, locked4);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.5");
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked5 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(13, locked5);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.6");
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked6 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(14, locked6);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.7");
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked7 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(15, locked7);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.8");
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked8 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(16, locked8);

        price = pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.9");
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.lore");

        for (int i = 0; i <= lore.size() - 1; i++) {
            String line = lore.get(i).replace("{price}", price + "");
            lore.set(i, line);
        }

        ItemStack locked9 = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 14, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name"), lore);
        warpUpgradeMenu.setItem(17, locked9);

        // The unlocked pane uses data value 5 and has no price placeholder; one instance fills
        // every unlocked slot.
        lore = pl().getConfig().getStringList("f-upgrades.Menu.Warp-Upgrades.Unlocked-Pane.lore");
        ItemStack unlockedPane = pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 5, pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Unlocked-Pane.Display-Name"), lore);

        // A stored 4 turns slots 9-12 into unlocked panes and leaves 13-17 locked; any value of 9
        // or more unlocks all nine.
        if (unlocked >= 1) {
            warpUpgradeMenu.setItem(9, unlockedPane);
        }

        if (unlocked >= 2) {
            warpUpgradeMenu.setItem(10, unlockedPane);
        }

        if (unlocked >= 3) {
            warpUpgradeMenu.setItem(11, unlockedPane);
        }

        if (unlocked >= 4) {
            warpUpgradeMenu.setItem(12, unlockedPane);
        }

        if (unlocked >= 5) {
            warpUpgradeMenu.setItem(13, unlockedPane);
        }

        if (unlocked >= 6) {
            warpUpgradeMenu.setItem(14, unlockedPane);
        }

        if (unlocked >= 7) {
            warpUpgradeMenu.setItem(15, unlockedPane);
        }

        if (unlocked >= 8) {
            warpUpgradeMenu.setItem(16, unlockedPane);
        }

        if (unlocked >= 9) {
            warpUpgradeMenu.setItem(17, unlockedPane);
        }

        player.openInventory(warpUpgradeMenu);
    }

    /**
     * Buys the next warp tier. Tier N costs Upgrade-Costs.N and is bought only when the stored
     * count is N - 1 and the click is on slot 8 + N. With 3 stored, only slot 12 charges
     * Upgrade-Costs.4 and raises the count to 4; clicks on other locked panes do nothing.
     */
    @EventHandler
    public void onWarpClick(InventoryClickEvent e) { // Config variable = Upgrade-Storage.Warps

        if (e.getClickedInventory() == null || e.getCurrentItem() == null) {
            return;
        }

        // This substring test is case-sensitive, unlike the crop and main menus. It matches the
        // 'Warp Upgrades' title that warpUpgrade sets after its colour prefix.
        if (e.getClickedInventory().getTitle().contains("Warp Upgrades")) {
            e.setCancelled(true);
        }

        // Skips items with no meta or no display name, and returns when the locked-pane name is
        // absent from config, so the comparison below is only made against a configured name.
        if (!e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName() || pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name") == null) {
            return;
        }

        // All nine locked panes share this name, so the branches below use the slot and stored
        // count to pick the tier.
        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Locked-Pane.Display-Name")))) {

            Player player = (Player) e.getWhoClicked();
            FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
            Faction faction = fplayer.getFaction();

            // Read without seeding; a faction with no entry reads as 0, which makes slot 9 the
            // purchasable pane.
            int unlocked = pl().getConfig().getInt("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked");
            double balance;

            if (unlocked == 0 && e.getSlot() == 9) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();
                balance = econ.getBalance(player);
                // The affordable and unaffordable tests are two separate ifs on the balance
                // captured before withdrawal. With 1500 and a cost of 1000, the first charges and
                // the second (1500 < 1000) is false, so no refusal follows a purchase. The balance
                // is cast to int first, so 999.9 counts as 999.
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.1")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.1")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}",
                            pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.1") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    // Saved, then reloaded, so On-Buy is read from the fresh config.
                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 1); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                // Reached only when the first test failed on the same captured balance; the menu
                // closes and the refusal is sent.
                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.1")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Each later tier repeats this shape with cost key .N, required count N - 1 and slot 8
            // + N; here N is 2 and the slot is 10.
            if (unlocked == 1 && e.getSlot() == 10) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.2")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.2")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}",
                            pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.2") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 2); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.2")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Tier 3: count 2, slot 11.
            if (unlocked == 2 && e.getSlot() == 11) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.3")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.3")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}",
                            pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.3") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 3); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.3")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Tier 4: count 3, slot 12.
            if (unlocked == 3 && e.getSlot() == 12) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.4")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.4")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.4") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 4); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.4")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Tier 5: count 4, slot 13.
            if (unlocked == 4 && e.getSlot() == 13) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.5")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.5")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.5") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 5); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.5")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Tier 6: count 5, slot 14.
            if (unlocked == 5 && e.getSlot() == 14) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.6")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.6")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.6") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 6); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.6")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Tier 7: count 6, slot 15.
            if (unlocked == 6 && e.getSlot() == 15) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.7")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.7")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.7") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 7); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.7")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Tier 8: count 7, slot 16.
            if (unlocked == 7 && e.getSlot() == 16) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.8")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.8")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.8") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 8); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.8")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }

            // Last tier: count 8, slot 17. Once 9 is stored, every pane in the menu is an unlocked
            // pane, and this handler has no branch for it.
            if (unlocked == 8 && e.getSlot() == 17) {
                RegisteredServiceProvider<Economy> rsp = pl().getServer().getServicesManager().getRegistration(Economy.class);
                Economy econ = rsp.getProvider();

                balance = econ.getBalance(player);
                if ((int) balance >= pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.9")) {
                    econ.withdrawPlayer(player, pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.9")); // Remove the money
                    String line = pl().color(pl().getConfig().getString("General.Messages.Money-Withdraw").replace("{amount}", pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.9") + "").replace("{balance}", (int) econ.getBalance(player) + ""));
                    player.sendMessage(line);

                    pl().getConfig().set("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked", 9); // set unlocked +1
                    pl().saveConfig();
                    pl().reloadConfig();

                    player.sendMessage(pl().color(pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.On-Buy")));
                    player.closeInventory();
                }

                if ((int) balance < pl().getConfig().getInt("f-upgrades.Menu.Warp-Upgrades.Upgrade-Costs.9")) {
                    player.closeInventory();
                    player.sendMessage(pl().color(pl().getConfig().getString("General.Messages.Not-Enough-Money")));
                }
            }
        }
    }
}
