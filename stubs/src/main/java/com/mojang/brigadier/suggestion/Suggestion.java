// Stand-in for Brigadier's Suggestion: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.suggestion;

public class Suggestion {
	private final String text;

	public Suggestion(String text) {
		this.text = text;
	}

	public String getText() { return text; }
}
