// Stand-in for the game's net.minecraft.client.settings.GameSettings: only the members miteren calls.
package net.minecraft.client.settings;

public class GameSettings {
    public int field_151451_c = 12;
    public int field_74320_O;
    public boolean field_74330_P;

    public static enum Options {
        RENDER_DISTANCE;

        public void func_148263_a(float value) {
        }
    }
}
