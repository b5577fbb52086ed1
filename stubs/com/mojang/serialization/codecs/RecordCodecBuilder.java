// Stand-in.
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;
import java.util.*;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }

	public interface F3<A, B, C, R> { R apply(A a, B b, C c); }
	public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }
	public interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

	public static final class Instance<O> {
		public Group<O> group(RecordCodecBuilder<O, ?>... fields) { return new Group<>(fields); }
	}

	public record Group<O>(RecordCodecBuilder<O, ?>[] fields) {
		/**
		 * Only three to five fields fit here; the library's builder accepts up to sixteen.
		 */
		public <A, B, C> Codec<O> apply(Instance<O> i, F3<A, B, C, O> f) { return codec(v -> f.apply((A) v[0], (B) v[1], (C) v[2])); }
		public <A, B, C, D> Codec<O> apply(Instance<O> i, F4<A, B, C, D, O> f) { return codec(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3])); }
		public <A, B, C, D, E> Codec<O> apply(Instance<O> i, F5<A, B, C, D, E, O> f) { return codec(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4])); }

		Codec<O> codec(Function<Object[], O> constructor) {
			return Codec.of((ops, value) -> {
				Map<String, Object> out = new HashMap<>();
				for (RecordCodecBuilder<O, ?> f : fields) ((MapCodec<Object>) f.field).write(ops, f.getter.apply(value), out);
				return ops.create(out);
			}, (ops, input) -> constructor.apply(Arrays.stream(fields).map(f -> f.field.read(ops, ops.get(input, Map.class))).toArray()));
		}
	}
}
