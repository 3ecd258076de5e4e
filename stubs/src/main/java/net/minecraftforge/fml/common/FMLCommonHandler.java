// Stand-in for the modding platform's net.minecraftforge.fml.common.FMLCommonHandler: only the members miteren calls.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getSide() {
        return Side.SERVER;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return null;
    }
}
