// Stand-in for Brigadier's CommandContext: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.context;

import java.util.Map;

/** The source, the input line and the parsed argument values of one command run. */
public class CommandContext<S> {
	private final S source;
	private final String input;
	private final Map<String, Object> arguments;

	public CommandContext(S source, String input, Map<String, Object> arguments) {
		this.source = source;
		this.input = input;
		this.arguments = Map.copyOf(arguments);
	}

	public S getSource() { return source; }
	public String getInput() { return input; }

	/** The parsed value of a named argument; throws if this branch had no such argument. */
	public <V> V getArgument(String name, Class<V> clazz) {
		Object value = arguments.get(name);
		if (value == null)
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		return clazz.cast(value);
	}
}
