// Stand-in for an economy plug-in behind Vault: balances kept in memory, set by the host.
package standin;

import java.util.HashMap;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public void setBalance(String name, double amount) {
        balances.put(name, amount);
    }

    @Override
    public double getBalance(Player player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    @Override
    public void withdrawPlayer(Player player, double amount) {
        balances.put(player.getName(), getBalance(player) - amount);
    }
}
