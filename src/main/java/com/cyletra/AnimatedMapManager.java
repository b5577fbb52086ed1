/*
 * Keeps one looping animation per mapId, stepped by a server tick handler: when ticksLeft drops to
 * zero or below, show copies the next frame's colours into the map data and marks them changed.
 * addAnimation replaces any animation for that mapId and shows frame 0; removeAnimation only stops
 * stepping, so the map keeps its last frame.
 */
package com.cyletra;

import com.cyletra.mixin.MapItemSavedDataAccessor;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.*;

public class AnimatedMapManager {
	private static final Map<class_9209, Animation> ANIMATIONS = new HashMap<>();

	private static class Animation {
		class_3218 level;
		byte[][] frames;
		double[] delays;
		int frame;
		double ticksLeft; // a fraction left over carries on to the next frame

		void show(class_9209 mapId, int index) {
			frame = index;
			// With delays {1.4, 2}, two ticks leave -0.6, so frame 1 starts at -0.6 + 2 = 1.4.
			ticksLeft += delays[index];
			MapItemSavedDataAccessor map = (MapItemSavedDataAccessor) level.method_17891(mapId);
			// a copy: the map's first colours are the very array of frame 0
			map.setColors(frames[index].clone());
			map.invokeSetColorsDirty(0, 0);
			map.invokeSetColorsDirty(127, 127);
		}
	}

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(server -> ANIMATIONS.forEach((mapId, a) -> {
			// At most one step per tick, so a frame with delay 0 still shows for one tick; delays
			// needs an entry for every frame index.
			if (--a.ticksLeft <= 0) a.show(mapId, (a.frame + 1) % a.frames.length);
		}));
	}

	public static void addAnimation(class_3218 level, class_9209 mapId, byte[][] frames, double[] delays) {
		Animation animation = new Animation();
		animation.level = level;
		animation.frames = frames;
		animation.delays = delays;
		ANIMATIONS.put(mapId, animation);
		animation.show(mapId, 0);
	}

	public static void removeAnimation(class_9209 mapId) {
		ANIMATIONS.remove(mapId);
	}
}
