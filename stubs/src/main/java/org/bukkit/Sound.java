// Stand-in for the server API (not the real one): sound names found on 1.11.2, 1.12.2 and 1.13.
package org.bukkit;

public enum Sound
{
  BLOCK_ANVIL_LAND, ENTITY_VILLAGER_NO
}
