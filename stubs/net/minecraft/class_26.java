// Stand-in: DimensionDataStorage, and maps; it makes no folders.
package net.minecraft;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public class class_26 {
	private final Path dir;
	private final Map<class_10741<?>, class_18> loaded = new HashMap<>();
	HashMap<class_9209, class_22> maps = new HashMap<>();

	class_26(Path dir) throws Exception {
		this.dir = dir;
		if (Files.exists(dir.resolve("maps.dat"))) maps = (HashMap<class_9209, class_22>) read("maps");
	}

	public <T extends class_18> T method_17924(class_10741<T> type) {
		return (T) loaded.computeIfAbsent(type, t -> {
			try {
				return type.codec().parse(class_2509.field_11560, read(type.id())).getOrThrow();
			} catch (NoSuchFileException e) {
				return type.constructor().get();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	Object read(String id) throws Exception {
		return new ObjectInputStream(Files.newInputStream(dir.resolve(id + ".dat"))).readObject();
	}

	public void save() throws IOException {
		write("maps", maps);
		for (var data : loaded.entrySet()) {
			// Dirty data is rewritten on every save because the flag is never cleared; Minecraft
			// resets it after writing.
			if (data.getValue().method_79()) write(data.getKey().id(), ((class_10741<class_18>) data.getKey()).codec().encodeStart(class_2509.field_11560, data.getValue()).getOrThrow());
		}
	}

	void write(String id, Object value) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dir.resolve(id + ".dat")))) {
			out.writeObject(value);
		}
	}
}
