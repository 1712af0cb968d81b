/*
 * Lets a faction member toggle stealth with /f stealth or /factions stealth, tracked in a public
 * static name-to-counter map that FlyCommand reads. When charging is on, a once-per-second task
 * counts seconds for each player and withdraws a configured amount through the Vault economy every
 * frequency seconds. Players who cannot pay lose stealth, and a countdown can show on the action
 * bar. The counter starts at 0, so the first charge comes on the task's first pass after enabling.
 */
package com.velrolin.savagefactions.Fly;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.velrolin.savagefactions.Enable;

import java.util.ArrayList;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StealthCommand implements Listener {



        /**
         * Id of the charging task, or -1 when none is scheduled.
         */
        private int id = -1;
        /**
         * Maps each stealthed player's name to the seconds counted since their last payment.
         */
        public static HashMap<String,Integer> stealthMap = new HashMap<>();

        /**
         * Read at construction and read again in startRunnable each time the task starts.
         */
        private int frequency = Enable.pl().getConfig().getInt("f-stealth.Charge.Payment-Frequency-Seconds");
        private int price = Enable.pl().getConfig().getInt("f-stealth.Charge.Payment-Amount");

        @EventHandler
        public void onCommand(PlayerCommandPreprocessEvent e) {

            if (!e.getMessage().equalsIgnoreCase("/f stealth") && !e.getMessage().equalsIgnoreCase("/factions stealth")) {
                return;
            }

            // Unlike the fly command, the event is cancelled before any check, so even a disabled
            // or unpermitted use is cancelled.
            e.setCancelled(true);

            if (!Enable.pl().getConfig().getBoolean("f-stealth.Enabled")) {
                if (Enable.pl().getConfig().getBoolean("f-stealth.Show-Disabled-Command-Message")) {
                    e.getPlayer().sendMessage(Enable.pl().color("&c(!) This command is disabled."));
                }
                return;
            }

            if (!e.getPlayer().hasPermission("savagefactions.factionsfly.stealth")) {
                e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Invalid-Permissions")));
                return;
            }

            FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());

            if (!fplayer.hasFaction()) {
                fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.No-Faction")));
                return;
            }

            if (stealthMap.containsKey(e.getPlayer().getName())) {
                e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-stealth.Messages.Disabled")));
                stealthMap.remove(e.getPlayer().getName());
                return;
            }

            e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-stealth.Messages.Enabled")));
            // A counter of 0 makes the task charge on its next pass, since 0 is divisible by any
            // frequency.
            stealthMap.put(e.getPlayer().getName(),0);

            // Without charging, no task runs, so entries stay at 0 with no payment or action bar,
            // and stealth lasts until toggled off or the player quits.
            if (Enable.pl().getConfig().getBoolean("f-stealth.Charge.Enabled") && id == -1) {
                startRunnable();
            }
        }

        /**
         * Rereads price, frequency and the action bar interval, then schedules a pass over every
         * stealthed player once a second. Frequency and interval are used as modulo divisors, so a
         * zero value throws ArithmeticException.
         */
        private void startRunnable() {

            Economy econ = Enable.pl().getEcon();

            price = Enable.pl().getConfig().getInt("f-stealth.Charge.Payment-Amount");
            frequency = Enable.pl().getConfig().getInt("f-stealth.Charge.Payment-Frequency-Seconds");
            int actionbarInterval = Enable.pl().getConfig().getInt("f-stealth.ActionBar.Interval");

            id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(Enable.pl(), new Runnable() {
                @Override
                public void run() {

                    // Cancels itself once the map is empty and resets id so the next enable
                    // reschedules.
                    if (stealthMap.keySet().size() == 0) {
                        Enable.pl().getServer().getScheduler().cancelTask(id);
                        id = -1;
                    }

                    // iterate over a copy, entries are removed inside the loop
                    for (String name : new ArrayList<>(stealthMap.keySet())) {
                        int timer = stealthMap.get(name);

                        Player player = Enable.pl().getServer().getPlayer(name);
                        boolean paid = false;

                        // Shows the bar when the counter is a multiple of the interval; {time}
                        // becomes frequency minus counter, so frequency 60 with counter 45 shows
                        // 15.
                        if (Enable.pl().getConfig().getBoolean("f-stealth.ActionBar.Enabled") && timer % actionbarInterval == 0) {
                               String timeMsg = Enable.pl().getConfig().getString("f-stealth.ActionBar.Message");
                               if (timeMsg.contains("{time}")) {
                                   int remainingTime = frequency - timer;
                                  timeMsg = timeMsg.replace("{time}", remainingTime + "");
                               }
                            Enable.pl().bar.Actionbar(player,timeMsg);
                        }

                        // With frequency 60: counter 0 pays and is set to 1, then rises by one
                        // each pass until it reaches 60 sixty passes later and pays again.
                        if (timer % frequency == 0) {

                            // A player short of the price loses stealth without being charged;
                            // continue skips the counter update so the removed entry is not put
                            // back.
                            if (econ.getBalance(player) < price) {
                               player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-stealth.Charge.No-Money-Left")));
                               stealthMap.remove(name);
                               continue;
                            }

                            econ.withdrawPlayer(player, price);
                            String message = Enable.pl().color(Enable.pl().getConfig().getString("f-stealth.Charge.Message"));
                            message = message.replace("{cost}", price + "");
                            player.sendMessage(message);
                            paid = true;
                        }

                        // After a payment the counter is set to 1 instead, so the next charge
                        // comes frequency seconds later.
                        timer++;
                        stealthMap.put(name,timer);
                        if (paid) {
                            stealthMap.put(name,1);
                        }
                    }
                }
            }, 20L, 20L);
        }

        @EventHandler
        private void onLeave(PlayerQuitEvent e) {
            if (stealthMap.containsKey(e.getPlayer().getName())) {
                stealthMap.remove(e.getPlayer().getName());
            }
        }
}
