/*
 * Record of the map ids of a width by height grid, listed row by row from the top as
 * GridPlacementHandler reads them; the codec stores the ids as an int stream converted to and from
 * int[].
 */
package com.cyletra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.IntStream;

public record GridItemData(int[] mapIds, int width, int height) {
	public static final Codec<GridItemData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
			Codec.INT_STREAM.xmap(IntStream::toArray, IntStream::of).fieldOf("mapIds").forGetter(GridItemData::mapIds),
			Codec.INT.fieldOf("width").forGetter(GridItemData::width),
			Codec.INT.fieldOf("height").forGetter(GridItemData::height)
	).apply(inst, GridItemData::new));
}
