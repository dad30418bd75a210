// Stand-in for the server API (not the real one): a thrown or shot entity.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile
{
  ProjectileSource getShooter();
}
