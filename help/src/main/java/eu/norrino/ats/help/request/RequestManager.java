/*
 * Creates help requests whose ids come from the injected counter, with status WAITING unless one
 * is given, and turns requests and statuses into chat text with color codes.
 */
package eu.norrino.ats.help.request;

import eu.norrino.ats.help.util.IdProvider;

import lombok.RequiredArgsConstructor;
import org.bukkit.ChatColor;
import org.jetbrains.annotations.NotNull;

@RequiredArgsConstructor
public class RequestManager {

    @NotNull
    private final IdProvider idProvider;

    @NotNull
    public Request createRequest(@NotNull final String message, @NotNull final Status status) {
        return new Request(idProvider.next(), message, status);
    }

    @NotNull
    public Request createRequest(@NotNull final String message) {
        return createRequest(message, Status.WAITING);
    }

    @NotNull
    public String formatStatus(@NotNull final Status status) {
        return status.getColor() + status.name() + ChatColor.RESET;
    }

    @NotNull
    public String format(@NotNull final Request request) {
        // For id 3 this gives aqua "#3", a reset, then ": message [" and the status name in its
        // color; the resets keep both colors out of the text that follows.
        return String.format("%s#%d%s: %s [%s]",
                ChatColor.AQUA, request.getId(), ChatColor.RESET, request.getMessage(), formatStatus(request.getStatus()));
    }
}
