// Stand-in for the game's net.minecraft.client.entity.EntityPlayerSP: only the members miteren calls.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

public class EntityPlayerSP extends EntityPlayer {
}
