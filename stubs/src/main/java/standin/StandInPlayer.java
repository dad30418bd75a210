// Stand-in for the server (not the real one): a connected player, who prints what reaches them.
// Each version's CraftPlayer is one of these; the stand-in is its own server-side handle.
package standin;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player
{
  private final String name;
  private final PrintStream out;
  private final Location location = new Location();
  final Set<String> permissions = new HashSet<String>();
  public final Connection playerConnection = new Connection();

  public StandInPlayer(String name, PrintStream out)
  {
    this.name = name;
    this.out = out;
  }

  public StandInPlayer getHandle()
  {
    return this;
  }

  public String getName()
  {
    return name;
  }

  public boolean hasPermission(String permission)
  {
    return permissions.contains(permission);
  }

  public Location getLocation()
  {
    return location;
  }

  public void playSound(Location location, Sound sound, float volume, float pitch)
  {
    if (playerConnection.open) {
      out.println("[" + name + "] hears " + sound);
    }
  }

  /** The player's connection; once they quit, what is sent to it reaches nobody. */
  public class Connection
  {
    boolean open = true;

    public void sendPacket(ChatPacket packet)
    {
      if (open) {
        out.println("[" + name + "] " + (packet.actionBar ? "action bar: " : "chat: ") + packet.component.text);
      }
    }
  }
}
