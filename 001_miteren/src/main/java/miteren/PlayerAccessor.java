/*
 * Declares access to a player and checks for the client or server thread.
 */
package miteren;

import net.minecraft.entity.player.EntityPlayer;

public interface PlayerAccessor
{
	EntityPlayer getPlayer();
	boolean isClientThread();
	boolean isServerThread();
}
