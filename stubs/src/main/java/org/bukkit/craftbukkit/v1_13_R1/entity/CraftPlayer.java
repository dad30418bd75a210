// Stand-in for the v1_13_R1 player (not the real one): see standin.StandInPlayer.
package org.bukkit.craftbukkit.v1_13_R1.entity;

import java.io.PrintStream;

import standin.StandInPlayer;

public class CraftPlayer extends StandInPlayer
{
  public CraftPlayer(String name, PrintStream out)
  {
    super(name, out);
  }
}
