/*
 * Value type holding a generator pattern's name; equal names mean equal patterns.
 */
package eu.norrino.ats.blockgenerator.entity;

import org.jetbrains.annotations.NotNull;

public record GeneratorPattern(@NotNull String name) {
}
