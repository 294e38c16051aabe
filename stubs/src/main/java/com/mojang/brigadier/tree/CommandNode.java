// Stand-in for Brigadier's CommandNode: a plain replacement of the host library, not part of the mod.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A node of the command tree: a name, an optional command, a requirement and named children. */
public abstract class CommandNode<S> {
	private final String name;
	private Command<S> command;
	private final Predicate<S> requirement;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
		this.name = name;
		this.command = command;
		this.requirement = requirement;
	}

	public String getName() { return name; }
	public Command<S> getCommand() { return command; }
	public Predicate<S> getRequirement() { return requirement; }
	public boolean canUse(S source) { return requirement.test(source); }
	public CommandNode<S> getChild(String name) { return children.get(name); }

	/** The children, literals first, each group in the order added. */
	public Collection<CommandNode<S>> getChildren() {
		List<CommandNode<S>> list = new ArrayList<>(children.values());
		list.sort((a, b) -> Boolean.compare(a instanceof ArgumentCommandNode, b instanceof ArgumentCommandNode));
		return list;
	}

	/** Adds a child; one whose name is taken merges its command and children into the existing one. */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> old = children.get(node.getName());
		if (old == null) {
			children.put(node.getName(), node);
			return;
		}
		if (node.command != null)
			old.command = node.command;
		for (CommandNode<S> child : node.children.values())
			old.addChild(child);
	}

	/**
	 * Reads this node's word at the reader's cursor, storing any value into args. Returns false when
	 * the word is not this node's; throws when it is but its value is bad.
	 */
	public abstract boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException;
}
