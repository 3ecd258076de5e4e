/*
 * Player access for the dedicated server: no player, never the client thread, and server-thread
 * checks go through FML.
 */
package miteren;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/** Dedicated-server side: no client player, no client thread. */
public final class ServerPlayerAccessor implements PlayerAccessor {
	public ServerPlayerAccessor() {
	}

	@Override
	public EntityPlayer getPlayer() {
		return null;
	}

	@Override
	public boolean isClientThread() {
		return false;
	}

	@Override
	public boolean isServerThread() {
		MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		// False while no server instance exists yet, so early calls are safe.
		return server != null && server.func_152345_ab();
	}
}
