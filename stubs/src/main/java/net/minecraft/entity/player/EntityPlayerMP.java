// Stand-in for the game's net.minecraft.entity.player.EntityPlayerMP: only the members miteren calls.
package net.minecraft.entity.player;

public class EntityPlayerMP extends EntityPlayer {
}
