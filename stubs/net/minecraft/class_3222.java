// Stand-in: ServerPlayer, at 0 64 0, an operator.
package net.minecraft;

public class class_3222 extends class_1657 {
	public int permissionLevel = 4;

	public class_3222() { y = 64; }
}
