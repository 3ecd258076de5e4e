// Stand-in for the game's net.minecraft.client.multiplayer.WorldClient: only the members miteren calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {
}
