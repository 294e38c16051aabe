// Stand-in for Brigadier's ParseResults: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The outcome of parsing one line: the context and command reached, or the error met. */
public class ParseResults<S> {
	final String input;
	final S source;
	final CommandContext<S> context;
	final Command<S> command;
	final CommandSyntaxException error;

	ParseResults(String input, S source, CommandContext<S> context, Command<S> command, CommandSyntaxException error) {
		this.input = input;
		this.source = source;
		this.context = context;
		this.command = command;
		this.error = error;
	}

	/** The context built, or null when the line did not parse. */
	public CommandContext<S> getContext() { return context; }
}
