/*
 * Forge listener that registers itself on MinecraftForge.EVENT_BUS when constructed and routes
 * client events to ChunkHelper and PropertyUtil. Chunk load and unload hooks are gated by
 * HandlerSwitches.chunkHooks and render-tick work by HandlerSwitches.bakeLight, while the fog
 * handler clears fog in most cases.
 */
package miteren;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraftforge.client.event.EntityViewRenderEvent.FogDensity;
import net.minecraftforge.client.event.RenderGameOverlayEvent.Text;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkEvent.Load;
import net.minecraftforge.event.world.ChunkEvent.Unload;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent.ClientConnectedToServerEvent;

public class EventHandler {
    /**
     * Constructing an instance is enough to subscribe it; two instances would each receive every
     * event.
     */
    public EventHandler() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Runs at HIGH priority, ahead of normal-priority listeners. Unless the material is
     * field_151586_h or field_151587_i, or a living entity has effect field_76440_q, density is
     * set to 0 and the event cancelled, which Forge needs before the new density applies.
     */
    @SuppressWarnings("unused")
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onFogDensity(FogDensity event) {
        Material material = event.getState().func_185904_a();
        Entity entityIn = event.getEntity();

        if (material == Material.field_151586_h ||
                material == Material.field_151587_i ||
                (entityIn instanceof EntityLivingBase && ((EntityLivingBase) entityIn).func_70644_a(MobEffects.field_76440_q))) {
            return;
        }

        event.setDensity(0.0F);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onChunkUnload(Unload event) {
        if (HandlerSwitches.chunkHooks)
            ChunkHelper.onChunkUnload(event.getChunk());
    }

    @SubscribeEvent
    public void onRenderTick(RenderTickEvent event) {
        if (HandlerSwitches.bakeLight)
            ChunkHelper.onRenderTick(event);
    }

    @SuppressWarnings("unused")
    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        boolean enabled = MiterenModContainer.enabled;
    }

    /**
     * Client-side state is initialised on each connection to a server.
     */
    @SubscribeEvent
    public void onClientConnected(ClientConnectedToServerEvent event) {
        PropertyUtil.initClient();
    }

    @SuppressWarnings("unused")
    @SubscribeEvent
    public void onRenderText(Text event) {
        PropertyUtil.onDebugOverlay(event);
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinWorldEvent event) {
        PropertyUtil.onEntityJoinWorld(event);
    }

    @SubscribeEvent
    public void onChunkLoad(Load event) {
        if (HandlerSwitches.chunkHooks)
            ChunkHelper.onChunkLoad(event.getChunk());
    }
}
