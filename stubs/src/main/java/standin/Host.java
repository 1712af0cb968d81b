// Stand-in for the Minecraft server's start: the example host. It loads the plug-in the way a
// server does (plugin.yml's main class, then onEnable), with an in-memory economy behind Vault and
// a CoreProtect stand-in, and plays the lines it is given: see README.md for what they say.
package standin;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.struct.Role;
import com.massivecraft.factions.util.LazyLocation;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.coreprotect.CoreProtect;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {
    private static final Pattern SETWARP = Pattern.compile("(?i)/(f|factions|factions:f|factions:factions) (setwarp|sw) (\\S+)(?: (\\S+))?");
    public final Server server;
    public final World world;
    public final MemoryEconomy economy = new MemoryEconomy();

    public Host(File dataFolder, PrintStream out) throws Exception {
        server = new Server(out);
        Bukkit.setServer(server);
        Factions.reset();
        Board.reset();
        FPlayers.reset();
        world = server.createWorld("world");
        server.getServicesManager().register(Economy.class, economy);
        server.getPluginManager().addPlugin("CoreProtect", new CoreProtect());
        Map<String, Object> description = new Yaml().load(Host.class.getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(dataFolder);
        server.getPluginManager().addPlugin((String) description.get("name"), plugin);
        // Only init and onEnable run here; a Bukkit server calls the plug-in's onLoad before
        // onEnable.
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File(args.length > 0 ? args[0] : "run/plugins/savagefactions"), System.out);
        System.out.println("[server] plug-in enabled; type lines, see README.md");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                host.line(line);
            } catch (RuntimeException e) {
                System.out.println("[server] line skipped: " + e);
            }
        }
    }

    public Player player(String name) {
        return server.getPlayer(name);
    }

    private Block block(String[] w, int i) {
        return new Block(world, Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    /** Plays one typed line. */
    public void line(String text) {
        text = text.split("#", 2)[0].trim();
        String[] w = text.split("\\s+");
        switch (w[0]) {
            case "":
                return;
            case "faction":
                Faction faction = Factions.getInstance().getOrCreate(w[1]);
                Board.getInstance().claim(new FLocation(world.getName(), Integer.parseInt(w[2]), Integer.parseInt(w[3])), faction);
                return;
            case "enemy":
                Faction a = Factions.getInstance().getOrCreate(w[1]);
                Faction b = Factions.getInstance().getOrCreate(w[2]);
                a.setEnemy(b);
                b.setEnemy(a);
                return;
            case "player":
                Player player = new Player(w[1], block(w, 4).getLocation());
                for (String permission : Arrays.copyOfRange(w, 8, w.length)) {
                    player.denyPermission(permission.substring(1));
                }
                server.addPlayer(player);
                FPlayer fplayer = FPlayers.getInstance().getByPlayer(player);
                if (!w[2].equals("-")) {
                    fplayer.setFaction(Factions.getInstance().getOrCreate(w[2]));
                }
                fplayer.setRole(Role.valueOf(w[3]));
                economy.setBalance(w[1], Double.parseDouble(w[7]));
                return;
            case "place":
                CoreProtect.getInstance().getAPI().logPlacement(w[1], block(w, 2), Material.valueOf(w[5]));
                return;
            case "spawner":
                CreatureSpawner spawner = new CreatureSpawner(block(w, 1), EntityType.valueOf(w[4]));
                // The mob is spawned before the event fires and stays whatever the handlers do;
                // Bukkit fires SpawnerSpawnEvent first, and cancelling it stops the spawn.
                world.spawnEntity(spawner.getBlock().getLocation(), spawner.getSpawnedType());
                call(new SpawnerSpawnEvent(spawner));
                return;
            case "wait":
                for (int i = 0; i < 20 * Integer.parseInt(w[1]); i++) {
                    server.getScheduler().tick();
                }
                return;
            default:
                act(w, text.substring(w[0].length()).trim());
        }
    }

    private void act(String[] w, String rest) {
        Player player = server.getPlayer(w[0]);
        if (player == null) {
            throw new IllegalArgumentException("no such player or line: " + w[0]);
        }
        if (rest.startsWith("/")) {
            command(player, rest);
            return;
        }
        switch (w.length > 1 ? w[1] : "") {
            case "click":
                Inventory open = player.getOpenInventory();
                if (open == null) {
                    throw new IllegalStateException(w[0] + " has no inventory open");
                }
                call(new InventoryClickEvent(player, open, Integer.parseInt(w[2]), ClickType.valueOf(w.length > 3 ? w[3] : "LEFT")));
                return;
            case "look":
                look(player);
                return;
            case "move":
                Location to = block(w, 2).getLocation();
                // Unlike Bukkit's, this move event cannot be cancelled, so the player always ends
                // up at the new block.
                call(new PlayerMoveEvent(player, player.getLocation(), to));
                player.setLocation(to);
                return;
            case "fall":
                EntityDamageEvent damage = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL);
                call(damage);
                player.show(damage.isCancelled() ? "[fall damage cancelled]" : "[fall damage taken]");
                return;
            case "hit":
                call(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, block(w, 2)));
                return;
            case "quit":
                call(new PlayerQuitEvent(player));
                server.removePlayer(player);
                server.out.println("[server] " + w[0] + " left");
                return;
            default:
                // Fired on the line-reading thread, where Bukkit usually fires chat events
                // asynchronously.
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, rest);
                call(chat);
                if (!chat.isCancelled()) {
                    server.out.println("[chat] " + w[0] + ": " + rest);
                }
        }
    }

    /** A typed command: the plug-in's listeners see it first; when none cancels it, it goes on to the server. */
    public void command(Player player, String text) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        call(event);
        if (event.isCancelled()) {
            return;
        }
        Matcher setwarp = SETWARP.matcher(text);
        if (setwarp.matches()) {
            Location at = player.getLocation();
            FPlayers.getInstance().getByPlayer(player).getFaction().setWarp(setwarp.group(3),
                    new LazyLocation(new Location(at.getWorld(), at.getX(), at.getY(), at.getZ())), setwarp.group(4));
            player.sendMessage("Warp " + setwarp.group(3) + " set.");
        } else {
            server.out.println("[server] " + player.getName() + " ran " + text);
        }
    }

    private void look(Player player) {
        Inventory open = player.getOpenInventory();
        if (open == null) {
            player.show("[no inventory open]");
            return;
        }
        for (int slot = 0; slot < open.getSize(); slot++) {
            ItemStack item = open.getItem(slot);
            if (item != null) {
                server.out.println("  " + slot + ": " + item.getType() + ":" + item.getDurability() + " x" + item.getAmount() + " "
                        + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + " " + ChatColor.stripColor(String.valueOf(item.getItemMeta().getLore())));
            }
        }
    }
}
