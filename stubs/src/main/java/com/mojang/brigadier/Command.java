// Stand-in for Brigadier's Command: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
	int run(CommandContext<S> ctx) throws CommandSyntaxException;
}
