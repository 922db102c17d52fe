/*
 * Bukkit plugin that keeps every player's help requests in memory and stores them as JSON in
 * requests.json inside the data folder. On enable it loads that file, seeds the RequestManager's
 * IdProvider with the highest stored id plus one, and registers HelpCommand along with its
 * completers and Status mapper. The list is written back on disable and, when backup-frequency is
 * positive, on a repeating timer. msg builds colored chat text from the messages section of the
 * config.
 */
package eu.norrino.ats.help;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import eu.norrino.ats.help.arguments.AnnotatedCommand;
import eu.norrino.ats.help.arguments.CommandManager;
import eu.norrino.ats.help.arguments.api.entity.FallbackConstants;
import org.bstats.bukkit.Metrics;
import eu.norrino.ats.help.request.Request;
import eu.norrino.ats.help.request.RequestManager;
import eu.norrino.ats.help.request.RequestPlayer;
import eu.norrino.ats.help.request.Status;
import eu.norrino.ats.help.util.IdProvider;
import eu.norrino.ats.help.util.OfflinePlayerAdapter;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HelpPlugin extends JavaPlugin {
	private static final String EMPTY_STRING = "";
	private final Path requestsFile = Paths.get(getDataFolder().toString(), "requests.json");
	/**
	 * Live list shared with HelpCommand through getPlayers; its changes are what save writes out.
	 */
	private final List<RequestPlayer> players = new ArrayList<>();
	private RequestManager requestManager;
	@NotNull
	private final Gson gson = new GsonBuilder()
			.registerTypeHierarchyAdapter(OfflinePlayer.class, new OfflinePlayerAdapter(this))
			.setPrettyPrinting()
			.create();

	@Override
	public void onEnable() {
		saveDefaultConfig();

		// Loading must run first so new ids follow the stored ones: if the highest stored id is
		// 41, IdProvider is given 42.
		final long lastUsedId = load();
		requestManager = new RequestManager(new IdProvider(lastUsedId + 1));

		setupCommand();
		// The value is in seconds, and the scheduler counts 20 ticks per second: 30 gives a first
		// run and period of 600 ticks, while 0 or below disables backups.
		final int time = getConfig().getInt("backup-frequency");
		if (time > 0) {
			Bukkit.getScheduler().scheduleSyncRepeatingTask(this, this::save, 20L * time, 20L * time);
		}
		new Metrics(this, 10699);
	}

	@Override
	public void onDisable() {
		save();
	}

	private void setupCommand() {
		final AnnotatedCommand<HelpPlugin> commandExecutor = CommandManager.registerCommand(HelpCommand.class, this);
		commandExecutor.setOnUnknownSubCommandExecutionListener(sender -> sender.sendMessage("Unknown sub-command"));
		commandExecutor.setOnInsufficientPermissionsListener(sender -> sender.sendMessage(msg("noPerms", true)));
		// Offers every existing request id as text, across all players.
		commandExecutor.addArgumentCompleter("anyRequestId", (sender, args) -> getPlayers().stream()
				.map(RequestPlayer::getRequests)
				.flatMap(Collection::stream)
				.map(Request::getId)
				.map(String::valueOf)
				.collect(Collectors.toList()));

		// Uses the same rounding as listRequests: 12 requests give 3 pages, so "1", "2" and "3"
		// are offered.
		commandExecutor.addArgumentCompleter("pagesCount", (sender, args) -> Stream.iterate(1, i -> i + 1)
				.limit(Math.max(1, (getRequestsCount() + 4) / 5))
				.map(String::valueOf)
				.toList());
		// The status name is taken from the last argument; an unknown name maps to null, matches
		// no request and still yields the single page "1".
		commandExecutor.addArgumentCompleter("pagesStatusCount", (sender, args) -> Stream.iterate(1, i -> i + 1)
				.limit(Math.max(1, (getRequestsCount(mapNameToStatus(args.get(args.size() - 1))) + 4) / 5))
				.map(String::valueOf)
				.toList());

		// Status arguments are matched by name ignoring case, and unknown names become null.
		commandExecutor.addTypeMapper(Status.class, this::mapNameToStatus, FallbackConstants.ON_NULL);

		commandExecutor.addTypeCompleter(Status.class, Arrays.stream(Status.values()).map(Enum::name).toList());
	}

	/**
	 * Rewrites the whole file from the in-memory list with tab indentation, creating it first if
	 * absent; an IOException is only printed.
	 */
	private void save() {
		try {
			if (!Files.exists(requestsFile)) {
				Files.createFile(requestsFile);
			}
			final JsonWriter jsonWriter = gson.newJsonWriter(new PrintWriter(requestsFile.toFile()));
			jsonWriter.setIndent("\t");
			gson.toJson(players.toArray(RequestPlayer[]::new), RequestPlayer[].class, jsonWriter);
			jsonWriter.close();
		} catch (final IOException ex) {
			//noinspection CallToPrintStackTrace
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the highest id found, or 0 when nothing is loaded; a missing or unreadable file
	 * leaves the list empty and also returns 0.
	 */
	private long load() {
		try (final Reader reader = new FileReader(requestsFile.toFile())) {
			players.addAll(Arrays.asList(gson.fromJson(reader, RequestPlayer[].class)));
			getLogger().info("Successfully loaded players' requests");
		} catch (final IOException ex) {
			Bukkit.getLogger().throwing(getClass().getName(), "load", ex);
			return 0;
		}
		return players.stream()
				.map(RequestPlayer::getRequests)
				.flatMap(Collection::stream)
				.mapToLong(Request::getId)
				.max()
				.orElse(0);
	}

	@NotNull
	String msg(@NotNull final String path, final boolean error) {
		// The error prefix, when asked for, is joined before the message, then every '&' becomes
		// the section sign used for colour codes and a reset code is appended.
		return ((error ? getConfig().getString("messages.errorMsg") : EMPTY_STRING) + getConfig().getString("messages." + path)).replace('&', '§') + ChatColor.RESET;
	}

	public long getRequestsCount() {
		return players.stream().map(RequestPlayer::getRequests).mapToLong(Collection::size).sum();
	}

	/**
	 * A null status matches no request, since equals(null) is false, so the count is 0.
	 */
	public long getRequestsCount(@Nullable final Status status) {
		return players.stream()
				.map(RequestPlayer::getRequests)
				.flatMap(Collection::stream)
				.filter(request -> request.getStatus().equals(status))
				.count();
	}

	@Nullable
	private Status mapNameToStatus(@NotNull final String name) {
		try {
			return Status.valueOf(name.toUpperCase());
		} catch (final IllegalArgumentException ex) {
			return null;
		}
	}

	@NotNull
	public RequestPlayer getRequestPlayer(@NotNull final OfflinePlayer player) {
		final Optional<RequestPlayer> playerOptional = players.stream()
				.filter(requestPlayer -> requestPlayer.getOfflinePlayer().equals(player))
				.findAny();
		if (playerOptional.isPresent()) {
			return playerOptional.get();
		}
		final RequestPlayer requestPlayer = new RequestPlayer(player);
		players.add(requestPlayer);
		return requestPlayer;
	}

	public List<RequestPlayer> getPlayers() {
		return players;
	}

	public RequestManager getRequestManager() {
		return requestManager;
	}
}
