// Stand-in.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.*;

public interface CommandRegistrationCallback {
	Event<CommandRegistrationCallback> EVENT = new Event<>(all -> (d, access, env) -> all.forEach(h -> h.register(d, access, env)));

	void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
