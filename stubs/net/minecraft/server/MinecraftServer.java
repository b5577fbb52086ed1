// Stand-in: MinecraftServer, with a console.
package net.minecraft.server;

import com.cyletra.CyletraAttachments;
import com.mojang.brigadier.CommandDispatcher;
import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.*;

public class MinecraftServer implements Executor {
	static final List<String> FACES = List.of("down", "up", "north", "south", "west", "east");
	final Path root;
	public final List<class_3218> levels;
	public final class_3222 player = new class_3222();
	final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
	final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	public final List<String> said = new CopyOnWriteArrayList<>();
	boolean running = true;
	int ticks;

	public MinecraftServer(Path root) throws Exception {
		this.root = root;
		levels = List.of(new class_3218(root, "overworld"), new class_3218(root, "the_nether"));
		// Registration gets null for the registry access and the environment, which Fabric
		// supplies.
		CommandRegistrationCallback.EVENT.invoker().register(commands, null, null);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	/**
	 * The resource argument is ignored, and the world root is returned.
	 */
	public Path method_27050(class_5218 path) { return root; }
	public Iterable<class_3218> method_3738() { return levels; }
	public void execute(Runnable task) { tasks.add(task); }
	public void say(String line) { said.add(line); System.out.println(line); }

	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
		// Frames off a solid wall just vanish here, while Minecraft drops the frame and its item.
		if (++ticks % 100 == 0) for (class_3218 l : levels) l.entities.removeIf(e -> !((class_1533) e).method_6888());
	}

	public boolean line(String line) {
		String[] w = line.split(" ");
		class_3218 level = levels.get(0);
		try {
			switch (w[0]) {
				case "stop" -> {
					for (class_3218 l : levels) l.method_17983().save();
					running = false;
				}
				case "use" -> UseBlockCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, new class_3965(pos(w), class_2350.values()[FACES.indexOf(w[4])]));
				case "hit" -> frame(w[1]).method_64397(level, new class_1282(player), 1);
				case "pick" -> player.method_31548().items.add(0, frame(w[1]).method_6940().method_7972());
				case "break" -> level.air.add(pos(w));
				case "frames" -> level.entities.forEach(e -> {
					class_1533 f = (class_1533) e;
					say(f.method_5628() + ": " + f.pos + " " + FACES.get(f.facing.ordinal()) + ", map " + f.method_6940().method_58694(class_9334.field_49646).comp_2315()
							+ ", group " + f.getAttachedOrElse(CyletraAttachments.FRAME_GROUP, null));
				});
				default -> commands.execute(line.substring(1), new class_2168(this, player));
			}
		} catch (Exception e) {
			say(e instanceof RuntimeException ? "Error: " + e : e.getMessage());
		}
		return running;
	}

	static class_2338 pos(String[] w) { return new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); }

	class_1533 frame(String id) {
		return (class_1533) levels.get(0).entities.stream().filter(e -> e.method_5628() == Integer.parseInt(id)).findAny().orElseThrow();
	}

	public void run(InputStream console) throws Exception {
		Thread reader = new Thread(() -> {
			new BufferedReader(new InputStreamReader(console)).lines().forEach(l -> execute(() -> line(l)));
			execute(() -> line("stop"));
		});
		reader.setDaemon(true);
		reader.start();
		for (long next = System.currentTimeMillis(); running; next += 50) {
			tick();
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}
}
