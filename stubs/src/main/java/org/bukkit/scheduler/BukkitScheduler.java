// Stand-in for the server API (not the real one): runs the tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
  private final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
  private long tick;

  void schedule(BukkitRunnable task, long delay)
  {
    task.due = tick + delay;
    tasks.add(task);
  }

  public void cancelTasks(JavaPlugin plugin)
  {
    for (BukkitRunnable task : tasks) {
      if (task.plugin == plugin) {
        task.cancel();
      }
    }
  }

  /** One tick passes: the tasks due run, in the order they were scheduled. */
  public void tick()
  {
    tick++;
    for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
      if (!task.cancelled && task.due == tick) {
        task.due += task.period;
        task.run();
      }
    }
    tasks.removeIf(task -> task.cancelled);
  }
}
