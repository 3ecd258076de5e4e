// Stand-in for the game's net.minecraft.server.management.PlayerList: only the members miteren calls.
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

public abstract class PlayerList {
    public boolean func_152596_g(GameProfile profile) {
        return false;
    }
}
