// Stand-in: Inventory.
package net.minecraft;

public class class_1661 {
	public final java.util.List<class_1799> items = new java.util.ArrayList<>();
	public void method_7398(class_1799 stack) { items.add(stack); }
}
