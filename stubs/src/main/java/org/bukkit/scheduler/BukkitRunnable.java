// Stand-in for the server API (not the real one): a task that the server's scheduler runs.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable
{
  JavaPlugin plugin;
  long due;
  long period;
  boolean cancelled;

  /** Stops later runs; a run under way finishes. */
  public void cancel()
  {
    cancelled = true;
  }

  /** Runs the task after delay ticks and then every period ticks, 20 ticks a second. */
  public void runTaskTimer(JavaPlugin plugin, long delay, long period)
  {
    this.plugin = plugin;
    this.period = period;
    plugin.getServer().getScheduler().schedule(this, delay);
  }
}
