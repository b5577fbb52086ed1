/*
 * Hangs a whole grid from one item: when the main hand holds a class_1802.field_8407 stack with
 * GridItemData, each map id gets a class_1802.field_8204 stack tagged with its ImagePlacementData,
 * is hung through MultiMapPlacer.placeTile and gets one shared random FRAME_GROUP UUID; then one
 * item is used up.
 */
package com.cyletra;

import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.*;

public class GridPlacementHandler {
	public static void register() {
		UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
			class_1799 stack = player.method_5998(class_1268.field_5808);
			Optional<GridItemData> grid = MultiMapPlacer.read(world, hit, stack, class_1802.field_8407, GridItemData.CODEC);
			if (grid.isEmpty()) return class_1269.field_5811;

			GridItemData data = grid.get();
			UUID group = UUID.randomUUID();
			for (int i = 0; i < data.mapIds().length; i++) {
				// Column i % width, row i / width: in a 2 by 2 grid, index 3 is column 1, row 1.
				ImagePlacementData tile = new ImagePlacementData(i % data.width(), i / data.width(), data.width(), data.height());
				class_1799 map = new class_1799(class_1802.field_8204);
				map.method_57379(class_9334.field_49646, new class_9209(data.mapIds()[i]));
				class_2487 tag = (class_2487) ImagePlacementData.CODEC.encodeStart(class_2509.field_11560, tile).getOrThrow();
				map.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
				MultiMapPlacer.placeTile(world, hit, map, tile).setAttached(CyletraAttachments.FRAME_GROUP, group);
			}
			stack.method_7934(1);
			return class_1269.field_5812;
		});
	}
}
