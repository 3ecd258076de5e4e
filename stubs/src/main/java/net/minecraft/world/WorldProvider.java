// Stand-in for the game's net.minecraft.world.WorldProvider: only the members miteren calls.
package net.minecraft.world;

public abstract class WorldProvider {
    public boolean func_191066_m() {
        return true;
    }
}
