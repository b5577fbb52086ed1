// Stand-in: Player; the main hand holds the first stack not used up.
package net.minecraft;

public abstract class class_1657 extends class_1297 {
	private final class_1661 inventory = new class_1661();

	public class_1661 method_31548() { return inventory; }
	/**
	 * Unlike Minecraft, reading the hand here also removes used-up stacks from the inventory.
	 */
	public class_1799 method_5998(class_1268 hand) {
		inventory.items.removeIf(class_1799::method_7960);
		return inventory.items.isEmpty() ? class_1799.field_8037 : inventory.items.get(0);
	}
}
