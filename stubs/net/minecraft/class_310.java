// Stand-in: Minecraft client; none is rebuilt.
package net.minecraft;

public class class_310 {
	/**
	 * Returns at once; the real client loop runs until the game closes.
	 */
	public void method_1514() {}
}
