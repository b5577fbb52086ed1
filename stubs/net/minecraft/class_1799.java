// Stand-in: ItemStack.
package net.minecraft;

import java.util.*;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null);
	private final class_1792 item;
	int count = 1;
	private final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1799(class_1792 item) { this.item = item; }
	public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }
	public <T> T method_57379(class_9331<? super T> type, T value) { return (T) components.put(type, value); }
	public boolean method_31574(class_1792 item) { return this.item == item; }
	public void method_7934(int amount) { count -= amount; }
	public boolean method_7960() { return item == null || count <= 0; }
	/**
	 * An empty stack copies to a new object here; Minecraft returns its shared empty stack.
	 */
	public class_1799 method_7972() {
		class_1799 copy = new class_1799(item);
		copy.count = count;
		copy.components.putAll(components);
		return copy;
	}
}
