/*
 * Limits how often a player may launch projectiles and reports the remaining seconds in the action
 * bar through the v1_13_R1 packet classes. A refused launch plays the configured sound and cancels
 * the event; the first launch stores num in Main's CooldownTime under the player's name and
 * schedules a task, kept in CooldownTask, that lowers the count each second and clears both
 * entries when it runs out. On join, a player whose count is still stored gets a task that only
 * displays it. Mode.Lost and Mode.Eternal decide whether text appears on refused launches or on
 * each countdown tick and after joining.
 */
package en.ewrs728.EnderPearlCooldown.impl;

import en.ewrs728.EnderPearlCooldown.Main;
import en.ewrs728.EnderPearlCooldown.NMS;

import net.minecraft.server.v1_13_R1.ChatMessageType;
import net.minecraft.server.v1_13_R1.IChatBaseComponent;
import net.minecraft.server.v1_13_R1.PacketPlayOutChat;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_13_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class V1_13_R1 implements NMS{
	@Override
	public void SendActionBar(final Player p,final ProjectileLaunchEvent e) {		
		// Holders of the configured Permission are never put on cooldown and never refused.
		if (!p.hasPermission(Main.getInstance().getConfig().getString("Permission"))) {
			if (Main.getInstance().CooldownTime.containsKey(p.getName())) {
				// A stored count below zero, reachable only when num is negative, skips the text,
				// but the launch is still refused below.
				if (Main.getInstance().CooldownTime.get(p.getName()) >= 0) {
					// choose the plural form of the "seconds" word for the number
					String cooldownWord = " ";
					// More worked values: 31 and 41 give OneSecond; 22, 34 and 104 give TwoSecond;
					// 12, 13, 14 and 100 give SixSecond.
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
						// Number and word are joined with no separator, so any space between them
						// must come from the configured word.
						final String text = Main.getInstance().getConfig().getString("Message")
								.replaceAll("%cooldown%", String
										.valueOf(Main.getInstance().CooldownTime.get(p.getName()) + cooldownWord))
								.replaceAll("%time%", String.valueOf(Main.getInstance().num + timeWord));
						// § marks colour codes in the client; backslashes are escaped before
						// quotes so the quote escapes are not doubled.
						final String text2 = text.replace("&", "§").replace("\\", "\\\\").replace("\"", "\\\"");
						// Backslashes and double quotes are escaped so that the text stays one JSON string.
						final String json = ("{\"text\":\"" + text2 + "\"}");
						   IChatBaseComponent chatTitle  = IChatBaseComponent.ChatSerializer.a(json);
								PacketPlayOutChat ActionMessage = new PacketPlayOutChat(chatTitle, ChatMessageType.GAME_INFO);
							// Only the Mode.Lost on, Mode.Eternal off pairing sends text for a
							// refused launch.
							if(Main.getInstance().getConfig().getBoolean("EnableMessage")) {
								if(Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
									if(!Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
										((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
									}
								}
							}
					}
				}		
				// Plays at volume 20 and pitch 1 whether or not text was sent; an unknown Sound
				// name makes valueOf throw IllegalArgumentException.
				p.playSound(p.getLocation(),Sound.valueOf(Main.getInstance().getConfig().getString("Sound")),20f,1f);
				// Cancelling the event keeps this projectile from being launched.
				e.setCancelled(true);
			} else {
				// Storing the count first makes a second launch, even before the task's first run,
				// take the refusing branch.
				Main.getInstance().CooldownTime.put(p.getName(), Main.getInstance().num);
				Main.getInstance().CooldownTask.put(p.getName(), new BukkitRunnable() {
					@Override
					public void run() {
						if (Main.getInstance().CooldownTime.containsKey(p.getName())) {
							// The current run still finishes after cancel(); with num 0 the count
							// drops to -1, is removed below, and the cooldown ends after one
							// period.
							if (Main.getInstance().CooldownTime.get(p.getName()) == 0)
								cancel();
							Main.getInstance().CooldownTime.put(p.getName(),
									Main.getInstance().CooldownTime.get(p.getName()) - 1);
							// With a negative num, say -2, the first run stores -3, shows nothing
							// and removes both entries.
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
									// Per-second text needs EnableMessage on, Mode.Lost off and
									// Mode.Eternal on.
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
						// Example: num 3 shows 2, 1, 0 over three seconds. At 0 or less both map entries
						// are removed so the next throw starts a new cooldown.
						if (Main.getInstance().CooldownTime.get(p.getName()) <= 0) {
							Main.getInstance().CooldownTime.remove(p.getName());
							Main.getInstance().CooldownTask.remove(p.getName());
							cancel();
						}
					}
				});
				// First run after 20 ticks, then every 20 ticks; with num 3 the count reaches 0
				// about three seconds after the launch and the player can launch again.
				Main.getInstance().CooldownTask.get(p.getName()).runTaskTimer(Main.getInstance(), 20L, 20L);
			}
		}
	}

	@Override
	public void SendActionBarOnJoin(final Player p,final PlayerJoinEvent e) {
		// Only the Mode.Lost off, Mode.Eternal on pairing gets a join task, and only while a count
		// is still stored for the name.
		if(!Main.getInstance().getConfig().getBoolean("Mode.Lost")) {
			if(Main.getInstance().getConfig().getBoolean("Mode.Eternal")) {
				if(Main.getInstance().CooldownTime.containsKey(p.getName())) {
					// Overwrites any CooldownTask entry for the name. This task only reads
					// CooldownTime; the decrement and removal here happen in the task
					// SendActionBar schedules.
					Main.getInstance().CooldownTask.put(p.getName(), new BukkitRunnable() {
						@Override
						public void run() {
							if (Main.getInstance().CooldownTime.containsKey(p.getName())) {
								// At 0 this run still sends the text for 0 before stopping.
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
										// Modes were settled when the task was made, so only
										// EnableMessage is checked each run.
										if(Main.getInstance().getConfig().getBoolean("EnableMessage")) {
											((CraftPlayer)p).getHandle().playerConnection.sendPacket(ActionMessage);
										}
									}
								}
							} else {
								// Once the countdown task has removed the key, this display task
								// stops.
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
