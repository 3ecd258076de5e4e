// Stand-in for the game's net.minecraft.client.renderer.RenderGlobal: only the members miteren calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;

public class RenderGlobal implements IWorldEventListener {
    public WorldClient field_72769_h;
    public int field_72773_u;
    public final Map<Integer, DestroyBlockProgress> field_72738_E = new HashMap<Integer, DestroyBlockProgress>();
    public final Set<BlockPos> field_184387_ae = new HashSet<BlockPos>();
    private Object field_175005_X;

    // Added to the game's class at run time; declared here so that miteren's code compiles.
    public Object FCr;

    private void func_174963_q() {
    }

    private void func_174980_p() {
    }

    private void func_174964_o() {
    }

    public boolean func_184383_a(Entity entity, Entity viewEntity, ICamera camera) {
        return false;
    }
}
