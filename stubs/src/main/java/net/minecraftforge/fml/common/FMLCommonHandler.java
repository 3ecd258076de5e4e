// Stand-in for the modding platform's net.minecraftforge.fml.common.FMLCommonHandler: only the members miteren calls.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private MinecraftServer server;
    // The physical side; in the host its sided handler answers, chosen by how the game was launched.
    private Side side = Side.SERVER;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getSide() {
        return this.side;
    }

    // Set when the game is launched as a client; a dedicated server keeps SERVER.
    public void setSide(Side side) {
        this.side = side;
    }

    // Set by the dedicated server when it starts; the client's integrated server is not kept here.
    public void onServerStart(MinecraftServer dedicatedServer) {
        this.server = dedicatedServer;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return this.server;
    }
}
