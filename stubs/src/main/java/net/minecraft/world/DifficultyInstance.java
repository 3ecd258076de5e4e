// Stand-in for the game's net.minecraft.world.DifficultyInstance: only the members miteren calls.
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance(EnumDifficulty difficulty, long worldTime, long chunkInhabitedTime, float moonPhaseFactor) {
    }
}
