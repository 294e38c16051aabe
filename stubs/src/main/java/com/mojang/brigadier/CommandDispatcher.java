// Stand-in for Brigadier's CommandDispatcher: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses, runs and completes space-separated command lines. */
public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public RootCommandNode<S> getRoot() { return root; }

	/** Adds a top-level literal; one of a name already present has its children merged in. */
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return (LiteralCommandNode<S>) root.getChild(node.getName());
	}

	public ParseResults<S> parse(String input, S source) {
		Map<String, Object> args = new HashMap<>();
		try {
			CommandNode<S> end = walk(root, new StringReader(input), source, args, true);
			return new ParseResults<>(input, source, new CommandContext<>(source, input, args), end.getCommand(), null);
		} catch (CommandSyntaxException e) {
			return new ParseResults<>(input, source, null, null, e);
		}
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.error != null)
			throw parse.error;
		return parse.command.run(parse.context);
	}

	/** Completions for the word after the last space, under the node the text before it reaches. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		String input = parse.input;
		int start = input.lastIndexOf(' ') + 1;
		String partial = input.substring(start);
		List<Suggestion> out = new ArrayList<>();
		try {
			Map<String, Object> args = new HashMap<>();
			CommandNode<S> node = start == 0 ? root
					: walk(root, new StringReader(input.substring(0, start - 1)), parse.source, args, false);
			CommandContext<S> ctx = new CommandContext<>(parse.source, input, args);
			for (CommandNode<S> child : node.getChildren()) {
				if (!child.canUse(parse.source))
					continue;
				if (child instanceof LiteralCommandNode && child.getName().startsWith(partial))
					out.add(new Suggestion(child.getName()));
				if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null)
					out.addAll(arg.getCustomSuggestions().getSuggestions(ctx, new SuggestionsBuilder(input, start)).join().getList());
			}
		} catch (CommandSyntaxException e) {
			// The text before the partial word leads nowhere: nothing to suggest.
		}
		return CompletableFuture.completedFuture(new Suggestions(out));
	}

	private static CommandSyntaxException unknown() {
		return new CommandSyntaxException("Unknown or incomplete command");
	}

	/**
	 * Matches the rest of the reader below node, filling args, and returns the node where the line
	 * ends. A branch that fails is dropped; if exactly one candidate branch failed its error is
	 * rethrown, otherwise the line is unknown.
	 */
	private CommandNode<S> walk(CommandNode<S> node, StringReader r, S source, Map<String, Object> args,
			boolean needCommand) throws CommandSyntaxException {
		if (!r.canRead()) {
			if (needCommand && node.getCommand() == null)
				throw unknown();
			return node;
		}
		if (node != root && (r.read() != ' ' || !r.canRead()))
			throw unknown();
		int start = r.getCursor();
		List<CommandSyntaxException> errors = new ArrayList<>();
		for (CommandNode<S> child : node.getChildren()) {
			if (!child.canUse(source))
				continue;
			r.setCursor(start);
			Map<String, Object> branch = new HashMap<>(args);
			try {
				if (!child.parse(r, branch))
					continue;
				CommandNode<S> end = walk(child, r, source, branch, needCommand);
				args.putAll(branch);
				return end;
			} catch (CommandSyntaxException e) {
				errors.add(e);
			}
		}
		throw errors.size() == 1 ? errors.get(0) : unknown();
	}
}
