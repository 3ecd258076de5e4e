// Stand-in for the modding platform's net.minecraftforge.event.entity.EntityJoinWorldEvent: only the members miteren calls.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * In Forge this event is cancelable and canceling it stops the join; this stub has no such mark.
 */
public class EntityJoinWorldEvent extends Event {
    private final Entity entity;
    private final World world;

    public EntityJoinWorldEvent(Entity entity, World world) {
        this.entity = entity;
        this.world = world;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public World getWorld() {
        return this.world;
    }
}
