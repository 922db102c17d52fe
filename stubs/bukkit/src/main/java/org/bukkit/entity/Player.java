// Stand-in for a Bukkit player: prints each message as "[NAME] message" and keeps it.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {
	public final List<String> messages = new ArrayList<>();
	private final UUID id;
	public String name;
	public boolean online;
	public boolean op;

	public Player(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public Player getPlayer() {
		return online ? this : null;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/**
	 * Operators hold every permission here, even ones declared with default false.
	 */
	public boolean hasPermission(String permission) {
		return op || Bukkit.getServer().isDefault(permission);
	}
}
