// Stand-in for Brigadier's StringReader: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command line. */
public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public String getString() { return string; }
	public int getCursor() { return cursor; }
	public void setCursor(int cursor) { this.cursor = cursor; }
	public boolean canRead(int length) { return cursor + length <= string.length(); }
	public boolean canRead() { return canRead(1); }
	public char peek() { return string.charAt(cursor); }
	public void skip() { cursor++; }
	public char read() { return string.charAt(cursor++); }
	public String getRemaining() { return string.substring(cursor); }

	public void skipWhitespace() {
		while (canRead() && Character.isWhitespace(peek()))
			skip();
	}

	private String readWhile(String extra) {
		int start = cursor;
		while (canRead() && (Character.isDigit(peek()) || extra.indexOf(peek()) >= 0))
			skip();
		return string.substring(start, cursor);
	}

	/** Reads a run of the characters 0-9 A-Z a-z _ - . + (possibly empty). */
	public String readUnquotedString() {
		return readWhile("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_-.+");
	}

	public double readDouble() throws CommandSyntaxException {
		int start = cursor;
		String n = readWhile(".-");
		if (n.isEmpty())
			throw new CommandSyntaxException("Expected double");
		try {
			return Double.parseDouble(n);
		} catch (NumberFormatException e) {
			cursor = start;
			throw new CommandSyntaxException("Invalid double '" + n + "'");
		}
	}
}
