/*
 * Draws the entities and tile entities of a RenderGlobal for the current Forge render pass,
 * limited to the sections queued in its ChunkColumnCache and offset by that cache's camera
 * position. renderEntities sets up the RenderManager and draws the visible entities. It then draws
 * the deferred second-call list and the outline framebuffer, and hands tile entities to
 * ChunkHelper.renderTileEntities. The entity lists are static and reused, so each is empty when
 * the method ends, and pass-0 counts are kept for describeCounts. Sizes and strides switch on
 * BuildFlags.DEBUG, and private RenderGlobal fields are reached by reflection.
 */
package miteren;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.BufferUtils;

public class WorldRenderHelper
{
    /**
     * Each of these constants takes its smaller value when BuildFlags.DEBUG is set.
     */
    public static final int CHUNK_SIZE_XZ    = BuildFlags.DEBUG ? 16 : 28;
    public static final int PASS_HEIGHT      = BuildFlags.DEBUG ? 8 : 12;
    public static final int CHUNK_STRIDE_Y   = BuildFlags.DEBUG ? 12 : 16;
    public static final int VERTEX_STRIDE    = BuildFlags.DEBUG ? 6 : 24;

    /**
     * Integer division, so any remainder of RenderLimits.MAX_SIZE beyond a whole CHUNK_SIZE_XZ is
     * dropped.
     */
    public static final int CHUNKS_PER_AXIS = RenderLimits.MAX_SIZE / CHUNK_SIZE_XZ;

    public static RenderBuffer renderBuffers;

    public static RenderBuffer layerQueue;
    public static RenderBuffer tileEntityQueue;
    public static final LongBitSet pool = new LongBitSet(256);

    /**
     * Kept once, since BlockRenderLayer.values() builds a new array on each call.
     */
    public static final BlockRenderLayer[] RENDER_LAYERS = BlockRenderLayer.values();

    /**
     * Direct int buffers of 4096 ints each, from BufferUtils.
     */
    public static final IntBuffer tempBufferA = BufferUtils.createIntBuffer(4096);
    public static final IntBuffer tempBufferB = BufferUtils.createIntBuffer(4096);

    public static String describeCounts(RenderGlobal context)
    {
        // The second number is never below the first: with 40 entities drawn and 35 in the world's
        // field_72996_f list, it reads E: 40/40.
        final int entities = renderedEntityCount;
        return String.format("E: %d/%d, TE: %d",
                entities, Math.max(entities, context.field_72769_h.field_72996_f.size()),
                renderedTileCount);
    }

    /**
     * Reused across calls; renderEntities leaves both empty before it returns.
     */
    private static List pendingEntities = new ArrayList<>(), outlineEntities = new ArrayList<>();
    /**
     * Set only during pass 0 and read by describeCounts.
     */
    private static int renderedEntityCount, renderedTileCount;

    /**
     * RenderGlobal's outline framebuffer, outline shader, and whether outlines were drawn into that
     * framebuffer last time.
     */
    private static final Field outlineFramebuffer = AsmUtil.findField(RenderGlobal.class, "field_175015_z"),
            outlineShader = AsmUtil.findField(RenderGlobal.class, "field_174991_A"),
            outlinesRendered = AsmUtil.findField(RenderGlobal.class, "field_184386_ad");

