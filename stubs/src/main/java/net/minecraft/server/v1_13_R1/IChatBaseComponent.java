// Stand-in for the v1_13_R1 chat component (not the real one): see standin.ChatComponent.
package net.minecraft.server.v1_13_R1;

import standin.ChatComponent;

public class IChatBaseComponent extends ChatComponent
{
  IChatBaseComponent(String json)
  {
    super(json);
  }

  public static class ChatSerializer
  {
    public static IChatBaseComponent a(String json)
    {
      return new IChatBaseComponent(json);
    }
  }
}
