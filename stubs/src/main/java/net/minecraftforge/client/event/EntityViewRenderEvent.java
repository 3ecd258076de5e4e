// Stand-in for the modding platform's net.minecraftforge.client.event.EntityViewRenderEvent: only the members miteren calls.
package net.minecraftforge.client.event;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    private final Entity entity;
    private final IBlockState state;

    public EntityViewRenderEvent(Entity entity, IBlockState state) {
        this.entity = entity;
        this.state = state;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public IBlockState getState() {
        return this.state;
    }

    /**
     * Forge marks this event cancelable and applies the density only when it is canceled; this
     * stub has no such mark.
     */
    public static class FogDensity extends EntityViewRenderEvent {
        private float density;

        public FogDensity(Entity entity, IBlockState state, float density) {
            super(entity, state);
            this.density = density;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public float getDensity() {
            return this.density;
        }
    }
}
