// Stand-in for the game's net.minecraft.server.MinecraftServer: only the members miteren calls.
package net.minecraft.server;

import net.minecraft.server.management.PlayerList;

public abstract class MinecraftServer {
    // Read and written by name through reflection.
    private boolean field_71296_Q;

    public boolean func_152345_ab() {
        return false;
    }

    public boolean func_71262_S() {
        return false;
    }

    public PlayerList func_184103_al() {
        return null;
    }

    public void func_71217_p() {
    }

    public boolean func_71278_l() {
        return false;
    }
}
