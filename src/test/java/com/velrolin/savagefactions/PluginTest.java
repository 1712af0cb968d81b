package com.velrolin.savagefactions;

import com.velrolin.savagefactions.Fly.StealthCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Starts the plug-in in the example host, as a server does, with Red claiming chunk 0 0 and its
 * enemy Blue chunk 2 0; tests then play the host's typed lines.
 */
abstract class PluginTest {

    @TempDir
    File dir;

    Host host;

    @BeforeEach
    void start() throws Exception {
        StealthCommand.stealthMap.clear();
        host = new Host(dir, new PrintStream(new ByteArrayOutputStream()));
        play("faction Red 0 0", "faction Blue 2 0", "enemy Red Blue");
    }

    void play(String... lines) {
        for (String line : lines) {
            host.line(line);
        }
    }

    FileConfiguration config() {
        return Enable.pl().getConfig();
    }

    /** The config message at path, as a player reads it. */
    String msg(String path) {
        return ChatColor.stripColor(Enable.pl().color(config().getString(path)));
    }

    List<String> seen(String name) {
        return host.player(name).seen;
    }

    String last(String name) {
        return seen(name).get(seen(name).size() - 1);
    }

    /** The block that the player stands on, as "X Y Z". */
    String where(String name) {
        Location at = host.player(name).getLocation();
        return at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ();
    }

    double balance(String name) {
        return host.economy.getBalance(host.player(name));
    }

    ItemStack slot(String name, int slot) {
        return host.player(name).getOpenInventory().getItem(slot);
    }

    String itemName(String name, int slot) {
        return ChatColor.stripColor(slot(name, slot).getItemMeta().getDisplayName());
    }

    String itemLore(String name, int slot) {
        return ChatColor.stripColor(String.join("|", slot(name, slot).getItemMeta().getLore()));
    }
}
