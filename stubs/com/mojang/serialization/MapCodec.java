// Stand-in.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;

public record MapCodec<A>(String name, Codec<A> codec, A defaultValue) {
	public <O> RecordCodecBuilder<O, A> forGetter(java.util.function.Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
	public void write(DynamicOps<?> ops, A value, Map<String, Object> fields) { fields.put(name, codec.write(ops, value)); }
	public A read(DynamicOps<?> ops, Map<?, ?> fields) {
		if (fields.containsKey(name)) return codec.read(ops, fields.get(name));
		if (defaultValue == null) throw new IllegalStateException("No key " + name);
		return defaultValue;
	}
}
