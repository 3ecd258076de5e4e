// Stand-in for the game's net.minecraft.entity.player.EntityPlayer: only the members miteren calls.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.text.ITextComponent;

public abstract class EntityPlayer extends EntityLivingBase {
    /**
     * Always null in this stub, as nothing sets the field; the game's player gets its profile in
     * its constructor.
     */
    private GameProfile field_146106_i;

    public GameProfile func_146103_bH() {
        return this.field_146106_i;
    }

    public boolean func_175144_cb() {
        return false;
    }

    public void func_145747_a(ITextComponent component) {
    }
}
