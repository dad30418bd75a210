// Stand-in for the v1_12_R1 chat message types (not the real one).
package net.minecraft.server.v1_12_R1;

public enum ChatMessageType
{
  GAME_INFO
}
