// Stand-in.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

	public int execute(String input, S source) throws CommandSyntaxException {
		HashMap<String, Object> arguments = new HashMap<>();
		ArgumentBuilder<S, ?> node = root;
		while (node != null && !input.isEmpty()) {
			var children = node.children;
			node = null;
			// Takes the first fitting child in registration order, and a failing argument parse
			// throws at once, whereas Brigadier tries all children.
			for (ArgumentBuilder<S, ?> child : children) {
				String word = child.type != null && child.type.greedy() ? input : input.split(" ")[0];
				if (!child.requirement.test(source)) continue;
				if (child.type != null) arguments.put(child.name, child.type.parse(word));
				else if (!word.equals(child.name)) continue;
				node = child;
				input = input.substring(Math.min(word.length() + 1, input.length()));
				break;
			}
		}
		if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
		return node.command.run(new CommandContext<>(source, arguments));
	}
}
