/*
 * Gives each faction a chest-menu front end for its warps, with a per-faction cap on how many
 * warps it may hold. Typing /f warp opens a 27-slot menu whose middle row shows up to nine warps,
 * and clicking one there either starts that warp or deletes it. Starting a warp schedules a timed
 * teleport tracked in teleportMap, which moving to another block or quitting cancels. A warp with
 * a password first goes through passwordMap, where chat input is checked and a five-second timer
 * decides whether the teleport begins. Setwarp commands are blocked once the faction's warp count
 * reaches its unlocked limit, which is read from config.
 */
package com.velrolin.savagefactions.warps;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.struct.Role;
import com.massivecraft.factions.util.LazyLocation;
import com.velrolin.savagefactions.Enable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The two maps hold pending state for every player this listener handles, keyed by player name,
 * and the handlers and scheduled tasks below read and clear them.
 */
public class warpcommand implements Listener {

    /**
     * Names of players with a teleport waiting to fire. Only the presence of a key matters, and
     * every value put here is true. Removing a key is how a pending teleport is cancelled, because
     * the scheduled task checks for the key before it teleports.
     */
    private HashMap<String, Boolean> teleportMap = new HashMap<String, Boolean>();

    /**
     * Marks the player as pending, tells them the wait, and schedules one task on the main thread
     * after seconds × 20 ticks (20 ticks per second); for example, seconds = 3 gives 60 ticks. The
     * message shows the configured f-warp.Warp-Delay rather than the seconds argument, and the
     * callers in this class pass that same config value. The task teleports only if the entry is
     * still present, then removes it.
     */
    public void delayedTeleport(Player player, int seconds, Location loc) {
        int delay = Enable.pl().getConfig().getInt("f-warp.Warp-Delay");
        // The entry is put before the task is scheduled, so a move during the wait can find and
        // remove it.
        teleportMap.put(player.getName(), true);
        // {delay} is filled by joining the int with an empty string.
        player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Delay-Message").replace("{delay}", delay+"")));
        Enable.pl().getServer().getScheduler().scheduleSyncDelayedTask(Enable.pl(), new Runnable() {
            @Override
            public void run() {
                // The key is absent when the player moved to another block or quit during the
                // wait, and then the task does nothing.
                if (teleportMap.containsKey(player.getName())) {
                    player.teleport(loc);
                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Message")));
                    // Clearing the entry after the teleport ends the pending state, so a later
                    // move is not treated as a cancel.
                    teleportMap.remove(player.getName());
                }
            }
        }, 20 * seconds);
    }

    /**
     * This handler cancels a pending teleport when the player walks away during the wait.
     */
    @EventHandler
    public void teleportMove(PlayerMoveEvent e){
        // Comparing blocks instead of exact coordinates ignores head turns and small steps inside
        // one block. Only crossing into another block counts as moving.
        if(e.getFrom().getBlock().equals(e.getTo().getBlock())){
            return;
        }

        // Only players with a pending teleport are told it was cancelled. Removing the key makes
        // the scheduled task skip the teleport.
        if(teleportMap.containsKey(e.getPlayer().getName())){
            teleportMap.remove(e.getPlayer().getName());
            e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Cancel")));
        }
    }

    /**
     * Clears both kinds of pending state for a player who is leaving. Afterwards the scheduled
     * teleport and password tasks find no entry and do nothing for that name.
     */
    @EventHandler
    public void teleportQuit(PlayerQuitEvent e){
        if(teleportMap.containsKey(e.getPlayer().getName())){
            teleportMap.remove(e.getPlayer().getName());
        }
        // Removed without a check, since removing an absent key from the synchronized map does
        // nothing.
        passwordMap.remove(e.getPlayer().getName());
    }

