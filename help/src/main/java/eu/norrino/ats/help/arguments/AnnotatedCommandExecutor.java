/*
 * Base for sub-command classes. AnnotatedCommand builds a new instance for each run through a
 * public constructor that subclasses must declare with CommandSender and the plugin's exact class.
 */
package eu.norrino.ats.help.arguments;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public abstract class AnnotatedCommandExecutor<P extends JavaPlugin> {
	@NotNull
	protected final CommandSender sender;
	@NotNull
	protected final P plugin;

	protected AnnotatedCommandExecutor(@NotNull final CommandSender sender, @NotNull final P plugin) {
		this.sender = sender;
		this.plugin = plugin;
	}
}
