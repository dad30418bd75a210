// Stand-in for the v1_11_R1 chat packet (not the real one): type 2 is the action bar.
package net.minecraft.server.v1_11_R1;

import standin.ChatPacket;

public class PacketPlayOutChat extends ChatPacket
{
  public PacketPlayOutChat(IChatBaseComponent component, byte type)
  {
    super(component, type == 2);
  }
}
