// Stand-in: ItemFrame, on a wall while the block behind is solid; any damage breaks it.
package net.minecraft;

public class class_1533 extends class_1297 {
	public final class_2338 pos;
	public final class_2350 facing;
	private class_1799 held = class_1799.field_8037;

	public class_1533(class_1937 level, class_2338 pos, class_2350 facing) {
		this.level = level;
		this.pos = pos;
		this.facing = facing;
		x = pos.x() + .5;
		y = pos.y() + .5;
		z = pos.z() + .5;
	}
	public void method_6935(class_1799 stack) { held = stack.method_7972(); held.count = 1; }
	public class_1799 method_6940() { return held; }
	public boolean method_6888() { return !level.air.contains(pos.method_10093(facing.method_10153())); }
	public boolean method_64397(class_3218 level, class_1282 source, float amount) { method_31472(); return true; }
}
