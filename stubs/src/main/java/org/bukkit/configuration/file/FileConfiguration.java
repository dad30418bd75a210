// Stand-in for the server API (not the real one): a YAML settings file read with SnakeYAML. A
// dotted path such as "Mode.Lost" walks nested sections; a value the file lacks, or that is not of
// the type asked for, comes from the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
  private final Object values;
  private final Object defaults;
  private final Options options = new Options();

  public FileConfiguration(File file, URL defaults)
  {
    try {
      this.values = file.exists() ? load(file.toURI().toURL()) : null;
      this.defaults = load(defaults);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static Object load(URL url) throws IOException
  {
    try (InputStream in = url.openStream()) {
      return new Yaml().load(in);
    }
  }

  private Object get(String path, Class<?> type)
  {
    Object value = find(values, path);
    return type.isInstance(value) ? value : find(defaults, path);
  }

  private static Object find(Object section, String path)
  {
    for (String key : path.split("\\.")) {
      section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
    }
    return section;
  }

  public int getInt(String path)
  {
    Object value = get(path, Number.class);
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public String getString(String path)
  {
    Object value = get(path, Object.class);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path)
  {
    return Boolean.TRUE.equals(get(path, Boolean.class));
  }

  public Options options()
  {
    return options;
  }

  public static class Options
  {
    /** Whether saving writes the defaults too; nothing in the stand-in saves a configuration. */
    public Options copyDefaults(boolean value)
    {
      return this;
    }
  }
}
