/*
 * Declares version-specific handling of pearl launches and player joins, chosen once in
 * Main.onEnable.
 */
package en.ewrs728.EnderPearlCooldown;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public interface NMS
{
  void SendActionBar(Player player, ProjectileLaunchEvent event);
  
  void SendActionBarOnJoin(Player player, PlayerJoinEvent event);
}
