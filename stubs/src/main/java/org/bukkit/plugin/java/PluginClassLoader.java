// Stand-in for the server (not the real one): loads one plug-in from its jar by plugin.yml. The
// plug-in's own classes come from the jar first, the server API from the server. The main class
// is created here, and JavaPlugin's constructor takes its server and data folder from this loader,
// so they are there before the plug-in's own field initialisers run.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

public class PluginClassLoader extends URLClassLoader
{
  final Server server;
  final File dataFolder;
  public final JavaPlugin plugin;

  public PluginClassLoader(URL jar, Server server, File pluginsFolder) throws Exception
  {
    super(new URL[] { jar }, PluginClassLoader.class.getClassLoader());
    this.server = server;
    Map<String, Object> description;
    try (InputStream in = findResource("plugin.yml").openStream()) {
      description = new Yaml().load(in);
    }
    dataFolder = new File(pluginsFolder, (String) description.get("name"));
    plugin = (JavaPlugin) loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
  {
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      if (loaded != null) {
        return loaded;
      }
      try {
        return findClass(name);
      } catch (ClassNotFoundException notInJar) {
        return super.loadClass(name, resolve);
      }
    }
  }
}
