// Stand-in for the game's net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer: only the members miteren calls.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public class TileEntitySpecialRenderer<T extends TileEntity> {
    public boolean func_188185_a(T tileEntity) {
        return false;
    }
}
