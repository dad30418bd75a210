// Stand-in for the v1_12_R1 chat packet (not the real one): GAME_INFO is the action bar.
package net.minecraft.server.v1_12_R1;

import standin.ChatPacket;

public class PacketPlayOutChat extends ChatPacket
{
  public PacketPlayOutChat(IChatBaseComponent component, ChatMessageType type)
  {
    super(component, type == ChatMessageType.GAME_INFO);
  }
}
