/*
 * Puts a per-player cooldown on projectile launches and shows the seconds left in the action bar,
 * using the v1_12_R1 server packet classes. SendActionBar either refuses a launch while the
 * player's name is still in Main's CooldownTime map, or starts a cooldown by storing num there and
 * scheduling a once-a-second task in CooldownTask that counts down and removes both entries at
 * zero. SendActionBarOnJoin schedules a display-only task for a player whose count is still
 * stored. Mode.Lost on with Mode.Eternal off shows text only on refused launches; Mode.Lost off
 * with Mode.Eternal on shows it on every countdown tick and after joining.
 */
package en.ewrs728.EnderPearlCooldown.impl;

import en.ewrs728.EnderPearlCooldown.Main;
import en.ewrs728.EnderPearlCooldown.NMS;

import net.minecraft.server.v1_12_R1.ChatMessageType;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class V1_12_R1 implements NMS{
	@Override
	public void SendActionBar(final Player p,final ProjectileLaunchEvent e) {		
		// Players holding the permission named by the Permission setting skip everything: no
		// sound, no cancel, and no map entry is made.
		if (!p.hasPermission(Main.getInstance().getConfig().getString("Permission"))) {
			// A key in CooldownTime means a countdown for this name is still running, so this
			// launch is refused; the else branch starts a new one.
			if (Main.getInstance().CooldownTime.containsKey(p.getName())) {
				if (Main.getInstance().CooldownTime.get(p.getName()) >= 0) {
					// choose the plural form of the "seconds" word for the number
					String cooldownWord = " ";
					// Worked values: 1, 21 and 101 take OneSecond, but 11 fails the %100 test; 2,
					// 3 and 24 take TwoSecond, while 12 to 14 fall outside the %100 range; 0, 5 to
					// 20 and 25 end up with SixSecond.
					if (Main.getInstance().CooldownTime.get(p.getName()) % 10 == 1
							&& Main.getInstance().CooldownTime.get(p.getName()) % 100 != 11)
						cooldownWord = Main.getInstance().OneSecond;
					else if (Main.getInstance().CooldownTime.get(p.getName()) % 10 >= 2
							&& Main.getInstance().CooldownTime.get(p.getName()) % 10 <= 4
							&& (Main.getInstance().CooldownTime.get(p.getName()) % 100 < 10
									|| Main.getInstance().CooldownTime.get(p.getName()) % 100 >= 20))
						cooldownWord = Main.getInstance().TwoSecond;
					else
						cooldownWord = Main.getInstance().SixSecond;
					// The %time% word is picked the same way from num, the starting count; with a
					// negative num no text is built, yet the sound and cancel below still run.
					if(Main.getInstance().num >= 0) {
						String timeWord = " ";
						if (Main.getInstance().num % 10 == 1
								&& Main.getInstance().num % 100 != 11)
							timeWord = Main.getInstance().OneSecond;
						else if (Main.getInstance().num % 10 >= 2
								&& Main.getInstance().num % 10 <= 4
								&& (Main.getInstance().num % 100 < 10
										|| Main.getInstance().num % 100 >= 20))
							timeWord = Main.getInstance().TwoSecond;
						else
							timeWord = Main.getInstance().SixSecond;
						final String text = Main.getInstance().getConfig().getString("Message")
								.replaceAll("%cooldown%", String
										.valueOf(Main.getInstance().CooldownTime.get(p.getName()) + cooldownWord))
								.replaceAll("%time%", String.valueOf(Main.getInstance().num + timeWord));
						// Order matters: & turns into the § colour sign first, and backslashes are
						// doubled before quotes get theirs, because escaping quotes first would
						// have those new backslashes doubled too.
						final String text2 = text.replace("&", "§").replace("\\", "\\\\").replace("\"", "\\\"");
						// Backslashes and double quotes are escaped, so the text stays one JSON string.
						final String json = ("{\"text\":\"" + text2 + "\"}");
						   IChatBaseComponent chatTitle  = IChatBaseComponent.ChatSerializer.a(json);
								// GAME_INFO is the chat position drawn above the hotbar, which is
								// what makes this an action bar message.
								PacketPlayOutChat ActionMessage = new PacketPlayOutChat(chatTitle, ChatMessageType.GAME_INFO);
							// Text for a refused launch goes out only with EnableMessage on,
							// Mode.Lost on and Mode.Eternal off; the countdown task checks the
							// opposite pair.
							if(Main.getInstance().getConfig().getBoolean("EnableMessage")) {
								if(Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
									if(!Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
										((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
									}
								}
							}
					}
				}		
				// Runs for every refused launch, even when no text was built; Sound.valueOf throws
				// IllegalArgumentException if the Sound setting is not a Sound constant name.
				p.playSound(p.getLocation(),Sound.valueOf(Main.getInstance().getConfig().getString("Sound")),20f,1f);
				e.setCancelled(true);
			} else {
				// The count is stored before the task is scheduled, so any later launch finds the
				// key at once and is refused.
				Main.getInstance().CooldownTime.put(p.getName(), Main.getInstance().num);
				Main.getInstance().CooldownTask.put(p.getName(), new BukkitRunnable() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						if (Main.getInstance().CooldownTime.containsKey(p.getName())) {
							// cancel() only stops future runs, so this run carries on: a count of
							// 0, as with num 0, becomes -1 below and is then removed, so the lock
							// lasts one period.
							if (Main.getInstance().CooldownTime.get(p.getName()) == 0)
								cancel();
							Main.getInstance().CooldownTime.put(p.getName(),
									Main.getInstance().CooldownTime.get(p.getName()) - 1);
							if (Main.getInstance().CooldownTime.get(p.getName()) >= 0) {
								// choose the plural form of the "seconds" word for the number
								String cooldownWord = " ";
								if (Main.getInstance().CooldownTime.get(p.getName()) % 10 == 1
										&& Main.getInstance().CooldownTime.get(p.getName()) % 100 != 11)
									cooldownWord = Main.getInstance().OneSecond;
								else if (Main.getInstance().CooldownTime.get(p.getName()) % 10 >= 2
										&& Main.getInstance().CooldownTime.get(p.getName()) % 10 <= 4
										&& (Main.getInstance().CooldownTime.get(p.getName()) % 100 < 10
												|| Main.getInstance().CooldownTime.get(p.getName()) % 100 >= 20))
									cooldownWord = Main.getInstance().TwoSecond;
								else
									cooldownWord = Main.getInstance().SixSecond;
								if(Main.getInstance().num >= 0) {
									String timeWord = " ";
									if (Main.getInstance().num % 10 == 1
											&& Main.getInstance().num % 100 != 11)
										timeWord = Main.getInstance().OneSecond;
									else if (Main.getInstance().num % 10 >= 2
											&& Main.getInstance().num % 10 <= 4
											&& (Main.getInstance().num % 100 < 10
													|| Main.getInstance().num % 100 >= 20))
										timeWord = Main.getInstance().TwoSecond;
									else
										timeWord = Main.getInstance().SixSecond;
									final String text = Main.getInstance().getConfig().getString("Message")
											.replaceAll("%cooldown%", String
													.valueOf(Main.getInstance().CooldownTime.get(p.getName()) + cooldownWord))
											.replaceAll("%time%", String.valueOf(Main.getInstance().num + timeWord));
									final String text2 = text.replace("&", "§").replace("\\", "\\\\").replace("\"", "\\\"");
									final String json = ("{\"text\":\"" + text2 + "\"}");
								   IChatBaseComponent chatTitle  = IChatBaseComponent.ChatSerializer.a(json);
										PacketPlayOutChat ActionMessage = new PacketPlayOutChat(chatTitle, ChatMessageType.GAME_INFO);
									// The per-tick text goes out only with EnableMessage on,
									// Mode.Lost off and Mode.Eternal on.
									if(Main.getInstance().getConfig().getBoolean("EnableMessage")) {
										if(!Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
											if(Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
												((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
												
											}
										}
									}
								}
							}
						} else {
							cancel();
						}
						// Example: num 5 gives 4, 3, 2, 1, 0 over the next five seconds. At 0 or less both
						// entries are dropped, so the next throw starts a fresh cooldown.
						if (Main.getInstance().CooldownTime.get(p.getName()) <= 0) {
							Main.getInstance().CooldownTime.remove(p.getName());
							Main.getInstance().CooldownTask.remove(p.getName());
							cancel();
						}
					}
				});
				// Delay and period are both 20 ticks, about one second at the normal tick rate, so
				// the first decrement comes one second after the launch and a count of num ends
				// num seconds after it.
				Main.getInstance().CooldownTask.get(p.getName()).runTaskTimer(Main.getInstance(), 20L, 20L);
			}
		}
	}

	@Override
	public void SendActionBarOnJoin(final Player p,final PlayerJoinEvent e) {
		// A join task is made only in the Mode.Lost off, Mode.Eternal on pairing, and only if the
		// player still has a count from a launch before the join.
		if(!Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
			if(Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
				if(Main.getInstance().CooldownTime.containsKey(p.getName())) {
					// This replaces the CooldownTask entry for the name. The task never changes
					// CooldownTime; here the count falls only in the task SendActionBar starts,
					// and this one just shows it.
					Main.getInstance().CooldownTask.put(p.getName(), new BukkitRunnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							if (Main.getInstance().CooldownTime.containsKey(p.getName())) {
								if (Main.getInstance().CooldownTime.get(p.getName()) == 0)
									cancel();
								if (Main.getInstance().CooldownTime.get(p.getName()) >= 0) {
									// choose the plural form of the "seconds" word for the number
									String cooldownWord = " ";
									if (Main.getInstance().CooldownTime.get(p.getName()) % 10 == 1
											&& Main.getInstance().CooldownTime.get(p.getName()) % 100 != 11)
										cooldownWord = Main.getInstance().OneSecond;
									else if (Main.getInstance().CooldownTime.get(p.getName()) % 10 >= 2
											&& Main.getInstance().CooldownTime.get(p.getName()) % 10 <= 4
											&& (Main.getInstance().CooldownTime.get(p.getName()) % 100 < 10
													|| Main.getInstance().CooldownTime.get(p.getName()) % 100 >= 20))
										cooldownWord = Main.getInstance().TwoSecond;
									else
										cooldownWord = Main.getInstance().SixSecond;
									if(Main.getInstance().num >= 0) {
										String timeWord = " ";
										if (Main.getInstance().num % 10 == 1
												&& Main.getInstance().num % 100 != 11)
											timeWord = Main.getInstance().OneSecond;
										else if (Main.getInstance().num % 10 >= 2
												&& Main.getInstance().num % 10 <= 4
												&& (Main.getInstance().num % 100 < 10
														|| Main.getInstance().num % 100 >= 20))
											timeWord = Main.getInstance().TwoSecond;
										else
											timeWord = Main.getInstance().SixSecond;
										final String text = Main.getInstance().getConfig().getString("Message")
												.replaceAll("%cooldown%", String
														.valueOf(Main.getInstance().CooldownTime.get(p.getName()) + cooldownWord))
												.replaceAll("%time%", String.valueOf(Main.getInstance().num + timeWord));
										final String text2 = text.replace("&", "§").replace("\\", "\\\\").replace("\"", "\\\"");
										final String json = ("{\"text\":\"" + text2 + "\"}");
									   IChatBaseComponent chatTitle  = IChatBaseComponent.ChatSerializer.a(json);
											PacketPlayOutChat ActionMessage = new PacketPlayOutChat(chatTitle, ChatMessageType.GAME_INFO);
										// The modes were checked before the task was made, so each
										// run reads only EnableMessage.
										if(Main.getInstance().getConfig().getBoolean("EnableMessage")) {
											((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
										}
									}
								}
							} else {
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
