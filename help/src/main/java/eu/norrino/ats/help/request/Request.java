/*
 * A help request with a fixed id and message and a changeable status; Lombok generates accessors,
 * setStatus, equality and the constructor.
 */
package eu.norrino.ats.help.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.jetbrains.annotations.NotNull;

@Data
@AllArgsConstructor
public final class Request {

    private final long id;

    @NotNull
    private final String message;

    @NotNull
    private Status status;

}
