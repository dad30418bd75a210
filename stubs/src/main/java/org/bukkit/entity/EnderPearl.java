// Stand-in for the server API (not the real one): a thrown ender pearl.
package org.bukkit.entity;

public interface EnderPearl extends Projectile
{
}
