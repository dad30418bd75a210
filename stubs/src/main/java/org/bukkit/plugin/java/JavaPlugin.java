// Stand-in for the server API (not the real one): the base of a plug-in's main class, with its
// server, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin
{
  private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
  private FileConfiguration config;

  public void onEnable()
  {
  }

  public Server getServer()
  {
    return loader.server;
  }

  public File getDataFolder()
  {
    return loader.dataFolder;
  }

  /** The data folder's config.yml, read once, with the jar's config.yml for what it lacks. */
  public FileConfiguration getConfig()
  {
    if (config == null) {
      config = new FileConfiguration(new File(getDataFolder(), "config.yml"), loader.findResource("config.yml"));
    }
    return config;
  }

  /** Writes the jar's config.yml into the data folder unless one is there. */
  public void saveDefaultConfig()
  {
    File file = new File(getDataFolder(), "config.yml");
    if (file.exists()) {
      return;
    }
    getDataFolder().mkdirs();
    try (InputStream in = loader.findResource("config.yml").openStream()) {
      Files.copy(in, file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
