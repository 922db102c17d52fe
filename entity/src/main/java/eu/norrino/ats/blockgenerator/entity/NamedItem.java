/*
 * Immutable value pairing a name string with an item stack, both marked non-null.
 */
package eu.norrino.ats.blockgenerator.entity;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public record NamedItem(@NotNull String name, @NotNull ItemStack itemStack) {
}
