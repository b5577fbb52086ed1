/*
 * Keeps each downloaded image's raw bytes in <name>.img under data/cyletra in the folder that
 * method_27050(class_5218.field_24188) returns, written and read whole.
 */
package com.cyletra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class DownloadedImageFiles {
	public static Path getPath(MinecraftServer server, String name) {
		return server.method_27050(class_5218.field_24188).resolve("data/cyletra/" + name + ".img");
	}

	public static void save(MinecraftServer server, String name, byte[] data) throws IOException {
		// Files.write creates or overwrites the file but not its folders, so data/cyletra must
		// already exist.
		Files.write(getPath(server, name), data);
	}

	public static byte[] load(MinecraftServer server, String name) throws IOException {
		return Files.readAllBytes(getPath(server, name));
	}
}
