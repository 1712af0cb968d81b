// Stand-in for the Bukkit API (Minecraft server): runs tasks on the ticks that the server advances,
// 20 a second. Task ids count from 0; a task may cancel itself while it runs.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId;
    private long tick;

    private class Task implements BukkitTask {
        final int id = nextId++;
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.due = tick + Math.max(1, delay);
            this.period = period;
            tasks.put(id, this);
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return new Task(task, delay, period).id;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return new Task(task, delay, 0).id;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return new Task(task, delay, 0);
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /** Advances the server by one tick and runs the tasks that are due. */
    public void tick() {
        tick++;
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.due == tick && tasks.containsKey(task.id)) {
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task.id);
                }
                task.runnable.run();
            }
        }
    }
}
