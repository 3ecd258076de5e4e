// Stand-in for the modding platform's net.minecraftforge.fml.common.FMLCommonHandler: only the members miteren calls.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getSide() {
        return Side.SERVER;
    }

    // Set by the dedicated server when it starts; the client's integrated server is not kept here.
    public void onServerStart(MinecraftServer dedicatedServer) {
        this.server = dedicatedServer;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return this.server;
    }
}
