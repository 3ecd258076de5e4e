// Stand-in for the game's net.minecraft.entity.EntityLivingBase: only the members miteren calls.
package net.minecraft.entity;

import net.minecraft.potion.Potion;

public abstract class EntityLivingBase extends Entity {
    public boolean func_70644_a(Potion potion) {
        return false;
    }

    public boolean func_70608_bn() {
        return false;
    }
}
