// Stand-in for the server API (not the real one): the server that runs now, for static callers.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
  private static Server server;

  public static void setServer(Server server)
  {
    Bukkit.server = server;
  }

  public static PluginManager getPluginManager()
  {
    return server.getPluginManager();
  }
}
