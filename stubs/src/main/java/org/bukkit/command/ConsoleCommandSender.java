// Stand-in for the server API (not the real one): the server console.
package org.bukkit.command;

public interface ConsoleCommandSender
{
  void sendMessage(String message);
}
