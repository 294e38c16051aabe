// Stand-in for Brigadier's RootCommandNode: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import java.util.Map;

/** The nameless top of the tree; it only holds the registered commands. */
public class RootCommandNode<S> extends CommandNode<S> {
	public RootCommandNode() {
		super("", null, s -> true);
	}

	@Override
	public boolean parse(StringReader reader, Map<String, Object> args) {
		return false;
	}
}
