// Stand-in for the server API (not the real one): a place in a world; the stand-in has one world
// and nothing asks a place for its coordinates.
package org.bukkit;

public class Location
{
}
