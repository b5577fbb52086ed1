// Stand-in: MapItemSavedData.
package net.minecraft;

public class class_22 extends class_18 {
	public final boolean field_17403;
	public byte[] field_122 = new byte[16384];

	class_22(boolean locked) { field_17403 = locked; }
	/**
	 * Ignores every argument, unlike Minecraft.
	 */
	public static class_22 method_32363(double x, double z, byte scale, boolean tracking, boolean unlimited, class_5321 dimension) { return new class_22(false); }
	private void method_103(int x, int z) { method_80(); }
}
