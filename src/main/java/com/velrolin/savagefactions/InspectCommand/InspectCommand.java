/*
 * Lets faction moderators and admins toggle an inspect mode with a chat command, then view a
 * block's CoreProtect history by left-clicking it. The command handler adds or removes the
 * player's UUID string in inspectMap, and the interact handler reads that same map to decide
 * whether a click triggers a lookup.
 */
package com.velrolin.savagefactions.InspectCommand;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.struct.Role;
import com.velrolin.savagefactions.Enable;

import java.util.HashMap;

import net.coreprotect.CoreProtect;
import net.coreprotect.CoreProtectAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

public class InspectCommand implements Listener {

    /**
     * The API is looked up again on every call rather than cached; a null result means the caller
     * should skip the lookup.
     */
    private CoreProtectAPI getCoreProtect() {
        Plugin plugin = Enable.pl().getServer().getPluginManager().getPlugin("CoreProtect");

        // Check that CoreProtect is loaded
        if (!(plugin instanceof CoreProtect)) {
            return null;
        }

        // Check that the API is enabled
        CoreProtectAPI api = ((CoreProtect) plugin).getAPI();
        if (!api.isEnabled()) {
            return null;
        }

        // Check that a compatible version of the API is loaded
        if (api.APIVersion() < 4) {
            return null;
        }


        return api;
    }
    /**
     * Keys are player UUID strings. Only the key's presence marks inspect mode as on; the stored
     * Boolean is never read, and an entry is removed only by toggling again.
     */
    private HashMap<String, Boolean> inspectMap = new HashMap<>();

    @EventHandler
    private void onCommand(PlayerCommandPreprocessEvent e) {
        // The whole message must match, ignoring case: "/F INSPECT" matches, but "/f inspect now"
        // does not. Cancelling the event keeps the command from being dispatched any further.
        if (e.getMessage().equalsIgnoreCase("/f inspect") || e.getMessage().equalsIgnoreCase("/factions inspect")) {
            e.setCancelled(true);
            if (!e.getPlayer().hasPermission("savagefactions.inspect")) {
                e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Invalid-Permissions")));
                return;
            } else {
                FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());
                // Only moderators and admins may turn inspection on or off; other roles get the
                // Not-Mod message.
                if (fplayer.getRole() == Role.MODERATOR || fplayer.getRole() == Role.ADMIN) {
                    // remove both tests and clears in one step, so a second "/f inspect" turns the
                    // mode off.
                    if (inspectMap.remove(e.getPlayer().getUniqueId().toString()) != null) {
                        e.getPlayer().sendMessage("Disabled");
                        return;
                    }
                    e.getPlayer().sendMessage("Enabled");
                    inspectMap.put(e.getPlayer().getUniqueId().toString(), true);
                } else {
                    e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                }
            }
        }
    }

    @EventHandler
    private void onInteract(PlayerInteractEvent e) {
        if (inspectMap.containsKey(e.getPlayer().getUniqueId().toString())) {
            // Right clicks and clicks on air do nothing, and the block from getClickedBlock is
            // present for this action.
            if (e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
                CoreProtectAPI api = getCoreProtect();
                if (api == null) {
                    return;
                }
                // Each result row is sent as its own chat message, with the row's fields joined by
                // spaces.
                for (String[] row : api.blockLookup(e.getClickedBlock(), 1000)) {
                    e.getPlayer().sendMessage(String.join(" ", row));
                }
            }
        }
    }

}
