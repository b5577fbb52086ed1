// Stand-in: ServerLevel.
package net.minecraft;

public class class_3218 extends class_1937 {
	private final class_5321 key;
	private final class_26 storage;

	public class_3218(java.nio.file.Path root, String name) throws Exception {
		key = new class_5321(class_2960.method_60655("minecraft", name));
		storage = new class_26(class_2874.method_12488(key, root).resolve("data"));
	}
	public class_5321 method_27983() { return key; }
	public class_26 method_17983() { return storage; }
	/**
	 * Repeats until a map is stored; Minecraft's counter advances each call.
	 */
	public class_9209 method_17889() { return new class_9209(storage.maps.size()); }
	public void method_17890(class_9209 id, class_22 map) { storage.maps.put(id, map); }
	public class_22 method_17891(class_9209 id) { return storage.maps.get(id); }
}
