// Stand-in for Brigadier's CommandSyntaxException: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.exceptions;

/** A command line that does not parse or is refused. */
public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
