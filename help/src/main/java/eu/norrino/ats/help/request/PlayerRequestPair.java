/*
 * Pairs a RequestPlayer with one Request; Lombok's @Data adds the constructor, getters and
 * equality.
 */
package eu.norrino.ats.help.request;

import lombok.Data;
import org.jetbrains.annotations.NotNull;

@Data
public final class PlayerRequestPair {

    @NotNull
    private final RequestPlayer requestPlayer;

    @NotNull
    private final Request request;

}
