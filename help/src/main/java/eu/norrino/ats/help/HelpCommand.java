/*
 * Implements the subcommands of the atshelp command, each returning the text sent back to the
 * sender. Requests live in per-player RequestPlayer entries held by the plugin; the plugin also
 * supplies the config messages and the RequestManager used for formatting and creating requests.
 * The status and list commands flatten every player's requests into one stream, pairing each
 * request with its owner. The paged list overloads all end in listRequests, which slices five
 * requests per page.
 */
package eu.norrino.ats.help;

import eu.norrino.ats.help.arguments.AnnotatedCommandExecutor;
import eu.norrino.ats.help.arguments.api.annotation.Argument;
import eu.norrino.ats.help.arguments.api.annotation.BaseCommand;
import eu.norrino.ats.help.arguments.api.annotation.Completer;
import eu.norrino.ats.help.arguments.api.annotation.TypeFallback;
import eu.norrino.ats.help.arguments.api.entity.ExecutorType;
import eu.norrino.ats.help.request.PlayerRequestPair;
import eu.norrino.ats.help.request.Request;
import eu.norrino.ats.help.request.RequestPlayer;
import eu.norrino.ats.help.request.Status;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

@BaseCommand("atshelp")
public class HelpCommand extends AnnotatedCommandExecutor<HelpPlugin> {
	/**
	 * Placeholder tokens filled in by several messages below; each is replaced with every
	 * occurrence in the message text.
	 */
	private static final String PLACEHOLDER_STATUS = "%status%";
	private static final String PLACEHOLDER_ID = "%id%";

	public HelpCommand(@NotNull final CommandSender sender, @NotNull final HelpPlugin plugin) {
		super(sender, plugin);
	}

	@Argument(executorType = ExecutorType.PLAYER, permission = "ats.help.info", description = "&eCheck status of your requests.")
	@NotNull
	public String info() {
		// The cast relies on the PLAYER executor type, and getRequestPlayer adds a new empty entry
		// for a player who has none, so this check can grow the player list.
		final RequestPlayer player = plugin.getRequestPlayer((Player) sender);
		if (player.getRequests().isEmpty()) {
			return plugin.msg("noProblems", false);
		}

		final StringBuilder builder = new StringBuilder();
		for (final Request request : player.getRequests()) {
			builder.append(plugin.getRequestManager().format(request)).append("\n");
		}
		return builder.toString();
	}

	@TypeFallback(Status.class)
	@NotNull
	public String status(@NotNull final String status) {
		// Shown when the given text is not a known Status: it echoes that text and lists every
		// status, formatted and joined with ", ".
		final String statuses = Stream.of(Status.values())
				.map(plugin.getRequestManager()::formatStatus)
				.collect(Collectors.joining(", "));
		// Passing true makes msg prepend the configured error prefix.
		return plugin.msg("wrongStatus", true)
				.replace(PLACEHOLDER_STATUS, status)
				.replace("%statuses%", statuses);
	}

	@Argument(executorType = ExecutorType.PLAYER, permission = "ats.help.status", description = "&eSet the status of certain request.")
	@NotNull
	public String status(@Completer("anyRequestId") final int id, @NotNull final Status status) {
		// A negative id cannot match, so it gets the not-found message without scanning.
		if (id < 0) {
			return plugin.msg("noRequest", true);
		}
		// Searches all players in list order and keeps the first request with this id, together
		// with its owner.
		final PlayerRequestPair result = plugin.getPlayers().stream()
				.flatMap(requestPlayer -> requestPlayer.getRequests().stream()
						.filter(request -> request.getId() == id)
						.map(request -> new PlayerRequestPair(requestPlayer, request)))
				.findFirst()
				.orElse(null);
		if (result == null) {
			return plugin.msg("noRequest", true);
		}
		result.getRequest().setStatus(status);
		// The owner is told only when online, because getPlayer yields null for an offline player
		// and the Optional then stays empty.
		Optional.of(result)
				.map(PlayerRequestPair::getRequestPlayer)
				.map(RequestPlayer::getOfflinePlayer)
				.map(OfflinePlayer::getPlayer)
				.ifPresent(player -> player.sendMessage(
						plugin.msg("yoursChanged", false)
								.replace(PLACEHOLDER_ID, String.valueOf(result.getRequest().getId()))
								.replace(PLACEHOLDER_STATUS, plugin.getRequestManager().formatStatus(status))));
		return plugin.msg("successStatus", false)
				.replace(PLACEHOLDER_STATUS, plugin.getRequestManager().formatStatus(status))
				.replace(PLACEHOLDER_ID, String.valueOf(result.getRequest().getId()));
	}

