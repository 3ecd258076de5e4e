// Stand-in for the game's net.minecraft.client.main.Main: the game's start, the platform tweaker's launch target.
// It says which class loader runs it, then has the platform load its mods.
package net.minecraft.client.main;

import net.minecraftforge.fml.common.Loader;

public class Main {
    public static void main(String[] args) {
        System.out.println("Game main started in " + Main.class.getClassLoader().getClass().getName());
        Loader.instance().loadMods();
    }
}
