// Stand-in for the v1_13_R1 chat message types (not the real one).
package net.minecraft.server.v1_13_R1;

public enum ChatMessageType
{
  GAME_INFO
}
