// Stand-in for the server API (not the real one): an object whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener
{
}
