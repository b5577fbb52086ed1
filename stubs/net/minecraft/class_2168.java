// Stand-in: CommandSourceStack: the player at the console.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer server, class_3222 player) {
	public MinecraftServer method_9211() { return server; }
	/**
	 * broadcastToOps is ignored; Minecraft also relays such feedback to operators.
	 */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { server.say(feedback.get().toString()); }
	public void method_9213(class_2561 message) { server.say(message.toString()); }
	public class_3218 method_9225() { return server.levels.get(0); }
	public class_3222 method_9207() { return player; }
	public boolean method_9259(int level) { return player.permissionLevel >= level; }
}
