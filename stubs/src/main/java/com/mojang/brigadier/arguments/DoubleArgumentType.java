// Stand-in for Brigadier's DoubleArgumentType: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A double, optionally with a lower bound. */
public class DoubleArgumentType implements ArgumentType<Double> {
	private final double min;

	private DoubleArgumentType(double min) {
		this.min = min;
	}

	public static DoubleArgumentType doubleArg() { return new DoubleArgumentType(-Double.MAX_VALUE); }
	public static DoubleArgumentType doubleArg(double min) { return new DoubleArgumentType(min); }

	public static double getDouble(CommandContext<?> ctx, String name) {
		return ctx.getArgument(name, Double.class);
	}

	@Override
	public Double parse(StringReader reader) throws CommandSyntaxException {
		double value = reader.readDouble();
		if (value < min)
			throw new CommandSyntaxException("Double must not be less than " + min + ", found " + value);
		return value;
	}
}
