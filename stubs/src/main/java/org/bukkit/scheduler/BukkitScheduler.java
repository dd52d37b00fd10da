// Stand-in for the Bukkit API of a Minecraft server, not the real one: all tasks run on one server thread, a tick is 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();

	public void runTaskLater(JavaPlugin plugin, Runnable task, long ticks) {
		thread.schedule(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, ticks * 50, TimeUnit.MILLISECONDS);
	}

	// runs the tasks already scheduled, then stops
	public void stop() throws InterruptedException {
		thread.shutdown();
		thread.awaitTermination(1, TimeUnit.MINUTES);
	}
}
