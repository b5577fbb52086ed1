// Stand-in: ServerPlayer, at 0 64 0.
package net.minecraft;

public class class_3222 extends class_1657 {
	public class_3222() { y = 64; }
}
