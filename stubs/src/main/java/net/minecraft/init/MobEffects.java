// Stand-in for the game's net.minecraft.init.MobEffects: only the members miteren calls.
package net.minecraft.init;

import net.minecraft.potion.Potion;

public class MobEffects {
    public static final Potion field_76440_q = new Potion();
}
