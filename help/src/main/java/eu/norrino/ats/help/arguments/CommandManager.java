/*
 * Registers an executor class. The name in its @BaseCommand picks the plugin.yml command, and one
 * AnnotatedCommand becomes both that command's executor and its tab completer. Listeners, mappers
 * and completers are set later through the returned object.
 */
package eu.norrino.ats.help.arguments;

import eu.norrino.ats.help.arguments.api.annotation.BaseCommand;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public final class CommandManager {
	@NotNull
	public static <P extends JavaPlugin> AnnotatedCommand<P> registerCommand(@NotNull final Class<? extends AnnotatedCommandExecutor<P>> type, @NotNull final P plugin) {
		final String name = type.getAnnotation(BaseCommand.class).value();
		final AnnotatedCommand<P> command = new AnnotatedCommand<>(type, plugin, name);
		// Fails when plugin.yml declares no command with that name.
		final PluginCommand pluginCommand = Objects.requireNonNull(plugin.getCommand(name));
		pluginCommand.setExecutor(command);
		pluginCommand.setTabCompleter(command);
		return command;
	}
}
