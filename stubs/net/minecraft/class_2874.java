// Stand-in: DimensionType.
package net.minecraft;

public final class class_2874 {
	public static java.nio.file.Path method_12488(class_5321 dimension, java.nio.file.Path root) {
		// Even the end gets DIM-1 here.
		return dimension.value().path().equals("overworld") ? root : root.resolve("DIM-1");
	}
}
