// Stand-in for the server API (not the real one): what a plug-in asks of the server. The last
// segment of the implementing class's package names the server version.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
  PluginManager getPluginManager();

  ConsoleCommandSender getConsoleSender();

  BukkitScheduler getScheduler();
}
