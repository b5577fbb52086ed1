// Stand-in.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<R>(Optional<R> result, String error) {
	static <R> DataResult<R> of(java.util.function.Supplier<R> work) {
		try {
			return new DataResult<>(Optional.of(work.get()), null);
		} catch (RuntimeException e) {
			return new DataResult<>(Optional.empty(), e.getMessage());
		}
	}
	public R getOrThrow() { return result.orElseThrow(() -> new IllegalStateException(error)); }
}
