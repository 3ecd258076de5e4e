// Stand-in for the game's net.minecraft.world.WorldServer: only the members miteren calls.
package net.minecraft.world;

import net.minecraft.world.gen.ChunkProviderServer;

public class WorldServer extends World {
    @Override
    public ChunkProviderServer func_72863_F() {
        return (ChunkProviderServer) super.func_72863_F();
    }
}
