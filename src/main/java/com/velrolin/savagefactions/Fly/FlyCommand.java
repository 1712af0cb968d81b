/*
 * Lets a faction member toggle flight with /f fly or /factions fly while standing in land their
 * own faction owns, and takes flight away when that stops holding. The command handler checks
 * config, permission, membership, land and nearby players, then toggles the player's entry in a
 * name-to-faction map. Enabling flight while no task is scheduled starts a once-per-second check
 * that grounds flyers who leave that faction's land or come near an enemy. Grounded players get a
 * six-second window in which their next fall damage is cancelled. Stealthed names come from the
 * static map in StealthCommand.
 */
package com.velrolin.savagefactions.Fly;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.struct.Relation;
import com.velrolin.savagefactions.Enable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class FlyCommand implements Listener {


    /**
     * Players flying by this command, keyed by name, each mapped to the faction they belonged to
     * when they turned flight on; the repeating check compares land against this stored faction,
     * not the player's current one.
     */
    private HashMap<String, Faction> flightMap = new HashMap<>();
    /**
     * Names protected from fall damage after being grounded; only the key matters. An entry ends
     * at the first fall damage or after 120 ticks, whichever comes first.
     */
    private HashMap<String,Boolean> fallMap = new HashMap<>();

    /**
     * Scheduler task id of the repeating check, or -1 when none is scheduled; it keeps a second
     * task from being started.
     */
    private int id = -1;
    /**
     * Horizontal half-width of the box searched for nearby players, read once when the listener is
     * created.
     */
    private int radius = Enable.pl().getConfig().getInt("f-fly.Check-Radius");


    /**
     * Matches the whole command text with case ignored, so any extra argument makes it return. The
     * checks run in order and the first failure sends its message and stops, so a toggle only
     * happens when every check passes.
     */
    @EventHandler
    private void onCommand(PlayerCommandPreprocessEvent e) {

        if (!e.getMessage().equalsIgnoreCase("/f fly") && !e.getMessage().equalsIgnoreCase("/factions fly")) {
            return;
        }

        if (!Enable.pl().getConfig().getBoolean("f-fly.Enabled")) {
            if (Enable.pl().getConfig().getBoolean("f-fly.Show-Disabled-Command-Message")) {
                e.getPlayer().sendMessage(Enable.pl().color("&c(!) This command is disabled."));
            }
            return;
        }

        if (!e.getPlayer().hasPermission("savagefactions.factionsfly")) {
            e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Invalid-Permissions")));
            return;
        }

        // The event is cancelled only here, after the enabled and permission checks; the earlier
        // returns leave it uncancelled.
        e.setCancelled(true);

        FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());

        Faction faction = fplayer.getFaction();

        if (!fplayer.hasFaction()) {
            fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.No-Faction")));
            return;
        }

        FLocation floc = new FLocation(e.getPlayer());

        Faction factionat = Board.getInstance().getFactionAt(floc);


        // Compares the player's faction with the owner of the chunk they stand in, so flight is
        // only granted inside their own faction's land.
        if (!faction.equals(factionat)) {
            e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-fly.Messages.Invalid-Chunk")));
            return;
        }

        // Searches a box extending radius blocks on each horizontal side and 256 blocks up and
        // down; with radius 32 that is a 64 by 512 by 64 block box around the player.
        List<Entity> entities = e.getPlayer().getNearbyEntities(radius, 256, radius);

        for (int i = 0; i <= entities.size() - 1; i++) {
            if (entities.get(i) instanceof Player) {
                Player eplayer = (Player) entities.get(i);

                // Any nearby player with stealth on blocks enabling flight with the enemy message,
                // whatever their relation; the repeating check instead skips stealthed players.
                if (StealthCommand.stealthMap.containsKey(eplayer.getName())) {
                    e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-fly.Messages.Enemy-Nearby")));
                    return;
                }

                FPlayer efplayer = FPlayers.getInstance().getByPlayer(eplayer);
                if (efplayer.getRelationTo(faction) == Relation.ENEMY) {
                    e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-fly.Messages.Enemy-Nearby")));
                    return;
                }
            }
        }

        // Turning flight off also sits behind the land and nearby-player checks above, so it only
        // happens when they pass.
        if (flightMap.containsKey(e.getPlayer().getName())) {
            e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-fly.Messages.Disabled")));
            e.getPlayer().setAllowFlight(false);
            e.getPlayer().setFlying(false);
            flightMap.remove(e.getPlayer().getName());
            return;
        }

        e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-fly.Messages.Enabled")));
        e.getPlayer().setAllowFlight(true);
        e.getPlayer().setFlying(true);
        flightMap.put(e.getPlayer().getName(), faction);

        if (id == -1) {
            startRunnable();
        }
    }

    /**
     * Schedules the check on the main server thread, first after 20 ticks and then every 20 ticks,
     * about once a second. Each pass grounds a flyer who has a non-stealthed enemy in range or
     * stands outside the stored faction's land, drops them from the flight map and gives them fall
     * protection.
     */
    private void startRunnable() {
        id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(Enable.pl(), new Runnable() {
            @Override
            public void run() {
                // With no flyers left, the task cancels itself and resets id so the next enable
                // schedules a fresh one; the loop below then runs over an empty copy.
                if (flightMap.keySet().size() == 0) {
                    Enable.pl().getServer().getScheduler().cancelTask(id);
                    id = -1;
                }

                // iterate over a copy, entries are removed inside the loop
                for (String name : new ArrayList<>(flightMap.keySet())) {

                    Faction faction = flightMap.get(name);


                    // Every name in the map is expected to be online, which the quit handler
                    // upholds by removing players who leave.
                    FLocation floc = new FLocation(Enable.pl().getServer().getPlayer(name));

                    Faction factionat = Board.getInstance().getFactionAt(floc);
                    Player player = Enable.pl().getServer().getPlayer(name);

                    List<Entity> entities = player.getNearbyEntities(radius, 256, radius);

                    for (int i = 0; i <= entities.size() - 1; i++) {

                        if (entities.get(i) instanceof Player) {
                            Player eplayer = (Player) entities.get(i);
                            if (StealthCommand.stealthMap.containsKey(eplayer.getName())) {
                                continue;
                            }
                            FPlayer fplayer = FPlayers.getInstance().getByPlayer(eplayer);
                            if (fplayer.getRelationTo(faction) == Relation.ENEMY) {
                                player.setAllowFlight(false);
                                player.setFlying(false);
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-fly.Messages.Enemy-Nearby")));
                                flightMap.remove(name);

                                fallMap.put(name, true);

                                // 120 ticks is six seconds at 20 ticks per second; if no fall
                                // damage comes in that time the protection lapses.
                                Bukkit.getScheduler().runTaskLater(Enable.pl(), () -> {

                                    fallMap.remove(name);
                                }, 120L);
                            }
                        }
                    }


                    // Being anywhere but the stored faction's land, wilderness or another
                    // faction's chunk, grounds the player with the fall warning.
                    if (!faction.equals(factionat)) {
                        player.setAllowFlight(false);
                        player.setFlying(false);
                        player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-fly.Messages.FallWarn")));
                        flightMap.remove(name);
                        fallMap.put(name, true);


                        Bukkit.getScheduler().runTaskLater(Enable.pl(), () -> {

                            fallMap.remove(name);
                        }, 120L);
                    }
                }
            }
        }, 20L, 20L);
    }


    @EventHandler
    private void onFall(EntityDamageEvent e) {

        if (e.getCause() != EntityDamageEvent.DamageCause.FALL) {
            return;
        }

        Entity entity = e.getEntity();

        if (!(entity instanceof Player)) {
            return;
        }

        Player player = (Player) entity;

        // Cancels one fall and then drops the name, so protection covers a single landing even
        // before the 120-tick timer runs.
        if (fallMap.containsKey(player.getName())) {
            e.setCancelled(true);
            fallMap.remove(player.getName());
        }
    }

    @EventHandler
    private void onLeave(PlayerQuitEvent e) {
        // A flyer who leaves is dropped, since the repeating check can only look up online players.
        flightMap.remove(e.getPlayer().getName());
    }
}
