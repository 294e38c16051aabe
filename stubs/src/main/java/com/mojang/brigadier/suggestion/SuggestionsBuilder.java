// Stand-in for Brigadier's SuggestionsBuilder: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Gathers completions for the text of input from start on. */
public class SuggestionsBuilder {
	private final String input;
	private final int start;
	private final List<Suggestion> list = new ArrayList<>();

	public SuggestionsBuilder(String input, int start) {
		this.input = input;
		this.start = start;
	}

	public String getInput() { return input; }
	public String getRemaining() { return input.substring(start); }

	public SuggestionsBuilder suggest(String text) {
		list.add(new Suggestion(text));
		return this;
	}

	public Suggestions build() { return new Suggestions(list); }
	public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
