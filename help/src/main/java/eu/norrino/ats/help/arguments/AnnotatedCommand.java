/*
 * Turns a class of annotated public methods into a Bukkit command. The first word picks the
 * sub-command by method name, ignoring case, and per-type mappers convert the later words into
 * that method's parameters. onCommand tries each same-named overload in turn and runs the first
 * one that fits; a failed conversion may select a type fallback method instead. Mappers,
 * completers and listeners are set after construction and read on each command or completion.
 */
package eu.norrino.ats.help.arguments;

import eu.norrino.ats.help.arguments.api.annotation.Argument;
import eu.norrino.ats.help.arguments.api.annotation.Completer;
import eu.norrino.ats.help.arguments.api.annotation.TypeFallback;
import eu.norrino.ats.help.arguments.api.entity.ExecutorType;
import eu.norrino.ats.help.arguments.api.entity.FallbackConstants;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class AnnotatedCommand<P extends JavaPlugin> implements CommandExecutor, TabCompleter {
	private final Map<String, BiFunction<CommandSender, List<String>, List<String>>> argumentCompleters = new HashMap<>();
	/**
	 * Word-to-value converters per parameter type; a null result means the word does not fit.
	 * String and int are built in.
	 */
	private final Map<Class<?>, Function<String, ?>> typeMappers = new HashMap<>();
	private final Map<Class<?>, FallbackConstants> fallbackConstants = new HashMap<>();
	private final Map<Class<?>, List<String>> typeCompleters = new HashMap<>();
	private final Map<Class<?>, Method> fallbacks = new HashMap<>();
	private final Class<? extends AnnotatedCommandExecutor<P>> type;
	private final P plugin;
	private final String name;
	private final List<Method> arguments;
	private Consumer<CommandSender> onUnknownSubCommandExecutionListener;
	private Consumer<CommandSender> onInsufficientPermissionsListener;

	AnnotatedCommand(@NotNull final Class<? extends AnnotatedCommandExecutor<P>> type, @NotNull final P plugin, @NotNull final String name) {
		this.type = type;
		this.plugin = plugin;
		this.name = name;
		typeMappers.put(String.class, word -> word);
		// The pattern allows an optional minus and at most nine digits, so Integer.valueOf cannot
		// overflow; a ten-digit word maps to null.
		typeMappers.put(int.class, word -> word.matches("-?\\d{1,9}") ? Integer.valueOf(word) : null);
		arguments = Arrays.stream(type.getMethods()).filter(method -> method.isAnnotationPresent(Argument.class)).toList();
		for (final Method method : type.getMethods()) {
			final TypeFallback fallback = method.getAnnotation(TypeFallback.class);
			if (fallback != null) {
				fallbacks.put(fallback.value(), method);
			}
		}
	}

	@Override
	public boolean onCommand(@NotNull final CommandSender sender, @NotNull final Command command, @NotNull final String label, @NotNull final String @NotNull [] args) {
		// A bare command lists one usage line per sub-command the sender has permission for.
		if (args.length == 0) {
			sender.sendMessage(arguments.stream()
					.filter(method -> sender.hasPermission(method.getAnnotation(Argument.class).permission()))
					.map(this::usage)
					.collect(Collectors.joining("\n")));
			return true;
		}
		Runnable fallback = () -> onUnknownSubCommandExecutionListener.accept(sender);
		overloads:
		for (final Method method : overloads(args[0])) {
			final Class<?>[] types = method.getParameterTypes();
			final int count = method.isVarArgs() ? types.length - 1 : types.length;
			// count excludes a varargs parameter. With two fixed parameters, args must be exactly
			// 3, as in "status 1 done"; help(String...) accepts "help" alone, which gives an empty
			// array.
			if (method.isVarArgs() ? args.length <= count : args.length != count + 1) {
				continue;
			}
			final Object[] values = new Object[types.length];
			if (method.isVarArgs()) {
				// The words after the fixed ones go in as a String[] and are not mapped.
				values[count] = Arrays.copyOfRange(args, count + 1, args.length);
			}
			for (int i = 0; i < count; i++) {
				final String word = args[i + 1];
				final Method typeFallback = fallbacks.get(types[i]);
				// A type without a mapper gets one that always returns null, which rejects this
				// overload.
				values[i] = typeMappers.getOrDefault(types[i], unmapped -> null).apply(word);
				if (values[i] == null) {
					// Only a type registered with ON_NULL that also has a @TypeFallback method
					// replaces the default outcome. If several fail, the last failure wins, and
					// its method later receives the raw word.
					if (typeFallback != null && fallbackConstants.get(types[i]) == FallbackConstants.ON_NULL) {
						fallback = () -> run(sender, method, typeFallback, word);
					}
					continue overloads;
				}
			}
			run(sender, method, method, values);
			return true;
		}
		fallback.run();
		return true;
	}

	@Override
	@NotNull
	public List<String> onTabComplete(@NotNull final CommandSender sender, @NotNull final Command command, @NotNull final String alias, @NotNull final String @NotNull [] args) {
		// args[0] is the sub-command, so index is the parameter position of the word being typed;
		// -1 means the sub-command name itself.
		final int index = args.length - 2;
		final List<String> before = Arrays.asList(args).subList(0, args.length - 1);
		final Stream<String> values = index < 0
				? arguments.stream().map(Method::getName)
				: overloads(args[0]).stream()
						.map(Method::getParameters)
						.filter(parameters -> index < parameters.length)
						.map(parameters -> parameters[index])
						.flatMap(parameter -> parameter.isAnnotationPresent(Completer.class)
								? argumentCompleters.get(parameter.getAnnotation(Completer.class).value()).apply(sender, before).stream()
								: typeCompleters.getOrDefault(parameter.getType(), List.of()).stream());
		final String typed = args[args.length - 1];
		// Keeps values that start with the typed text, ignoring case, and drops duplicates from
		// overloads that share a name or values.
		return values.filter(value -> value.regionMatches(true, 0, typed, 0, typed.length())).distinct().toList();
	}

	@NotNull
	private List<Method> overloads(final String subCommand) {
		return arguments.stream().filter(method -> method.getName().equalsIgnoreCase(subCommand)).toList();
	}

	private void run(final CommandSender sender, final Method subCommand, final Method method, final Object... values) {
		final Argument argument = subCommand.getAnnotation(Argument.class);
		// The sender type is checked before the permission, so a non-player is refused here even
		// when holding every permission.
		if (argument.executorType() == ExecutorType.PLAYER && !(sender instanceof Player)) {
			sender.sendMessage("Only a player can run this sub-command");
			return;
		}
		if (!sender.hasPermission(argument.permission())) {
			onInsufficientPermissionsListener.accept(sender);
			return;
		}
		try {
			// A new executor is built for each run through its (CommandSender, plugin class)
			// constructor. The values spread into the method's arguments, and the result is cast
			// to String and sent.
			sender.sendMessage((String) method.invoke(type.getConstructor(CommandSender.class, plugin.getClass()).newInstance(sender, plugin), values));
		} catch (final ReflectiveOperationException ex) {
			// Lookup and invocation failures become IllegalStateException, including exceptions
			// thrown by the sub-command itself.
			throw new IllegalStateException(ex);
		}
	}

	@NotNull
	private String usage(final Method method) {
		// Builds, for example, "/atshelp help <String...> §eRequest the help.": the command, the
		// method name, each parameter's simple type name with [] shown as ..., then the
		// description with & turned into §.
		return Stream.concat(Stream.of("/" + name, method.getName()), Arrays.stream(method.getParameterTypes())
						.map(parameterType -> "<" + parameterType.getSimpleName().replace("[]", "...") + ">"))
				.collect(Collectors.joining(" ")) + " " + method.getAnnotation(Argument.class).description().replace('&', '§');
	}

	public void setOnUnknownSubCommandExecutionListener(@NotNull final Consumer<CommandSender> listener) {
		onUnknownSubCommandExecutionListener = listener;
	}

	public void setOnInsufficientPermissionsListener(@NotNull final Consumer<CommandSender> listener) {
		onInsufficientPermissionsListener = listener;
	}

	public void addArgumentCompleter(@NotNull final String completerName, @NotNull final BiFunction<CommandSender, List<String>, List<String>> completer) {
		argumentCompleters.put(completerName, completer);
	}

	public <T> void addTypeMapper(@NotNull final Class<T> mappedType, @NotNull final Function<String, T> mapper, @NotNull final FallbackConstants fallback) {
		typeMappers.put(mappedType, mapper);
		fallbackConstants.put(mappedType, fallback);
	}

	public void addTypeCompleter(@NotNull final Class<?> completedType, @NotNull final List<String> values) {
		typeCompleters.put(completedType, values);
	}
}
