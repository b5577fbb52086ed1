/*
 * Hangs map tiles in item frames: the use-block handler hangs a class_1802.field_8204 stack
 * carrying ImagePlacementData and uses up one item, while read and placeTile also serve
 * GridPlacementHandler.
 */
package com.cyletra;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.*;

public class MultiMapPlacer {
	public static void register() {
		UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
			class_1799 stack = player.method_5998(class_1268.field_5808);
			Optional<ImagePlacementData> tile = read(world, hit, stack, class_1802.field_8204, ImagePlacementData.CODEC);
			if (tile.isEmpty()) return class_1269.field_5811;
			placeTile(world, hit, stack, tile.get());
			stack.method_7934(1);
			return class_1269.field_5812;
		});
	}

	static <T> Optional<T> read(class_1937 world, class_3965 hit, class_1799 stack, class_1792 item, Codec<T> codec) {
		class_2350 face = hit.method_17780();
		class_9279 data = stack.method_58694(class_9334.field_49628);
		// Empty when world.field_9236 is true, the stack is not the given item, it has no
		// field_49628 data, or the clicked face is field_11036 or field_11033.
		if (world.field_9236 || !stack.method_31574(item) || data == null
				|| face == class_2350.field_11036 || face == class_2350.field_11033) return Optional.empty();
		// Data the codec cannot parse also gives empty.
		return codec.parse(class_2509.field_11560, data.method_57461()).result();
	}

	// The clicked block is the picture's bottom-left corner; columns go to the viewer's right
	static class_1533 placeTile(class_1937 world, class_3965 hit, class_1799 map, ImagePlacementData tile) {
		class_2350 face = hit.method_17780();
		// mapsHigh - 1 - ty steps along field_11036 put the last row level with the clicked block:
		// with mapsHigh 2, row 0 rises one block.
		class_2338 wall = hit.method_17777().method_10079(face.method_10160(), tile.tx())
				.method_10079(class_2350.field_11036, tile.mapsHigh() - 1 - tile.ty());
		// The frame takes the block beside the wall on the clicked face.
		class_1533 frame = new class_1533(world, wall.method_10093(face), face);
		frame.method_6935(map);
		world.method_8649(frame);
		return frame;
	}
}
