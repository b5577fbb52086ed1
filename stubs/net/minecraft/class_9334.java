// Stand-in: DataComponents.
package net.minecraft;

public final class class_9334 {
	public static final class_9331<class_9209> field_49646 = new class_9331<>();
	public static final class_9331<class_9279> field_49628 = new class_9331<>();
	public static final class_9331<class_2561> field_50239 = new class_9331<>();
}
