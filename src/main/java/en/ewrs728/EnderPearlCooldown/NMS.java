package en.ewrs728.EnderPearlCooldown;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * There is one implementation per server package, because the packet classes used are
 * version-specific.
 */
public abstract interface NMS
{
  public abstract void SendActionBar(Player player, ProjectileLaunchEvent event);
  
  public abstract void SendActionBarOnJoin(Player player, PlayerJoinEvent event);
}