    public static void renderEntities(RenderGlobal context, Entity renderViewEntity,
                                      ICamera camera, float partialTicks)
    {
        final ChunkColumnCache viewManager;
        // Without a cache for this RenderGlobal, nothing is drawn and the counts keep their last
        // values.
        if ((viewManager = Registry.getCache(context)) == null) return;
        final double[] cameraPos = viewManager.cameraPos;
        final double xOff = ChunkHelper.getX(cameraPos);
        final double yOff = ChunkHelper.getY(cameraPos);
        final double zOff = ChunkHelper.getZ(cameraPos);
        final Minecraft minecraft;
        final RenderManager renderManager = (minecraft = Minecraft.func_71410_x()).func_175598_ae();
        // The Forge pass decides which entities draw now, whether the outline step runs and
        // whether the counts are stored.
        final int pass = MinecraftForgeClient.getRenderPass();
        renderManager.func_180597_a(context.field_72769_h, minecraft.field_71466_p, renderViewEntity, minecraft.field_147125_j, minecraft.field_71474_y, partialTicks);
        renderManager.func_178628_a(xOff, yOff, zOff);
        minecraft.field_71460_t.func_180436_i();
        ChunkHelper.prepareEntityRender(renderManager, context.field_72769_h, xOff, yOff, zOff, pass, partialTicks);

        final Minecraft mc;
        final RenderManager rm = (mc = Minecraft.func_71410_x()).func_175598_ae();
        final EntityPlayerSP renderViewPlayer = mc.field_71439_g;
        // Decides whether renderViewEntity itself may be drawn: false only when field_74320_O is 0
        // and the entity is either not an EntityLivingBase or one whose func_70608_bn is false.
        final boolean renderOutlines = !(mc.field_71474_y.field_74320_O == 0
                && (!(renderViewEntity instanceof EntityLivingBase)
                || !((EntityLivingBase) renderViewEntity).func_70608_bn()));

        final List pendingEntities = WorldRenderHelper.pendingEntities;
        final List outlineEntities = WorldRenderHelper.outlineEntities;

        // Get the rendered entities from the queued chunks
        int localEntityCount = 0;
        // Only entities in queued sections are visited; section.sectionY selects the chunk's entity
        // list for that section.
        for (ChunkUpdateTask section : (List<ChunkUpdateTask>) Registry.getCache(context).queuedSections)
        {
            Chunk chunk;
            if ((chunk = section.chunk) == null)
            {
                // A queued section without a chunk trips an assertion unless
                // ClientFlags.assertionsOff is set; otherwise it is skipped.
                if (!ClientFlags.assertionsOff) assert false;
                continue;
            }
            final ClassInheritanceMultiMap<Entity> set;
            if ((set = chunk.func_177429_s()[section.sectionY]).isEmpty()) continue;
            for (Iterator<Entity> iterator = set.iterator(); iterator.hasNext();)
            {
                final Entity entity = iterator.next();
                if (!entity.shouldRenderInPass(pass)) continue;

                // Drawn when the camera test passes or func_184215_y holds for the player, and the
                // view entity only when renderOutlines allows it.
                if ((rm.func_178635_a(entity, camera, xOff, yOff, zOff)
                        || entity.func_184215_y(renderViewPlayer))
                        && (entity != renderViewEntity
                        || renderOutlines))
                {
                    rm.func_188388_a(entity, partialTicks, false);

                    localEntityCount++;

                    // Entities for which func_188390_b is true get a second call after every
                    // entity of the loop has been drawn.
                    if (rm.func_188390_b(entity))
                    {
                        pendingEntities.add(entity);
                    }

                    // Outline candidates are only collected here and are drawn again further down.
                    if (context.func_184383_a(entity, renderViewEntity, camera))
                    {
                        outlineEntities.add(entity);
                    }
                }
            }
        }

        // The second-call list is drawn in insertion order and then cleared for the next call.
        if (!pendingEntities.isEmpty())
        {
            for (int i = 0, listSize = pendingEntities.size(); i < listSize; ++i)
            {
                rm.func_188389_a((Entity) pendingEntities.get(i), partialTicks);
            }
            pendingEntities.clear();
        }

        // Entities with an active outline are drawn again into the outline framebuffer, which the
        // outline shader turns into outlines. Only pass 0 does so: pass 1 would clear them again.
        if (pass == 0 && context.func_174985_d() && (!outlineEntities.isEmpty() || BytecodeUtil.getBoolean(outlinesRendered, context)))
        {
            // The framebuffer is cleared even with no outline entities when outlinesRendered says
            // the last draw put outlines into it, and the flag is then set from this frame.
            final Framebuffer outlineTarget = (Framebuffer) BytecodeUtil.getField(outlineFramebuffer, context);
            outlineTarget.func_147614_f();
            BytecodeUtil.setBoolean(outlinesRendered, context, !outlineEntities.isEmpty());
            if (!outlineEntities.isEmpty())
            {
                GlStateManager.func_179143_c(519);
                GlStateManager.func_179106_n();
                outlineTarget.func_147610_a(false);
                RenderHelper.func_74518_a();
                rm.func_178632_c(true);
                for (int i = 0, listSize = outlineEntities.size(); i < listSize; ++i)
                {
                    rm.func_188388_a((Entity) outlineEntities.get(i), partialTicks, false);
                }
                rm.func_178632_c(false);
                RenderHelper.func_74519_b();
                GlStateManager.func_179132_a(false);
                ((ShaderGroup) BytecodeUtil.getField(outlineShader, context)).func_148018_a(partialTicks);
                GlStateManager.func_179145_e();
                GlStateManager.func_179132_a(true);
                GlStateManager.func_179127_m();
                GlStateManager.func_179147_l();
                GlStateManager.func_179142_g();
                GlStateManager.func_179143_c(515);
                GlStateManager.func_179126_j();
                GlStateManager.func_179141_d();
            }
            // Binding returns to mc.func_147110_a() whenever outlineTarget was cleared or bound
            // above.
            mc.func_147110_a().func_147610_a(false);
        }
        // Cleared on every pass, so entries collected in pass 1, which skips the outline step, do
        // not carry into the next frame.
        outlineEntities.clear();

        final TileEntityRendererDispatcher TESR;
        (TESR = TileEntityRendererDispatcher.field_147556_a).func_190056_a(context.field_72769_h, minecraft.func_110434_K(), minecraft.field_71466_p, renderViewEntity,
                minecraft.field_71476_x, partialTicks);
        // The dispatcher gets the same camera offsets as the RenderManager.
        TESR.field_147554_b = xOff;
        TESR.field_147555_c = yOff;
        TESR.field_147552_d = zOff;
        RenderHelper.func_74519_b();
        // render the tesrs
        final int TE_count = ChunkHelper.renderTileEntities(viewManager, cameraPos, pass, partialTicks);

        // Only pass 0 stores its counts, so describeCounts shows pass-0 numbers and pass 1 leaves
        // them alone.
        if (pass == 0)
        {
            renderedEntityCount = localEntityCount;
            renderedTileCount = TE_count;
        }
    }
}
