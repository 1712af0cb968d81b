/*
 * Runs the plugin's start-up and hands shared helpers to the other classes through the static
 * instance that pl() returns. onEnable stores that instance before anything else, writes the
 * default config, looks up a Vault Economy provider and then registers eight listeners, each built
 * only after the config exists. color translates '&' codes, and colorList, createItem and
 * createLazyItem build on it, so every menu name and lore line passes through the same
 * translation.
 */
package com.velrolin.savagefactions;

import com.velrolin.savagefactions.Fly.FlyCommand;
import com.velrolin.savagefactions.Fly.StealthCommand;
import com.velrolin.savagefactions.InspectCommand.InspectCommand;
import com.velrolin.savagefactions.MobSpawners.SpawnerBoost;
import com.velrolin.savagefactions.perms.PermsCommand;
import com.velrolin.savagefactions.upgrades.upgradecommand;
import com.velrolin.savagefactions.warps.checkpointcommand;
import com.velrolin.savagefactions.warps.warpcommand;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class: writes the default config, hooks the Vault economy and registers the
 * listeners, then serves them the config, colours, menu items and the action bar.
 */
public class Enable extends JavaPlugin {

    /**
     * Set only in onEnable, so pl() returns null for any caller that runs before the plugin is
     * enabled.
     */
    private static Enable plugin;

    /**
     * Stays null when no Economy provider is registered, and getEcon then returns null.
     */
    private Economy econ;

    public ActionBar bar = new ActionBar();

    public static Enable pl() {
        return plugin;
    }

    @Override
    public void onEnable() {
        plugin = this;
        // The listeners read the config while they are created, so it is written first.
        saveDefaultConfig();

        // The services manager returns null when no plugin has registered an Economy, which is why
        // the provider is only read after the check.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp != null) {
            econ = rsp.getProvider();
        }

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new FlyCommand(), this);
        pm.registerEvents(new StealthCommand(), this);
        pm.registerEvents(new InspectCommand(), this);
        pm.registerEvents(new SpawnerBoost(), this);
        pm.registerEvents(new PermsCommand(), this);
        pm.registerEvents(new upgradecommand(), this);
        pm.registerEvents(new checkpointcommand(), this);
        pm.registerEvents(new warpcommand(), this);
    }

    public Economy getEcon() {
        return econ;
    }

    /**
     * Each '&' that starts a colour or format code becomes the section sign, so "&cHi" turns into
     * a red "Hi". Text without '&' codes comes back unchanged.
     */
    public String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Builds a new list in the same order and leaves the given list as it is, so config lists can
     * be passed in directly.
     */
    public List<String> colorList(List<String> lines) {
        List<String> colored = new ArrayList<>();
        for (String line : lines) {
            colored.add(color(line));
        }
        return colored;
    }

    /**
     * The short data value goes to the ItemStack constructor as the item's damage value. The menu
     * tests tell panes apart by this value.
     */
    public ItemStack createItem(Material material, int amount, short data, String name, List<String> lore) {
        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(color(name));
        meta.setLore(colorList(lore));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Like createItem, with the name and lore read from these config paths.
     */
    public ItemStack createLazyItem(Material material, int amount, short data, String namePath, String lorePath) {
        // Both config values go to createItem exactly as read, so the paths must exist in
        // config.yml.
        return createItem(material, amount, data, getConfig().getString(namePath), getConfig().getStringList(lorePath));
    }
}
