/*
 * Enforces the pearl cooldown and shows it in the action bar on the v1_11_R1 server internals. A
 * first throw stores the configured seconds under the player's name and starts a one-second
 * repeating task that counts the value down and removes the entries at zero. A throw made while an
 * entry exists is cancelled and plays a sound. Messages come from the config template with
 * %cooldown% and %time% filled in and worded by count, and they are sent as raw chat packets.
 * Mode.Lost shows the message only on blocked throws, Mode.Eternal only from the countdown, and a
 * join during a cooldown starts an extra display task.
 */
package en.ewrs728.EnderPearlCooldown.impl;

import en.ewrs728.EnderPearlCooldown.Main;
import en.ewrs728.EnderPearlCooldown.NMS;

import net.minecraft.server.v1_11_R1.IChatBaseComponent;
import net.minecraft.server.v1_11_R1.PacketPlayOutChat;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class V1_11_R1
  implements NMS
{
  /**
   * Config keys are read again on every call. num and the unit words come from Main fields that
   * are fixed at construction.
   */
  public void SendActionBar(final Player p, ProjectileLaunchEvent e)
  {
    // Holders of the configured permission skip the cooldown completely: no entry is created and
    // the launch goes ahead.
    if (p.hasPermission(Main.getInstance().getConfig().getString("Permission"))) {
      return;
    }
    // An existing entry means a countdown is still running, so this throw is blocked.
    if (Main.getInstance().CooldownTime.containsKey(p.getName()))
    {
      // The unit word depends on the last two digits. For example, 1 and 21 take OneSecond, 3 and
      // 24 take TwoSecond, and 5, 11, 12 and 14 take SixSecond.
      if (Main.getInstance().CooldownTime.get(p.getName()) >= 0)
      {		String cooldownWord = " ";
        // choose the plural form of "second" for the remaining time
        if (Main.getInstance().CooldownTime.get(p.getName()) % 10 == 1 && Main.getInstance().CooldownTime.get(p.getName()) % 100 != 11)
        {          cooldownWord = Main.getInstance().OneSecond;
        }
        else if ((Main.getInstance().CooldownTime.get(p.getName()) % 10 >= 2) && (Main.getInstance().CooldownTime.get(p.getName()) % 10 <= 4) && ((Main.getInstance().CooldownTime.get(p.getName()) % 100 < 10) || (Main.getInstance().CooldownTime.get(p.getName()) % 100 >= 20)))
        {          cooldownWord = Main.getInstance().TwoSecond;
        }
        else
        {          cooldownWord = Main.getInstance().SixSecond;
        }
        // num is the full cooldown length and gets its word for %time% by the same rule.
        if (Main.getInstance().num >= 0)
        {		  String timeWord = " ";
          if (Main.getInstance().num % 10 == 1 && Main.getInstance().num % 100 != 11)
          {
        	timeWord = Main.getInstance().OneSecond;
          }
          else if ((Main.getInstance().num % 10 >= 2) && (Main.getInstance().num % 10 <= 4) && ((Main.getInstance().num % 100 < 10) || (Main.getInstance().num % 100 >= 20)))
          {
        	timeWord = Main.getInstance().TwoSecond;
          }
          else
          {
            timeWord = Main.getInstance().SixSecond;
          }

          // The number and word are joined with no space, so any space has to be part of the
          // configured word. For example, a remaining count of 2 gives "2" followed by TwoSecond.
          String text = Main.getInstance().getConfig().getString("Message").replaceAll("%cooldown%", Main.getInstance().CooldownTime.get(p.getName()) + cooldownWord).replaceAll("%time%", Main.getInstance().num + timeWord);
          // & becomes the section sign, so colour codes written in the config use Minecraft
          // formatting.
          text = text.replace("&", "§").replace("\\", "\\\\").replace("\"", "\\\"");
          // Backslashes and double quotes are escaped so that the text stays one JSON string.
          IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + text + "\"}");
          // Chat position 2 puts the text in the action bar above the hotbar instead of the chat
          // window.
          PacketPlayOutChat ActionMessage = new PacketPlayOutChat(chatTitle, (byte)2);
          // On a blocked throw the message goes out only when EnableMessage and Mode.Lost are true
          // and Mode.Eternal is false.
          if (Main.getInstance().getConfig().getBoolean("EnableMessage")) {
        	  if (Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
        		  if (!Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
        		    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
        		  }
        	  }
          }
        }
     }
      // The sound and the cancellation happen on every blocked throw, whether or not a message was
      // sent. Sound.valueOf throws if the configured name is not a Sound constant.
      p.playSound(p.getLocation(), Sound.valueOf(Main.getInstance().getConfig().getString("Sound")), 20.0F, 1.0F);
      e.setCancelled(true);
    }
    else
    {
      // On a first throw the pearl flies and the player's entry starts at num.
      Main.getInstance().CooldownTime.put(p.getName(), Main.getInstance().num);
      Main.getInstance().CooldownTask.put(p.getName(), new BukkitRunnable()
      {
        public void run()
        {
          if (Main.getInstance().CooldownTime.containsKey(p.getName()))
          {
            // cancel() only stops later runs. This run still decrements, and the check at the end
            // removes the entries.
            if (Main.getInstance().CooldownTime.get(p.getName()) == 0) {
              cancel();
            }
            Main.getInstance().CooldownTime.put(p.getName(), Main.getInstance().CooldownTime.get(p.getName()) - 1);
            if (Main.getInstance().CooldownTime.get(p.getName()) >= 0)
            {		        String cooldownWord = " ";
              if (Main.getInstance().CooldownTime.get(p.getName()) % 10 == 1 && Main.getInstance().CooldownTime.get(p.getName()) % 100 != 11)
              {
                cooldownWord = Main.getInstance().OneSecond;
              }
              else if ((Main.getInstance().CooldownTime.get(p.getName()) % 10 >= 2) && (Main.getInstance().CooldownTime.get(p.getName()) % 10 <= 4) && ((Main.getInstance().CooldownTime.get(p.getName()) % 100 < 10) || (Main.getInstance().CooldownTime.get(p.getName()) % 100 >= 20)))
              {                cooldownWord = Main.getInstance().TwoSecond;
              }
              else
              {                cooldownWord = Main.getInstance().SixSecond;
              }
              if (Main.getInstance().num >= 0)
              {		  String timeWord = " ";
                if (Main.getInstance().num % 10 == 1 && Main.getInstance().num % 100 != 11)
                {
          	      timeWord = Main.getInstance().OneSecond;
                }
                else if ((Main.getInstance().num % 10 >= 2) && (Main.getInstance().num % 10 <= 4) && ((Main.getInstance().num % 100 < 10) || (Main.getInstance().num % 100 >= 20)))
                {
          	      timeWord = Main.getInstance().TwoSecond;
                }
                else
                {
                  timeWord = Main.getInstance().SixSecond;
                }
              
                String text = Main.getInstance().getConfig().getString("Message").replaceAll("%cooldown%", Main.getInstance().CooldownTime.get(p.getName()) + cooldownWord).replaceAll("%time%", Main.getInstance().num + timeWord);
                text = text.replace("&", "§").replace("\\", "\\\\").replace("\"", "\\\"");
                IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + text + "\"}");
                PacketPlayOutChat ActionMessage = new PacketPlayOutChat(chatTitle, (byte)2);
                // During the countdown the remaining time is shown only when Mode.Eternal is true
                // and Mode.Lost is false, the reverse of the blocked-throw case.
                if (Main.getInstance().getConfig().getBoolean("EnableMessage")) {
              	  if (Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
              		  if (!Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
              			((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
              		  }
              	  }
                }
              }
            }
          }
          else
          {
            // The entry has already been removed, so no further runs are needed.
            cancel();
          }
          // For example, with num 3 the runs store 2, 1, 0. At 0 or less the entries are removed, so
          // another pearl can be thrown about three seconds after the first.
          if (Main.getInstance().CooldownTime.get(p.getName()) <= 0)
          {
            Main.getInstance().CooldownTime.remove(p.getName());
            Main.getInstance().CooldownTask.remove(p.getName());
            cancel();
          }
        }
      });
      // The task is fetched from the map it was just stored in and scheduled with a 20-tick delay
      // and a 20-tick period, which is one run per second at the normal tick rate.
      Main.getInstance().CooldownTask.get(p.getName()).runTaskTimer(Main.getInstance(), 20L, 20L);
    }
  }

  /**
   * A joining player whose entry still exists gets a separate display task, but only in Eternal
   * mode without Lost. This task replaces the CooldownTask entry and never decrements. The count
   * is lowered by the original countdown task, and this task stops once that task removes the
   * entry.
   */
  public void SendActionBarOnJoin(final Player p, PlayerJoinEvent e)
  {
    if (!Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
      if (Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
        if (Main.getInstance().CooldownTime.containsKey(p.getName()))
        {
          Main.getInstance().CooldownTask.put(p.getName(), new BukkitRunnable()
          {
            public void run()
            {
              if (Main.getInstance().CooldownTime.containsKey(p.getName()))
              {
                // At 0, cancel() stops later runs, but this run still shows the final count.
                if (Main.getInstance().CooldownTime.get(p.getName()) == 0) {
                  cancel();
                }
                if (Main.getInstance().CooldownTime.get(p.getName()) >= 0)
                {		        String cooldownWord = " ";
                  if (Main.getInstance().CooldownTime.get(p.getName()) % 10 == 1 && Main.getInstance().CooldownTime.get(p.getName()) % 100 != 11)
                  {
                    cooldownWord = Main.getInstance().OneSecond;
                  }
                  else if ((Main.getInstance().CooldownTime.get(p.getName()) % 10 >= 2) && (Main.getInstance().CooldownTime.get(p.getName()) % 10 <= 4) && ((Main.getInstance().CooldownTime.get(p.getName()) % 100 < 10) || (Main.getInstance().CooldownTime.get(p.getName()) % 100 >= 20)))
                  {                    cooldownWord = Main.getInstance().TwoSecond;
                  }
                  else
                  {                    cooldownWord = Main.getInstance().SixSecond;
                  }
                  if (Main.getInstance().num >= 0)
                  {		  String timeWord = " ";
                    if (Main.getInstance().num % 10 == 1 && Main.getInstance().num % 100 != 11)
                    {
              	      timeWord = Main.getInstance().OneSecond;
                    }
                    else if ((Main.getInstance().num % 10 >= 2) && (Main.getInstance().num % 10 <= 4) && ((Main.getInstance().num % 100 < 10) || (Main.getInstance().num % 100 >= 20)))
                    {
              	      timeWord = Main.getInstance().TwoSecond;
                    }
                    else
                    {
                      timeWord = Main.getInstance().SixSecond;
                    }
                    
                      String text = Main.getInstance().getConfig().getString("Message").replaceAll("%cooldown%", Main.getInstance().CooldownTime.get(p.getName()) + cooldownWord).replaceAll("%time%", Main.getInstance().num + timeWord);
                      text = text.replace("&", "§").replace("\\", "\\\\").replace("\"", "\\\"");
                      IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + text + "\"}");
                      PacketPlayOutChat ActionMessage = new PacketPlayOutChat(chatTitle, (byte)2);
                      // Only EnableMessage is checked here, because the modes were already tested
                      // before this task was created.
                      if (Main.getInstance().getConfig().getBoolean("EnableMessage")) {
                    	  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
                      }
                    
                  }
                }
              }
              else
              {
                cancel();
              }
            }
          });
          Main.getInstance().CooldownTask.get(p.getName()).runTaskTimer(Main.getInstance(), 20L, 20L);
        }
      }
    }
  }
}
