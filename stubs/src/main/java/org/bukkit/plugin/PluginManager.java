// Stand-in for the server API (not the real one): hands each event to the @EventHandler methods
// of the enabled plug-ins' listeners whose one parameter takes it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
  private final Map<JavaPlugin, List<Listener>> listeners = new LinkedHashMap<JavaPlugin, List<Listener>>();

  public void registerEvents(Listener listener, JavaPlugin plugin)
  {
    listeners.computeIfAbsent(plugin, registering -> new ArrayList<Listener>()).add(listener);
  }

  /** Unregisters the plug-in's listeners and stops its tasks. */
  public void disablePlugin(JavaPlugin plugin)
  {
    listeners.remove(plugin);
    plugin.getServer().getScheduler().cancelTasks(plugin);
  }

  public <T> T callEvent(T event) throws ReflectiveOperationException
  {
    for (List<Listener> registered : new ArrayList<List<Listener>>(listeners.values())) {
      for (Listener listener : registered) {
        for (Method method : listener.getClass().getMethods()) {
          if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
              && method.getParameterTypes()[0].isInstance(event)) {
            method.invoke(listener, event);
          }
        }
      }
    }
    return event;
  }
}
