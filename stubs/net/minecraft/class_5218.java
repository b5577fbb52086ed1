// Stand-in: LevelResource.
package net.minecraft;

public final class class_5218 {
	public static final class_5218 field_24188 = new class_5218();
}