	@Argument(executorType = ExecutorType.PLAYER, permission = "ats.help.list", description = "&eShow current requests list.")
	@NotNull
	public String list() {
		// With no page given, page 1 is shown.
		return list(1);
	}

	@Argument(executorType = ExecutorType.PLAYER, permission = "ats.help.list", description = "&eShow current requests list of given status.")
	@NotNull
	public String list(@NotNull final Status status) {
		return list(status, 1);
	}

	@Argument(executorType = ExecutorType.PLAYER, permission = "ats.help.list", description = "&eShow current requests list's page.")
	@NotNull
	public String list(@Completer("pagesCount") final int number) {
		// All requests of all players, kept in player order, each paired with its owner.
		final List<PlayerRequestPair> list = plugin.getPlayers().stream()
				.flatMap(requestPlayer -> requestPlayer.getRequests().stream()
						.map(request -> new PlayerRequestPair(requestPlayer, request)))
				.toList();
		return listRequests(number, list);
	}

	@Argument(executorType = ExecutorType.PLAYER, permission = "ats.help.list", description = "&eShow current requests list's of given type page.")
	@NotNull
	public String list(@NotNull final Status status, @Completer("pagesStatusCount") final int number) {
		// Same as above but keeps only requests whose status equals the given one.
		final List<PlayerRequestPair> list = plugin.getPlayers().stream()
				.flatMap(requestPlayer -> requestPlayer.getRequests().stream()
						.filter(request -> request.getStatus().equals(status))
						.map(request -> new PlayerRequestPair(requestPlayer, request)))
				.toList();
		return listRequests(number, list);
	}

	@NotNull
	private String listRequests(final int number, @NotNull final List<PlayerRequestPair> list) {
		// Five requests per page: page 3 starts at index 10. A number of 0 or below clamps to 0
		// and shows as page 1. maxPages rounds up and is at least 1: 0 requests give 1 page, 10
		// requests give 2.
		final int start = Math.max(5 * number - 5, 0);
		final int maxPages = Math.max(1, (list.size() + 4) / 5);
		final int currentPage = start / 5 + 1;
		// For example 7 requests give 2 pages, so asking for page 3 yields the page error naming
		// 3.
		if (currentPage > maxPages) {
			return plugin.msg("pagesError", true).replace("%number%", String.valueOf(currentPage));
		}
		final String message = plugin.msg("header", false) + "\n"
				+ plugin.msg("count", false).replace("%count%", String.valueOf(list.size())) + "\n"
				+ plugin.msg("currentPage", false).replace("%page%", String.valueOf(currentPage)).replace("%pages%", String.valueOf(maxPages)) + "\n";
		// With no requests only the header, count and page lines are sent.
		if (list.isEmpty()) {
			return message;
		}
		// Joins the page's up-to-five lines, owner name then formatted request, each followed by a
		// newline; the stream is sequential, so only the accumulator runs.
		final StringBuilder builder = list.stream()
				.skip(start)
				.limit(5)
				.map(playerRequestPair -> playerRequestPair.getRequestPlayer().getOfflinePlayer().getName()
						+ plugin.getRequestManager().format(playerRequestPair.getRequest()))
				.reduce(new StringBuilder(), (stringBuilder, line) -> stringBuilder.append(line).append("\n"), (s1, s2) -> s1.append(s2).append("\n"));
		// strip the trailing newline
		return message + builder.reverse().delete(0, 1).reverse();
	}

	@Argument(executorType = ExecutorType.PLAYER, permission = "ats.help.ask", description = "&eRequest the help.")
	@NotNull
	public String help(@NotNull final String @NotNull ... values) {
		// An empty argument list gives the no-text error and creates no request.
		if (values.length == 0) {
			return plugin.msg("noText", true);
		}
		final RequestPlayer requestPlayer = plugin.getRequestPlayer((Player) sender);
		// The words are joined with single spaces into the request text and appended to the
		// sender's own list, which creates the sender's entry if needed.
		requestPlayer.getRequests()
				.add(plugin.getRequestManager().createRequest(String.join(" ", values)));
		return plugin.msg("successSend", false);
	}
}
