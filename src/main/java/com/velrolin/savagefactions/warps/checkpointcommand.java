/*
 * Handles two exact chat commands, "/f checkpoint set" and "/f checkpoint", which save a single
 * location per faction and teleport to it. Both are matched case-insensitively against the whole
 * message and cancelled before the permission check. Setting stores the world name and block
 * coordinates under CheckPoint-Storage.<faction id> in the plugin config and writes them to disk.
 * Only moderators and admins standing in their own claim or the wilderness may set it. Teleporting
 * reads the same keys back, and because each handler checks its own exact string, only one of them
 * acts on any message.
 */
package com.velrolin.savagefactions.warps;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.struct.Role;
import com.velrolin.savagefactions.Enable;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class checkpointcommand implements Listener {


    @EventHandler
    public void onSetCommand(PlayerCommandPreprocessEvent e) {
        // The whole message must match, so "/f checkpoint set" with extra words or spaces is not
        // handled, and it never matches the teleport handler's string.
        if (e.getMessage().equalsIgnoreCase("/f checkpoint set")) {
            e.setCancelled(true);
            if (!e.getPlayer().hasPermission("savagefactions.checkpoint.set")) {
                e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Invalid-Permissions")));
                return;
            }


            FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());
            Faction faction = fplayer.getFaction();


            if (!fplayer.hasFaction()) {
                fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.No-Faction")));
                return;
            }

            // Only moderator and admin roles may set the checkpoint; any other role gets the
            // Not-Mod message below.
            if (fplayer.getRole() == Role.MODERATOR || fplayer.getRole() == Role.ADMIN) {
                Location loc = e.getPlayer().getLocation();
                FLocation floc = new FLocation(loc);
                Faction locFac = Board.getInstance().getFactionAt(floc);


                // Compares by identity against the faction owning the player's chunk, so standing
                // in another faction's claim is refused.
                if (locFac == faction || locFac == Factions.getInstance().getWilderness()) {
                    // Block coordinates are stored, so a position of 10.7, 64.2, -3.5 saves as 10,
                    // 64, -4, and fractional position and facing are lost.
                    Enable.pl().getConfig().set("CheckPoint-Storage." + faction.getId() + ".Location.World", loc.getWorld().getName());
                    Enable.pl().getConfig().set("CheckPoint-Storage." + faction.getId() + ".Location.X", loc.getBlockX());
                    Enable.pl().getConfig().set("CheckPoint-Storage." + faction.getId() + ".Location.Y", loc.getBlockY());
                    Enable.pl().getConfig().set("CheckPoint-Storage." + faction.getId() + ".Location.Z", loc.getBlockZ());
                    // Saving and then reloading writes the new keys to disk and re-reads the
                    // config from that file.
                    Enable.pl().saveConfig();
                    Enable.pl().reloadConfig();
                    fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-checkpoint.Messages.Set-Location")));
                    return;
                } else {
                    fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Wrong-Location-Faction")));
                    return;
                }

            } else
                fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-checkpoint.Messages.Not-Mod")));
        }
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        if (e.getMessage().equalsIgnoreCase("/f checkpoint")) {
            // The faction is fetched before the permission and membership checks but is only used
            // once they pass.
            FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());
            Faction faction = fplayer.getFaction();


            e.setCancelled(true);
            if (!e.getPlayer().hasPermission("savagefactions.checkpoint")) {
                e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Invalid-Permissions")));
                return;
            }



            if (!fplayer.hasFaction()) {
                fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.No-Faction")));
                return;
            }


            // Tests whether the faction's storage section exists; the set handler is what creates
            // it.
            if (!Enable.pl().getConfig().isSet("CheckPoint-Storage." + faction.getId())) {
                fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-checkpoint.Messages.No-Location-Set")));
                return;
            }

            String world = Enable.pl().getConfig().getString("CheckPoint-Storage." + faction.getId() + ".Location.World");
            // Coordinate keys that are missing read as 0.
            int x = Enable.pl().getConfig().getInt("CheckPoint-Storage." + faction.getId() + ".Location.X");
            int y = Enable.pl().getConfig().getInt("CheckPoint-Storage." + faction.getId() + ".Location.Y");
            int z = Enable.pl().getConfig().getInt("CheckPoint-Storage." + faction.getId() + ".Location.Z");

            // The target is the integer corner of the stored block, not its centre.
            Location loc = new Location(Enable.pl().getServer().getWorld(world), x, y, z);

            // A stored world that is no longer loaded leaves the checkpoint unusable.
            if (loc.getWorld() == null) {
                fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-checkpoint.Messages.No-Location-Set")));
                return;
            }

            // The target's current claim owner is not checked again; the player goes wherever the
            // checkpoint was saved.
            e.getPlayer().teleport(loc);
            fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-checkpoint.Messages.Teleport-Message")));
            return;

        }
    }
}
