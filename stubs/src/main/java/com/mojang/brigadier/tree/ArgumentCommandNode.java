// Stand-in for Brigadier's ArgumentCommandNode: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Map;
import java.util.function.Predicate;

/** Parses a value with its ArgumentType and stores it under its name. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final ArgumentType<T> type;
	private final SuggestionProvider<S> customSuggestions;

	public ArgumentCommandNode(String name, ArgumentType<T> type, SuggestionProvider<S> customSuggestions,
			Command<S> command, Predicate<S> requirement) {
		super(name, command, requirement);
		this.type = type;
		this.customSuggestions = customSuggestions;
	}

	public ArgumentType<T> getType() { return type; }
	public SuggestionProvider<S> getCustomSuggestions() { return customSuggestions; }

	@Override
	public boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
		args.put(getName(), type.parse(reader));
		return true;
	}
}
