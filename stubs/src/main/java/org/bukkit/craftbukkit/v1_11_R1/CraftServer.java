// Stand-in for the v1_11_R1 server (not the real one): see standin.StandInServer.
package org.bukkit.craftbukkit.v1_11_R1;

import java.io.PrintStream;

import standin.StandInServer;

public class CraftServer extends StandInServer
{
  public CraftServer(PrintStream out)
  {
    super(out);
  }
}
