/*
 * Immutable value pairing a generator pattern with the world block it occupies.
 */
package eu.norrino.ats.blockgenerator.entity;

import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;

public record Generator(@NotNull GeneratorPattern pattern, @NotNull Block block) {
}
