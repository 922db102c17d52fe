// Stand-in for the Minecraft server: runs the plug-in of plugin.yml on one thread and reads console lines.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public class Server implements BukkitScheduler {
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final Map<UUID, Player> players = new HashMap<>();
	private final File folder;
	private JavaPlugin plugin;
	private int tasks;

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public static void main(String[] args) {
		Server server = new Server(new File("."));
		server.enable();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			try {
				server.console(in.nextLine());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.disable();
		System.exit(0);
	}

	private <T> T sync(Callable<T> task) {
		try {
			return thread.submit(task).get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void enable() {
		sync(() -> {
			plugin = (JavaPlugin) Class.forName(new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")).getMain())
					.getConstructor().newInstance();
			plugin.setEnabled(true);
			return null;
		});
	}

	public void disable() {
		sync(() -> {
			plugin.setEnabled(false);
			return null;
		});
		thread.shutdownNow();
	}

	public String console(String line) {
		String[] words = line.split(" ", 3);
		String out = sync(() -> {
			if (words[0].equals("op")) {
				player(words[1]).op = true;
				return "Made " + words[1] + " a server operator";
			}
			if (!words[0].equals("tab")) {
				dispatchCommand(online(words[0]), line.substring(words[0].length() + 1));
				return null;
			}
			String[] args = words[2].split(" ", -1);
			return String.join(" ", plugin.getCommand(args[0]).tabComplete(online(words[1]), args[0], Arrays.copyOfRange(args, 1, args.length)));
		});
		if (out != null) {
			System.out.println(out);
		}
		return out;
	}

	private Player online(String name) {
		Player player = player(name);
		player.online = true;
		return player;
	}

	public Player player(String name) {
		Player player = (Player) getOfflinePlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		player.name = name;
		return player;
	}

	/**
	 * Any UUID yields a Player that is kept and reused; Bukkit returns a Player only for someone
	 * who is online.
	 */
	public OfflinePlayer getOfflinePlayer(UUID id) {
		return players.computeIfAbsent(id, Player::new);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values().stream().filter(player -> player.online).toList();
	}

	/**
	 * Only a literal true default grants the permission; Bukkit also knows op and not op defaults.
	 */
	public boolean isDefault(String permission) {
		Map<?, ?> declared = (Map<?, ?>) plugin.getDescription().getPermissions().get(permission);
		return declared != null && Boolean.TRUE.equals(declared.get("default"));
	}

	public File getWorldContainer() {
		return folder;
	}

	/**
	 * Only the loaded plug-in's commands are found, without Bukkit's built-in commands or aliases.
	 */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] args = line.split(" ");
		PluginCommand command = plugin.getCommand(args[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		thread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		thread.execute(task);
		return new BukkitTask() { };
	}
}
