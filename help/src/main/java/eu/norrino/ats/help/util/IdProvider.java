/*
 * Hands out increasing ids from zero or a given start, returning each value before incrementing.
 */
package eu.norrino.ats.help.util;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
public class IdProvider {
    private long counter;

    public long next() {
        return counter++;
    }
}
