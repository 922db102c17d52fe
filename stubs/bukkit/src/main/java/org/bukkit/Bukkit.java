// Stand-in for Bukkit's static access to the server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server;
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	/**
	 * Always false here; Bukkit reports the server's online-mode setting.
	 */
	public static boolean getOnlineMode() {
		return false;
	}

	public static String getVersion() {
		return "stand-in";
	}

	public static String getName() {
		return "Bukkit stand-in";
	}
}
