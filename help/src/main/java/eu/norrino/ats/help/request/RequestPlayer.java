/*
 * Pairs an offline player with their request list, which starts empty and, being final, is changed
 * in place rather than reassigned.
 */
package eu.norrino.ats.help.request;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

@Data
public final class RequestPlayer {

    @NotNull
    private final OfflinePlayer offlinePlayer;

    @NotNull
    private final List<Request> requests = new ArrayList<>();

}
