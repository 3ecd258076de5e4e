/*
 * Exercises CoreHooks' server loop, thread checks and stack trace hook, plus the fog handler in
 * EventHandler. Each test uses MinecraftServer subclasses or proxies, and the finally blocks reset
 * the static server and side proxy and unregister the handler from the shared event bus.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.EntityViewRenderEvent.FogDensity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** CoreHooks entry points and EventHandler client events. */
@ExtendWith(InGame.class)
class GameHooksTest {

    @Test
    void serverLoopTicksAtItsPaceUntilTheServerStops() throws Exception {
        int[] ticks = new int[1];
        // func_71217_p counts ticks, and func_71278_l reports the server as running while fewer
        // than 5 ticks have passed, which ends the loop.
        MinecraftServer server = new MinecraftServer() {
            @Override
            public void func_71217_p() {
                ticks[0]++;
            }

            @Override
            public boolean func_71278_l() {
                return ticks[0] < 5;
            }
        };
        long start = System.nanoTime();
        // The preemptive timeout aborts the test after 10 s if the loop never sees the stop.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> CoreHooks.onServerTick(server));
        long millis = (System.nanoTime() - start) / 1000000L;
        // One tick before the loop, then four 50 ms apart; the last wait ends before the stop is seen.
        assertEquals(5, ticks[0]);
        // Four 50 ms gaps give about 200 ms, and the check allows down to 180 ms.
        assertTrue(millis >= 180, "took " + millis + " ms");
        Field running = MinecraftServer.class.getDeclaredField("field_71296_Q");
        running.setAccessible(true);
        // The field is read by reflection and is expected to still be true after onServerTick
        // returns.
        assertTrue(running.getBoolean(server));
    }

    @Test
    void threadChecksThrowOffTheirThread() throws Exception {
        Thread main = Thread.currentThread();
        // Registers a server whose func_152345_ab is true only on the test's main thread, so the
        // check passes there and fails on worker.
        FMLCommonHandler.instance().onServerStart(new MinecraftServer() {
            @Override
            public boolean func_152345_ab() {
                return Thread.currentThread() == main;
            }
        });
        MiterenModContainer.sideProxy = new ServerPlayerAccessor();
        try {
            CoreHooks.checkServerThread();
            String[] message = new String[1];
            Thread other = new Thread(() -> {
                try {
                    CoreHooks.checkServerThread();
                } catch (IllegalStateException e) {
                    message[0] = e.getMessage();
                }
            }, "worker");
            other.start();
            // If worker does not throw, message[0] stays null and the assert below fails.
            other.join(10000);
            assertEquals("invalid thread (expecting server): worker", message[0]);
            // A dedicated server has no client thread.
            IllegalStateException e = assertThrows(IllegalStateException.class, CoreHooks::checkClientThread);
            assertEquals("invalid thread (expecting client): " + main.getName(), e.getMessage());
        } finally {
            MiterenModContainer.sideProxy = null;
            FMLCommonHandler.instance().onServerStart(null);
        }
    }

    @Test
    void hookedThreadStackTraceStartsAtTheCaller() {
        // trace[0] must be this test method, so the hook's frames and Thread's frames are not at
        // the top of the trace.
        StackTraceElement[] trace = CoreHooks.getStackTrace(Thread.currentThread());
        assertEquals(GameHooksTest.class.getName() + ".hookedThreadStackTraceStartsAtTheCaller",
                trace[0].getClassName() + "." + trace[0].getMethodName());
    }

    @Test
    void fogIsRemovedInAirButNotInWaterNorForABlindEntity() {
        // handler is unregistered in the finally so that later posts on the shared bus are not
        // affected.
        EventHandler handler = new EventHandler();
        EntityLivingBase blindEntity = new EntityLivingBase() {
            @Override
            public boolean func_70644_a(Potion potion) {
                return potion == MobEffects.field_76440_q;
            }
        };
        FogDensity air = fog(Material.field_151579_a, null);
        FogDensity water = fog(Material.field_151586_h, null);
        FogDensity blind = fog(Material.field_151579_a, blindEntity);
        try {
            // post returns true when the event is canceled. In air with no blind entity, the
            // density is set to 0.
            assertTrue(MinecraftForge.EVENT_BUS.post(air));
            assertEquals(0.0F, air.getDensity());
            // In water, or with an entity that has the effect field_76440_q, the event is not
            // canceled and the density stays at its starting 0.5.
            for (FogDensity kept : new FogDensity[] {water, blind}) {
                assertFalse(MinecraftForge.EVENT_BUS.post(kept));
                assertEquals(0.5F, kept.getDensity());
            }
        } finally {
            MinecraftForge.EVENT_BUS.unregister(handler);
        }
    }

    private static FogDensity fog(Material material, Entity entity) {
        // Every call on the proxy state returns material, so only calls that expect a Material
        // return value work on it.
        IBlockState state = (IBlockState) Proxy.newProxyInstance(IBlockState.class.getClassLoader(),
                new Class[] {IBlockState.class}, (proxy, method, args) -> material);
        return new FogDensity(entity, state, 0.5F);
    }
}
