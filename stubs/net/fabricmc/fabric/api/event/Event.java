// Stand-in.
package net.fabricmc.fabric.api.event;

import java.util.*;
import java.util.function.Function;

public final class Event<T> {
	private final List<T> handlers = new ArrayList<>();
	private final T invoker;

	public Event(Function<List<T>, T> invoker) { this.invoker = invoker.apply(handlers); }
	public void register(T handler) { handlers.add(handler); }
	public T invoker() { return invoker; }
}
