/*
 * Request states, each with the chat colour it is shown in; Lombok adds getColor and the
 * constructor.
 */
package eu.norrino.ats.help.request;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.bukkit.ChatColor;
import org.jetbrains.annotations.NotNull;

@Getter
@RequiredArgsConstructor
public enum Status {
    WAITING(ChatColor.YELLOW),
    IN_PROGRESS(ChatColor.GOLD),
    DONE(ChatColor.GREEN);

    @NotNull
    private final ChatColor color;
}
