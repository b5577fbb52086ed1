package com.cyletra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

// Column tx and row ty (0 at the top) of one map of a mapsWide x mapsHigh picture
public record ImagePlacementData(int tx, int ty, int mapsWide, int mapsHigh) {
	/**
	 * All four fields are required; a tag lacking one fails to parse and the map is not placed as
	 * a tile.
	 */
	public static final Codec<ImagePlacementData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
			Codec.INT.fieldOf("tx").forGetter(ImagePlacementData::tx),
			Codec.INT.fieldOf("ty").forGetter(ImagePlacementData::ty),
			Codec.INT.fieldOf("mapsWide").forGetter(ImagePlacementData::mapsWide),
			Codec.INT.fieldOf("mapsHigh").forGetter(ImagePlacementData::mapsHigh)
	).apply(inst, ImagePlacementData::new));
}