    /**
     * Handles only the exact text /f warp, in any letter case. Anything with extra arguments, such
     * as a warp name, passes through untouched. Players without savagefactions.warp are also left
     * to whatever handles the command next.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        if (e.getMessage().equalsIgnoreCase("/f warp")) {
            if (e.getPlayer().hasPermission("savagefactions.warp")) {
                // Cancelling the preprocess event stops the server from dispatching the command,
                // so the factions plugin's own warp command does not also run.
                e.setCancelled(true);
                FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());
                Faction faction = fplayer.getFaction();
                Map<String, LazyLocation> facWarps = faction.getWarps();
                // A player who has no faction gets the No-Faction message and no menu.
                if(!fplayer.hasFaction()){
                    fplayer.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.No-Faction")));
                    return;
                }
                // 27 slots is three rows of nine. The title contains Warp Menu, and onClick looks
                // for that text in lowercase to recognise its menu, so changing this title stops
                // clicks from being handled.
                Inventory warpMenu = Bukkit.createInventory(null, 27, ChatColor.BLUE + faction.getTag() + "'s Warp Menu");

                //Create Menu
                ItemStack fillerPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 1);
                // The three panes differ only in damage value and in the config keys their name
                // and lore come from. The same ItemStack object is placed in many slots.
                ItemMeta fillerPaneMeta = fillerPane.getItemMeta();
                fillerPaneMeta.setDisplayName(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Menu.fillerPane.Display-Name")));
                fillerPaneMeta.setLore(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.fillerPane.lore")));
                fillerPane.setItemMeta(fillerPaneMeta);

                // Locked panes fill the middle row first, and the unlocked count and the warp
                // items then overwrite them.
                ItemStack lockedPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
                ItemMeta lockedPaneMeta = lockedPane.getItemMeta();
                lockedPaneMeta.setDisplayName(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Menu.Locked-Pane.Display-Name")));
                lockedPaneMeta.setLore(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Locked-Pane.lore")));
                lockedPane.setItemMeta(lockedPaneMeta);

                // onClick builds this pane the same way and compares a clicked item to it with
                // equals, so both constructions must stay the same.
                ItemStack unlockedPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
                ItemMeta unlockedPaneMeta = unlockedPane.getItemMeta();
                unlockedPaneMeta.setDisplayName(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Menu.Unlocked-Pane.Display-Name")));
                unlockedPaneMeta.setLore(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Unlocked-Pane.lore")));
                unlockedPane.setItemMeta(unlockedPaneMeta);


                // The rows are slots 0–8, 9–17 and 18–26. Only the middle row ever holds warps or
                // lock state, and the top and bottom rows are filler.
                for(int i = 0; i <= 8; i++){ //Top
                    warpMenu.setItem(i, fillerPane);
                }
                for(int i = 9; i <= 17; i++){ //Middle
                    warpMenu.setItem(i, lockedPane);
                }
                for(int i = 18; i <= 26; i++){ //Bottom
                    warpMenu.setItem(i, fillerPane);
                }

                //Unlocked Slots
                int unlocked = Enable.pl().getConfig().getInt("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked");
                // The unlocked count is stored per faction id. For example,
                // Upgrade-Storage.Warps.<id>.Unlocked = 3 turns slots 9, 10 and 11 into unlocked
                // panes and leaves 12–17 locked. Only values 1 to 9 match a branch: a missing key
                // reads as 0 and leaves the whole row locked, and so does any value above 9.
                if(unlocked == 1){
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 2){
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 3){
                    warpMenu.setItem(11, unlockedPane);
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 4){
                    warpMenu.setItem(12, unlockedPane);
                    warpMenu.setItem(11, unlockedPane);
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 5){
                    warpMenu.setItem(13, unlockedPane);
                    warpMenu.setItem(12, unlockedPane);
                    warpMenu.setItem(11, unlockedPane);
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 6){
                    warpMenu.setItem(14, unlockedPane);
                    warpMenu.setItem(13, unlockedPane);
                    warpMenu.setItem(12, unlockedPane);
                    warpMenu.setItem(11, unlockedPane);
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 7){
                    warpMenu.setItem(15, unlockedPane);
                    warpMenu.setItem(14, unlockedPane);
                    warpMenu.setItem(13, unlockedPane);
                    warpMenu.setItem(12, unlockedPane);
                    warpMenu.setItem(11, unlockedPane);
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 8){
                    warpMenu.setItem(16, unlockedPane);
                    warpMenu.setItem(15, unlockedPane);
                    warpMenu.setItem(14, unlockedPane);
                    warpMenu.setItem(13, unlockedPane);
                    warpMenu.setItem(12, unlockedPane);
                    warpMenu.setItem(11, unlockedPane);
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }
                if(unlocked == 9){
                    warpMenu.setItem(17, unlockedPane);
                    warpMenu.setItem(16, unlockedPane);
                    warpMenu.setItem(15, unlockedPane);
                    warpMenu.setItem(14, unlockedPane);
                    warpMenu.setItem(13, unlockedPane);
                    warpMenu.setItem(12, unlockedPane);
                    warpMenu.setItem(11, unlockedPane);
                    warpMenu.setItem(10, unlockedPane);
                    warpMenu.setItem(9, unlockedPane);
                }

                //Set Warp Items Per Slot
                if(facWarps.size() >= 1){
                    // Warps fill the row from slot 9 in the map's iteration order, with the n-th
                    // key going to slot 8 + n, and each overwrites the pane placed there. For
                    // example, 2 warps with 4 unlocked gives pearls at 9 and 10 and unlocked panes
                    // at 11 and 12. Each step turns the key set into an array only to index into
                    // it.
                    String name = facWarps.keySet().toArray()[0].toString();
                    // onClick gets the warp name back by stripping colour codes from this display
                    // name. It recognises warp items by comparing their lore with this same config
                    // list after colouring it.
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(9, warpItem);
                }
                if(facWarps.size() >= 2){
                    String name = facWarps.keySet().toArray()[1].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(10, warpItem);
                }
                if(facWarps.size() >= 3){
                    String name = facWarps.keySet().toArray()[2].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(11, warpItem);
                }
                if(facWarps.size() >= 4){
                    String name = facWarps.keySet().toArray()[3].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(12, warpItem);
                }
                if(facWarps.size() >= 5){
                    String name = facWarps.keySet().toArray()[4].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(13, warpItem);
                }
                if(facWarps.size() >= 6){
                    String name = facWarps.keySet().toArray()[5].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(14, warpItem);
                }
                if(facWarps.size() >= 7){
                    String name = facWarps.keySet().toArray()[6].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(15, warpItem);
                }
                if(facWarps.size() >= 8){
                    String name = facWarps.keySet().toArray()[7].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(16, warpItem);
                }
                // The ninth slot is filled only when the count is exactly nine.
                if(facWarps.size() == 9){
                    String name = facWarps.keySet().toArray()[8].toString();
                    ItemStack warpItem = Enable.pl().createItem(Material.ENDER_PEARL, 1, (short) 0, "&9" + name, Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore"));
                    warpMenu.setItem(17, warpItem);
                }
                // The menu is built anew on each command and not stored, so each click is judged
                // only by the items shown.
                e.getPlayer().openInventory(warpMenu);
            }
        }
    }


    // Chat events arrive on another thread, so the map is synchronized and each check and change
    // of an entry holds its lock.
    public Map<String, String> passwordMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Opens a five-second window (100 ticks) in which the named player must type the warp's
     * password in chat. During the window passwordMap maps the player to the warp name, and
     * passwordEnter replaces that with a marker string on a match or removes it on a mismatch.
     * When the window ends, the task reads the entry under the map's lock: the marker starts
     * delayedTeleport, another value means no answer came and sends the timeout message, and no
     * entry means nothing happens.
     */
    public void enterPassword(String name, String warp, Location loc, int seconds) {
       // The player is looked up by name here and again when the task runs.
       Enable.pl().getServer().getPlayer(name).sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Password-Enter-Message")));
        // This overwrites any earlier prompt for the same player, and a task from an earlier
        // prompt then reads this newer entry.
        passwordMap.put(name, warp);
        // The teleport wait starts only after the full five seconds, whenever the password was
        // typed. With a delay of 3, for example, the teleport comes about 8 seconds after the
        // click.
        Enable.pl().getServer().getScheduler().scheduleSyncDelayedTask(Enable.pl(), new Runnable() {
            @Override
            public void run() {
                // Holding the lock keeps the check, the read and the removal from interleaving
                // with passwordEnter on the chat thread.
                synchronized (passwordMap) {
                    if (passwordMap.containsKey(name)) {
                        // Only passwordEnter writes this marker, after a match, and it replaces
                        // the warp name, which the task no longer needs because loc was captured
                        // when the prompt was opened.
                        if (passwordMap.get(name).equalsIgnoreCase("true-correct-password-yeahhhh")) {
                            delayedTeleport(Enable.pl().getServer().getPlayer(name), seconds, loc);
                            // The entry is removed once the teleport is scheduled, so later chat
                            // from this player is no longer taken as a password.
                            passwordMap.remove(name);
                        } else {
                            // The warp name is still stored, which means the player sent no chat
                            // line during the window.
                            Enable.pl().getServer().getPlayer(name).sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Password-Timeout.Message")));
                            // Removing the entry ends the prompt, so the player has to click the
                            // warp again to retry.
                            passwordMap.remove(name);
                        }
                    }
                }
            }
        }, 20 * 5);
    }

