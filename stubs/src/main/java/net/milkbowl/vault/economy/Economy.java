// Stand-in for the Vault API: the economy service that another plug-in provides.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    double getBalance(Player player);

    void withdrawPlayer(Player player, double amount);
}
