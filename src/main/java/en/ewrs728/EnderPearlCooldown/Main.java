/*
 * Runs a Bukkit plugin that puts a cooldown on ender pearls thrown by players. onEnable creates
 * the two per-player maps, writes the default config, stores the singleton and picks an NMS
 * implementation from the server's package name. When no implementation matches, the plugin
 * disables itself. The launch and join listeners pass each event to that implementation, which
 * reads and updates the shared maps and config through getInstance().
 */
package en.ewrs728.EnderPearlCooldown;

import en.ewrs728.EnderPearlCooldown.impl.V1_11_R1;
import en.ewrs728.EnderPearlCooldown.impl.V1_12_R1;
import en.ewrs728.EnderPearlCooldown.impl.V1_13_R1;

import java.io.File;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main
  extends JavaPlugin
  implements Listener
{
  public static Main instance;
  public BukkitRunnable runnable;
  /**
   * Maps a player name to the seconds left on that player's cooldown. A name is present only while
   * that player is on cooldown, and the countdown task removes it once the count reaches zero.
   */
  public HashMap<String, Integer> CooldownTime;
  /**
   * Maps a player name to the repeating task that counts down or displays that player's cooldown.
   */
  public HashMap<String, BukkitRunnable> CooldownTask;
  /**
   * Set once in onEnable to match the detected server version, and used by both event handlers.
   */
  public static NMS nms;
  /**
   * These are read from the config when the plugin object is constructed. num is the starting
   * value of each new cooldown, and the three strings are the unit words chosen by count.
   */
  public int num = getConfig().getInt("CooldownTime");
  public String OneSecond = getConfig().getString("OneSecod");
  public String TwoSecond = getConfig().getString("TwoSecod");
  public String SixSecond = getConfig().getString("SixSecod");
  
  public static Main getInstance()
  {
    return instance;
  }
  
  public void onEnable()
  {
    this.CooldownTime = new HashMap<String, Integer>();
    this.CooldownTask = new HashMap<String, BukkitRunnable>();
    getServer().getPluginManager().registerEvents(this, this);
    File config = new File(getDataFolder() + File.separator + "config.yml");
    // On a first run, defaults are copied into the in-memory config before saveDefaultConfig
    // writes the bundled file.
    if (!config.exists())
    {
      getConfig().options().copyDefaults(true);
    }
    saveDefaultConfig();
    // Set before the implementation is chosen, because implementations reach the maps and config
    // only through getInstance().
    instance = this;
    String serverVersion = version();
    // Only an exact package name selects an implementation. Anything else falls through to the
    // disable branch.
    switch (serverVersion)
    {
    case "v1_11_R1":
      nms = new V1_11_R1();
      getServer().getConsoleSender().sendMessage("§fPearlCoolDown§a enabled!");
      getServer().getConsoleSender().sendMessage("§fDetected Version:§a 1.11.2");
      getServer().getConsoleSender().sendMessage("§fAuthor:§a Sample Dev");
      return;
    case "v1_12_R1":
      nms = new V1_12_R1();
      getServer().getConsoleSender().sendMessage("§fPearlCoolDown§a enabled!");
      getServer().getConsoleSender().sendMessage("§fDetected Version:§a 1.12.2");
      getServer().getConsoleSender().sendMessage("§fAuthor:§a Sample Dev");
      return;
    case "v1_13_R1":
      nms = new V1_13_R1();
      getServer().getConsoleSender().sendMessage("§fPearlCoolDown§a enabled!");
      getServer().getConsoleSender().sendMessage("§fDetected Version:§a 1.13");
      getServer().getConsoleSender().sendMessage("§fAuthor:§a Sample Dev");
      return;
    }
    getServer().getConsoleSender().sendMessage("§fPearlCoolDown§c disabled!");
    getServer().getConsoleSender().sendMessage("§fThis version not available! Available:§c 1.13, 1.12.2 and 1.11.2");
    Bukkit.getPluginManager().disablePlugin(this);
  }

  
  public static BukkitRunnable getRunnable()
  {
    return getInstance().runnable;
  }
  
  // last segment of the server implementation package, e.g. "v1_12_R1"
  private String version()
  {
    String p = getServer().getClass().getPackage().getName();
    return p.substring(p.lastIndexOf('.') + 1);
  }
  
  @EventHandler
  public void trow(ProjectileLaunchEvent e)
  {
    // Only ender pearls thrown by a player are passed on, and the implementation may cancel the
    // launch.
    if ((e.getEntity().getShooter() instanceof Player))
    {
      Player p = (Player)e.getEntity().getShooter();
      if ((e.getEntity() instanceof EnderPearl)) {
        nms.SendActionBar(p, e);
      }
    }
  }
  
  @EventHandler
  public void Join(PlayerJoinEvent e)
  {
    Player p = e.getPlayer();
    // Every join is passed on, and the implementation decides whether a cooldown display must
    // resume.
    nms.SendActionBarOnJoin(p, e);
  }
}
