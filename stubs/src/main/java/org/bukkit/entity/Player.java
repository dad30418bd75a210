// Stand-in for the server API (not the real one): a connected player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.projectiles.ProjectileSource;

public interface Player extends ProjectileSource
{
  String getName();

  boolean hasPermission(String permission);

  Location getLocation();

  void playSound(Location location, Sound sound, float volume, float pitch);
}
