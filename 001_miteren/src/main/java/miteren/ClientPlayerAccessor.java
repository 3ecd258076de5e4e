/*
 * Answers player and thread queries for the client side: the player and the client-thread check
 * come from Minecraft.func_71410_x(), while the server-thread check goes through the FML server
 * instance. When OptiFine is absent, constructing it caps both the RENDER_DISTANCE option and the
 * current setting at the configured distance. It then runs ChunkHelper.onClientInit. Loading the
 * class first checks a field type of ChunkProviderClient through AsmUtil.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class ClientPlayerAccessor implements PlayerAccessor
{
    @Override
    public final EntityPlayer getPlayer()
    {
        return Minecraft.func_71410_x().field_71439_g;
    }

    @Override
    public final boolean isClientThread()
    {
        return Minecraft.func_71410_x().func_152345_ab();
    }

    @Override
    public final boolean isServerThread()
    {
        MinecraftServer server;
        // False when FMLCommonHandler has no server instance, so the thread check is made only
        // against a running server.
        return (server = FMLCommonHandler.instance().getMinecraftServerInstance()) != null &&
                server.func_152345_ab();
    }

    public ClientPlayerAccessor()
    {
        if (!OptionRegistry.isPresent(OptionKey.OptiFine))
        {
            int distance = AsmUtil.intValue(FcBootstrap.getConfig().transparentTweaks.renderDistance);
            GameSettings.Options.RENDER_DISTANCE.func_148263_a(distance);
            // Only lowers the current value: with a configured distance of 16, a current 24
            // becomes 16 while a current 8 stays as it is.
            if (Minecraft.func_71410_x().field_71474_y.field_151451_c > distance)
            {
                Minecraft.func_71410_x().field_71474_y.field_151451_c = distance;
            }
        }
        ChunkHelper.onClientInit();
    }

    static
    {
        AsmUtil.checkFieldType(ChunkProviderClient.class, Long2ObjectMap.class);
    }
}
