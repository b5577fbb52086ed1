// Stand-in.
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;
import java.util.stream.IntStream;

public interface Codec<A> {
	Codec<String> STRING = of(String.class);
	Codec<Integer> INT = of(Integer.class);
	Codec<Boolean> BOOL = of(Boolean.class);
	Codec<IntStream> INT_STREAM = of(IntStream.class);

	Object write(DynamicOps<?> ops, A value);
	A read(DynamicOps<?> ops, Object input);

	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return DataResult.of(() -> (T) write(ops, value)); }
	/**
	 * Here any RuntimeException while encoding or decoding becomes an error result; the library
	 * lets such exceptions escape.
	 */
	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return DataResult.of(() -> read(ops, input)); }
	default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		return of((ops, b) -> write(ops, from.apply(b)), (ops, t) -> to.apply(read(ops, t)));
	}
	default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, null); }
	/**
	 * A null default makes the field required here, unlike the library's optionalFieldOf.
	 */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, defaultValue); }

	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
		return of((ops, map) -> {
			Map<String, Object> out = new HashMap<>();
			map.forEach((k, v) -> out.put((String) keys.write(ops, k), values.write(ops, v)));
			return ops.create(out);
		}, (ops, input) -> {
			Map<K, V> map = new HashMap<>();
			ops.get(input, Map.class).forEach((k, v) -> map.put(keys.read(ops, k), values.read(ops, v)));
			return map;
		});
	}

	static <A> Codec<A> of(BiFunction<DynamicOps<?>, A, Object> writer, BiFunction<DynamicOps<?>, Object, A> reader) {
		return new Codec<>() {
			public Object write(DynamicOps<?> ops, A value) { return writer.apply(ops, value); }
			public A read(DynamicOps<?> ops, Object input) { return reader.apply(ops, input); }
		};
	}

	private static <A> Codec<A> of(Class<A> type) {
		return of((ops, value) -> ops.create(value), (ops, input) -> ops.get(input, type));
	}
}
