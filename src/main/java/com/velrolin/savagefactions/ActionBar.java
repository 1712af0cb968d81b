package com.velrolin.savagefactions;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Shows a message, with its colour codes, on a player's action bar.
 */
public class ActionBar {

    public void Actionbar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Enable.pl().color(message)));
    }
}
