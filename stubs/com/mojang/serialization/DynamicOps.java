// Stand-in.
package com.mojang.serialization;

public interface DynamicOps<T> {
	Object create(Object value);
	<V> V get(Object input, Class<V> type);
}