    /**
     * Runs on an asynchronous chat thread, so the whole check-and-update happens inside the map's
     * lock. Any chat line from a player who has an entry counts as a password attempt.
     */
    @EventHandler
    public void passwordEnter(AsyncPlayerChatEvent e){

        synchronized (passwordMap) {
            if(passwordMap.containsKey(e.getPlayer().getName())){
                // The chat message is cancelled so the attempt is not broadcast to other players.
                e.setCancelled(true);
                FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());
                Faction faction = fplayer.getFaction();
                // The stored value is the warp name, and the faction checks the typed message
                // against that warp's password.
                boolean isWarp = faction.isWarpPassword(passwordMap.get(e.getPlayer().getName()), e.getMessage());
                if(isWarp){
                    e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Password-Correct-Message")));
                    passwordMap.remove(e.getPlayer().getName());
                    // The marker is what the enterPassword timer looks for. The teleport is not
                    // started here but when that timer fires.
                    passwordMap.put(e.getPlayer().getName(), "true-correct-password-yeahhhh");
                }
                if(!isWarp){
                    e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Password-Wrong-Message")));
                    // After removal the timer finds no entry and sends neither a teleport nor a
                    // timeout message, so the player must click the warp again.
                    passwordMap.remove(e.getPlayer().getName());
                }
            }
        }

    }
    /**
     * Acts on clicks in any inventory whose title contains warp menu in any case, which includes
     * the menu opened by onCommand, and cancels every such click so nothing can be taken or
     * placed. Clicking the unlocked pane closes the menu with a hint. A click on a middle-row slot
     * whose item carries the warp lore runs the warp on a right-click or deletes it on a
     * shift-left-click, and other click types do nothing.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
       // getClickedInventory is null for clicks outside the window. Checking the clicked inventory
       // rather than the open view means clicks in the player's own inventory below the menu do
       // not pass the title test.
       if(e.getClickedInventory() != null){
            if(e.getCurrentItem() != null){
                if (e.getClickedInventory().getTitle().toLowerCase().contains("warp menu")) {
                    e.setCancelled(true);
                    Player player = (Player) e.getWhoClicked();
                    FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
                    // The clicking player's faction supplies the warps, so a name is looked up
                    // only in that player's own faction.
                    Faction faction = fplayer.getFaction();

                    // Rebuilt from the same config keys as in onCommand. ItemStack.equals compares
                    // type, amount, damage and meta, so any change to either construction stops
                    // this match.
                    ItemStack unlockedPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
                    ItemMeta unlockedPaneMeta = unlockedPane.getItemMeta();
                    unlockedPaneMeta.setDisplayName(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Menu.Unlocked-Pane.Display-Name")));
                    unlockedPaneMeta.setLore(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Unlocked-Pane.lore")));
                    unlockedPane.setItemMeta(unlockedPaneMeta);
                    if(e.getCurrentItem().equals(unlockedPane)){
                        player.closeInventory();
                        player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Messages.Unlocked-Click")));
                    }


                    ClickType click = e.getClick();
                    // The delay is read on every click, so a changed config value applies to the
                    // next warp. It is passed both as the wait and as the number the player is
                    // told.
                    int delay = Enable.pl().getConfig().getInt("f-warp.Warp-Delay");
                    // Slots 9 to 17 are the middle row. The nine blocks from here on differ only
                    // in slot number.
                    if (e.getSlot() == 9) {
                        // Matching the coloured config lore is how a warp pearl is told apart from
                        // a pane in the same slot.
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            // The menu is closed before the warp starts, so the player is out of
                            // it when the delay message or password prompt arrives.
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                // Stripping colour codes removes the prefix added in onCommand and
                                // gives the key used with getWarp and hasWarpPassword.
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                // Without a password the teleport is scheduled at once. With one,
                                // enterPassword holds it until the chat check and its five-second
                                // timer are done.
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }

                            }
                            // Deleting requires a role other than RECRUIT or NORMAL. Those two
                            // roles get a message, the menu is closed and the handler returns.
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                // The warp is removed by its stripped name. The menu is closed
                                // rather than redrawn, so the change shows the next time /f warp
                                // is run.
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Second warp slot, handled the same way as slot 9.
                    if (e.getSlot() == 10) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Third warp slot. Whether a slot here holds a pearl depends only on the warp
                    // count, not on the unlocked count.
                    if (e.getSlot() == 11) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Fourth warp slot, handled the same way as slot 9.
                    if (e.getSlot() == 12) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Fifth warp slot, handled the same way as slot 9.
                    if (e.getSlot() == 13) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Sixth warp slot, handled the same way as slot 9.
                    if (e.getSlot() == 14) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Seventh warp slot, handled the same way as slot 9.
                    if (e.getSlot() == 15) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Eighth warp slot, handled the same way as slot 9.
                    if (e.getSlot() == 16) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                    // Last middle-row slot, holding the ninth warp when the faction has exactly
                    // nine.
                    if (e.getSlot() == 17) {
                        if (e.getCurrentItem().getItemMeta().getLore().equals(Enable.pl().colorList(Enable.pl().getConfig().getStringList("f-warp.Menu.Warp-Item.lore")))) {
                            if (click == ClickType.RIGHT) {
                                player.closeInventory();
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                LazyLocation loc = faction.getWarp(warp);
                                Location warpLoc = loc.getLocation();
                                boolean passSet = faction.hasWarpPassword(warp);
                                if(!passSet){
                                    delayedTeleport(player, delay, warpLoc);
                                }
                                if(passSet){
                                    enterPassword(player.getName(), warp, warpLoc, delay);
                                }
                            }
                            if (click == ClickType.SHIFT_LEFT) {
                                if (fplayer.getRole() == Role.RECRUIT || fplayer.getRole() == Role.NORMAL) {
                                    player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("General.Messages.Not-Mod")));
                                    player.closeInventory();
                                    return;
                                }
                                String warp = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                                faction.removeWarp(warp);
                                player.closeInventory();
                                player.sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-warp.Warp.Warp-Delete")));

                            }
                        }
                    }
                }
            }
       }
    }

    /**
     * Runs for every command a player types, before it is dispatched, and limits setwarp to the
     * faction's unlocked count. Both the full setwarp form and the short sw form are matched, with
     * or without the factions: prefix, as the start of the lowercased message, so any arguments
     * after them do not matter.
     */
    @EventHandler
    public void onSetWarpCommand(PlayerCommandPreprocessEvent e){
        // The faction is looked up before the command text is checked, so this runs for commands
        // unrelated to warps too.
        FPlayer fplayer = FPlayers.getInstance().getByPlayer(e.getPlayer());
        Faction faction = fplayer.getFaction();
        if(e.getMessage().toLowerCase().startsWith("/f setwarp")
                || e.getMessage().toLowerCase().startsWith("/factions setwarp")
                || e.getMessage().toLowerCase().startsWith("/factions:f setwarp")
                || e.getMessage().toLowerCase().startsWith("/factions:factions setwarp")

                || e.getMessage().toLowerCase().startsWith("/f sw")
                || e.getMessage().toLowerCase().startsWith("/factions sw")
                || e.getMessage().toLowerCase().startsWith("/factions:f sw")
                || e.getMessage().toLowerCase().startsWith("/factions:factions sw")){
            // Same per-faction key that onCommand uses to show unlocked slots. A missing key reads
            // as 0, which blocks every setwarp.
            int unlocked = Enable.pl().getConfig().getInt("Upgrade-Storage.Warps." + faction.getId() + ".Unlocked");
            // A count at or above the limit cancels the command before it runs. For example,
            // Unlocked = 3 with 3 warps is blocked, while with 2 warps it goes through and the new
            // warp becomes the third.
            if(faction.getWarps().keySet().size() >= unlocked){
                e.setCancelled(true);
                e.getPlayer().sendMessage(Enable.pl().color(Enable.pl().getConfig().getString("f-upgrades.Menu.Warp-Upgrades.Buy-More-Warps")));
            }
        }
    }

}
