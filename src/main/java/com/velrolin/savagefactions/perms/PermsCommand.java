/*
 * Intercepts the exact command "/f perms" or "/factions perms", in any case, and opens a 54-slot
 * chest GUI framed with glass panes and titled from config with the player's faction tag. The
 * command is cancelled before any check, so it never reaches the normal command handler, even when
 * the feature is disabled or the player is refused. Access requires a faction and a role other
 * than recruit or normal member. The inventory is built fresh on each open and holds only
 * decorative panes.
 */
package com.velrolin.savagefactions.perms;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.struct.Role;
import com.velrolin.savagefactions.Enable;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PermsCommand implements Listener {



    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // The whole message must match, so arguments after "perms" or extra spaces make this
        // listener ignore the command.
        if (e.getMessage().equalsIgnoreCase("/f perms") || e.getMessage().equalsIgnoreCase("/factions perms")) {
            e.setCancelled(true);

            if (!Enable.pl().getConfig().getBoolean("f-perms.Enabled")) {
                e.getPlayer().sendMessage(Enable.pl().color("&c(!) This command is disabled."));
                return;
            }

            Player player = e.getPlayer();
            FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
            Faction faction = fplayer.getFaction();

            if (!fplayer.hasFaction()) {
                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.No-Faction")));
                return;
            }
            // Any role other than these two passes through to the GUI.
            if (fplayer.getRole() == Role.NORMAL || fplayer.getRole() == Role.RECRUIT) {
                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                return;
            }


            // This opening message is sent before the title is checked, so a title without the
            // placeholder shows it followed by the error.
            player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-perms.GUI-Open")));

            // A null result means the title lacked the placeholder and the player has already been
            // told. Otherwise the inventory is built a second time for display.
            if (createUniqueInv(faction, player) == null) return;
            player.openInventory(createUniqueInv(fplayer.getFaction(), player));


        }
    }


    /**
     * Returns the colour-translated config title with {factiontag} replaced by the faction's tag,
     * or null when the placeholder is absent, which createUniqueInv reports as a config error.
     */
    private String createinvTitle(Faction faction) {
        String raw = Enable.pl().color(Enable.pl().getConfig().getString("f-perms.GUI.Title"));

        if (!raw.contains("{factiontag}")) return null;

        return raw.replace("{factiontag}", faction.getTag());
    }

    private Inventory createUniqueInv(Faction faction, Player player) {
        if (createinvTitle(faction) == null) {
            player.sendMessage(Enable.pl().color("&c(!) The GUI title in config needs the {factiontag} placeholder!"));
            return null;
        }
        // The 54 slots form six rows of nine, numbered 0 to 53 from left to right and top to
        // bottom.
        Inventory inventory = Bukkit.createInventory(null, 54, createinvTitle(faction));

        // The three panes differ only by their damage value, and the blank "&r" name and lore hide
        // the default item text.
        ItemStack outerPane = Enable.pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 11, "&r", Arrays.asList("&r"));
        ItemStack innerPane = Enable.pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 3, "&r", Arrays.asList("&r"));
        ItemStack fillerPane = Enable.pl().createItem(Material.STAINED_GLASS_PANE, 1, (short) 7, "&r", Arrays.asList("&r"));


        // Slots 0 to 9 cover the whole top row plus the first slot of row two.
        for (int i = 0; i <= 9; i++)
            inventory.setItem(i, outerPane);

        for (int i = 10; i <= 16; i++)
            inventory.setItem(i, innerPane);

        // Overwrites the middle of the inner run just placed, leaving inner panes at 10, 11, 15
        // and 16.
        inventory.setItem(12, fillerPane);
        inventory.setItem(13, fillerPane);
        inventory.setItem(14, fillerPane);

        // Slots 17 and 18 are the right edge of row two and the left edge of row three. Rows three
        // and four repeat the pattern of outer edge, inner border and filler centre.
        inventory.setItem(17, outerPane);
        inventory.setItem(18, outerPane);
        inventory.setItem(19, innerPane);


        for (int i = 20; i <= 24; i++)
            inventory.setItem(i, fillerPane);


        inventory.setItem(25, innerPane);
        inventory.setItem(26, outerPane);
        inventory.setItem(27, outerPane);
        inventory.setItem(28, innerPane);


        for (int i = 29; i <= 33; i++)
            inventory.setItem(i, fillerPane);


        inventory.setItem(34, innerPane);
        inventory.setItem(35, outerPane);
        inventory.setItem(36, outerPane);
        inventory.setItem(37, innerPane);
        // Row five narrows the filler centre to slots 39 to 41, with two inner panes on each side.
        inventory.setItem(38, innerPane);

        for (int i = 39; i <= 41; i++)
            inventory.setItem(i, fillerPane);


        inventory.setItem(42, innerPane);
        inventory.setItem(43, innerPane);
        inventory.setItem(44, outerPane);


        // Slots 45 to 53 are the entire bottom row.
        for (int i = 45; i <= 53; i++)
            inventory.setItem(i, outerPane);




        return inventory;


    }
}
