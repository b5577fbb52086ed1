// Stand-in: Items.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8204 = new class_1792(), field_8407 = new class_1792();
}
