// Stand-in for Brigadier's LiteralCommandNode: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import java.util.Map;
import java.util.function.Predicate;

/** Matches its name as a whole word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(literal, command, requirement);
	}

	@Override
	public boolean parse(StringReader reader, Map<String, Object> args) {
		String line = reader.getString();
		int end = line.indexOf(' ', reader.getCursor());
		end = end < 0 ? line.length() : end;
		if (!line.substring(reader.getCursor(), end).equals(getName()))
			return false;
		reader.setCursor(end);
		return true;
	}
}
