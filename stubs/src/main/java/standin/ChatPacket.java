// Stand-in for the server (not the real one): a chat packet for a player, shown in the chat or on
// the action bar. Each version's PacketPlayOutChat is one of these.
package standin;

public class ChatPacket
{
  final ChatComponent component;
  final boolean actionBar;

  protected ChatPacket(ChatComponent component, boolean actionBar)
  {
    this.component = component;
    this.actionBar = actionBar;
  }
}
