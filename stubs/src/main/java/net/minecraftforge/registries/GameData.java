// Stand-in for the modding platform's net.minecraftforge.registries.GameData: only the members miteren calls.
package net.minecraftforge.registries;

public class GameData {
    // Read by reflection.
    public static final int MAX_BLOCK_ID = 4095;
}
