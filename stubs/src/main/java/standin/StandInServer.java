// Stand-in for the server (not the real one). It loads every plug-in jar in plugins/ as a server
// would, then reads commands from standard input, one a line, until "stop" or the end of input:
//   join NAME | quit NAME | throw NAME [KIND] | perm NAME PERMISSION | wait SECONDS
// A plug-in reads the server version from the server class's package, so each supported version
// is a CraftServer subclass in org.bukkit.craftbukkit.<version>; any other version is this class.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server
{
  private final PrintStream out;
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();

  public StandInServer(PrintStream out)
  {
    this.out = out;
    Bukkit.setServer(this);
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length != 1) {
      System.err.println("usage: java -jar standin-server.jar VERSION   (v1_11_R1, v1_12_R1, v1_13_R1 or any other)");
      System.exit(2);
    }
    StandInServer server = create(args[0], new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
    File plugins = new File("plugins");
    File[] jars = plugins.listFiles((folder, name) -> name.endsWith(".jar"));
    for (File jar : jars == null ? new File[0] : jars) {
      try {
        server.loadPlugin(jar.toURI().toURL(), plugins);
      } catch (Exception e) {
        server.out.println("could not load " + jar + ": " + e);
      }
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
      if (!line.trim().isEmpty()) {
        server.command(line);
      }
    }
  }

  /** A server of the given version, such as "v1_12_R1". */
  public static StandInServer create(String version, PrintStream out) throws ReflectiveOperationException
  {
    Object server = versioned("org.bukkit.craftbukkit." + version + ".CraftServer", new Class<?>[] { PrintStream.class }, out);
    return server != null ? (StandInServer) server : new StandInServer(out);
  }

  /** The named version-specific class made with these values, or null when the version has no such class. */
  private static Object versioned(String className, Class<?>[] types, Object... values) throws ReflectiveOperationException
  {
    try {
      return Class.forName(className).getConstructor(types).newInstance(values);
    } catch (ClassNotFoundException noSuchClass) {
      return null;
    }
  }

  /** Loads the plug-in in the jar (or class folder) with data folder pluginsFolder/NAME and enables it. */
  public void loadPlugin(URL jar, File pluginsFolder) throws Exception
  {
    JavaPlugin plugin = new PluginClassLoader(jar, this, pluginsFolder).plugin;
    plugin.onEnable();
  }

  /** The server's version's CraftPlayer, which sits beside its CraftServer. */
  private StandInPlayer newPlayer(String name) throws ReflectiveOperationException
  {
    Object player = versioned(getClass().getPackage().getName() + ".entity.CraftPlayer",
        new Class<?>[] { String.class, PrintStream.class }, name, out);
    return player != null ? (StandInPlayer) player : new StandInPlayer(name, out);
  }

  public void command(String line)
  {
    String[] words = line.trim().split("\\s+");
    String command = words[0] + " " + words.length;
    String name = words.length > 1 ? words[1] : null;
    final StandInPlayer player = players.get(name);
    try {
      if (!command.matches("join 2|quit 2|throw 2|throw 3|perm 3|wait 2")) {
        out.println("unknown command: " + line);
      } else if (command.equals("wait 2")) {
        for (long ticks = Math.round(Double.parseDouble(name) * 20); ticks > 0; ticks--) {
          scheduler.tick();
        }
      } else if (command.equals("join 2")) {
        if (player != null) {
          out.println(name + " is already online");
          return;
        }
        StandInPlayer joined = newPlayer(name);
        players.put(name, joined);
        out.println(name + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(joined));
      } else if (player == null) {
        out.println(name + " is not online");
      } else if (command.equals("quit 2")) {
        players.remove(name).playerConnection.open = false;
        out.println(name + " left");
      } else if (command.equals("perm 3")) {
        player.permissions.add(words[2]);
      } else {
        boolean pearl = words.length == 2;
        Projectile projectile = pearl ? (EnderPearl) () -> player : (Projectile) () -> player;
        boolean cancelled = pluginManager.callEvent(new ProjectileLaunchEvent(projectile)).isCancelled();
        out.println("[" + name + "] " + (pearl ? "ender pearl" : words[2]) + (cancelled ? " cancelled" : " launched"));
      }
    } catch (Exception e) {
      out.println("error: " + (e.getCause() != null ? e.getCause() : e));
    }
  }

  public PluginManager getPluginManager()
  {
    return pluginManager;
  }

  public ConsoleCommandSender getConsoleSender()
  {
    return out::println;
  }

  public BukkitScheduler getScheduler()
  {
    return scheduler;
  }
}
