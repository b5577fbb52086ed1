// Stand-in.
package com.mojang.brigadier.arguments;

public final class StringArgumentType {
	/**
	 * Any token passes; Brigadier's word() allows only unquoted-string characters.
	 */
	public static ArgumentType<String> word() { return text -> text; }
	public static ArgumentType<String> greedyString() {
		return new ArgumentType<>() {
			public String parse(String text) { return text; }
			public boolean greedy() { return true; }
		};
	}
	public static String getString(com.mojang.brigadier.context.CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
}
