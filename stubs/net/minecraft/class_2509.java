// Stand-in: NbtOps.
package net.minecraft;

import java.util.Map;
import java.util.stream.IntStream;

public final class class_2509 implements com.mojang.serialization.DynamicOps<Object> {
	public static final class_2509 field_11560 = new class_2509();

	public Object create(Object value) {
		if (value instanceof IntStream s) return s.toArray();
		if (!(value instanceof Map<?, ?> map)) return value;
		class_2487 tag = new class_2487();
		map.forEach((k, v) -> tag.put((String) k, v));
		return tag;
	}
	public <V> V get(Object input, Class<V> type) {
		Object value = input instanceof int[] a ? IntStream.of(a) : input;
		if (!type.isInstance(value)) throw new IllegalStateException("Not a " + type.getSimpleName());
		return type.cast(value);
	}
}
