/*
 * Creates the mod container the way the platform does, by reflection. It keeps both the refusal
 * that the signature check throws and the instance the constructor stored before throwing. The
 * tests then drive that instance: the refusal and metadata, pre-init through a Guava EventBus it
 * registers on for the server and client sides, and finding a resource next to a class in a jar or
 * a class folder. Before each test the general log is captured and the version check is pointed at
 * a local port. Afterwards the added Forge listeners, the log sink, properties, side, core flag,
 * proxy and checker are put back.
 */
package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.common.eventbus.EventBus;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod container as the platform creates it (the signing-certificate check refuses this unsigned
 * build), and behind that check its lifecycle handlers as the platform reaches them: through the
 * bus that registerBus subscribes the container to.
 */
@ExtendWith(InGame.class)
class ModContainerTest {
    /**
     * Thrown by the single construction in the setup and read by unsignedBuildIsRefused.
     */
    private static MiteRenException refusal;
    /**
     * The object the refused constructor built: the constructor stores it before the check, and the
     * check ran on it. It is read from that field, never made without running the check.
     */
    private static MiterenModContainer container;

    /**
     * CopyOnWriteArrayList lets lines added from another thread, such as the version check's, be
     * read without extra locking.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private LogSink sink;
    /**
     * A snapshot of the Forge bus listeners taken before each test; restore unregisters anything
     * not in it.
     */
    private List<Object> forgeListeners;

    @BeforeAll
    static void createAsThePlatformDoes() throws Exception {
        // Only one container may ever be created; a second attempt fails on that rule instead.
        refusal = assertThrows(MiteRenException.class, () -> Class.forName("miteren.MiterenModContainer").newInstance());
        container = (MiterenModContainer) field(MiterenModContainer.class, "instance").get(null);
    }

    @BeforeEach
    void capture() throws Exception {
        // The bus's private listener list is copied, since the live list changes as handlers
        // register.
        forgeListeners = new java.util.ArrayList<>((List<Object>) field(MinecraftForge.EVENT_BUS.getClass(), "listeners").get(MinecraftForge.EVENT_BUS));
        sink = Logs.debugLog;
        Logs.debugLog = new LogSink() {
            public void log(long millis, LogLevel level, NamedLogger logger, CharSequence message, CharSequence unused,
                    Throwable exception) {
                // Only lines from the general logger are kept, with the exception's message
                // appended when there is one.
                if (logger == Logs.generalLog) {
                    log.add(message + (exception != null ? " " + exception.getMessage() : ""));
                }
            }

            // Every level is accepted, so nothing the general logger sends is filtered out before
            // log.
            public boolean isLoggable(LogLevel level) {
                return true;
            }
        };
        // The version check goes to a local port nothing listens on.
        System.setProperty("miteren.updateHost", "127.0.0.1");
        System.setProperty("miteren.updatePort", "9");
    }

    @AfterEach
    void restore() throws Exception {
        // The handlers pre-init registered on the Forge bus leave with the test.
        for (Object listener : (List<Object>) field(MinecraftForge.EVENT_BUS.getClass(), "listeners").get(MinecraftForge.EVENT_BUS))
            if (!forgeListeners.contains(listener))
                MinecraftForge.EVENT_BUS.unregister(listener);
        Logs.debugLog = sink;
        System.clearProperty("miteren.updateHost");
        System.clearProperty("miteren.updatePort");
        // Puts the side back to SERVER after clientPreInitSetsTheClientProxy switched it to
        // CLIENT.
        FMLCommonHandler.instance().setSide(Side.SERVER);
        // The core flag goes back to false, so each test sets it as it needs.
        field(MiteRenCore.class, "loaded").setBoolean(null, false);
        // Clearing both statics lets the next test's assertNull on sideProxy, and its new checker,
        // start from scratch.
        MiterenModContainer.sideProxy = null;
        MiterenModContainer.versionCheck = null;
    }

    @Test
    void unsignedBuildIsRefused() {
        // startsWith is used because the message goes on after "from ".
        assertTrue(refusal.getMessage().startsWith("Corrupted Miteren jar, please re-download from "),
                refusal.getMessage());
        // The metadata is built before the check.
        assertEquals("Miteren", container.getMetadata().name);
        assertEquals("2.0.27", container.getMetadata().version);
        assertEquals(1, container.getRequirements().size());
    }

    @Test
    void serverPreInitThroughTheBus() throws Exception {
        // A fresh bus per test keeps handlers registered in one test from hearing another test's
        // events.
        EventBus bus = new EventBus();
        assertTrue(container.registerBus(bus, null));

        // Without the core, pre-init fails; the replaced handler of the bus reports it.
        field(MiteRenCore.class, "loaded").setBoolean(null, false);
        // post returns normally; the failure shows up only in the captured log.
        bus.post(new FMLPreInitializationEvent());
        assertTrue(log.stream().anyMatch(line -> line.startsWith("Exception in event handler")
                && line.contains("The core mod component of MiteRen isn't loaded.")), log.toString());
        // Pre-init stopped before setting the proxy, so it is still null.
        assertNull(MiterenModContainer.sideProxy);

        // After the core load (its jar digest check is not what this test covers).
        field(MiteRenCore.class, "loaded").setBoolean(null, true);
        log.clear();
        bus.post(new FMLPreInitializationEvent());
        bus.post(new FMLServerAboutToStartEvent());
        bus.post(new FMLModIdMappingEvent());
        // The whole list is compared, so the three events produced the load line and no other
        // general log line.
        assertEquals("[Miteren 2.0.27 (test build) loaded.]", log.toString());
        assertTrue(MiterenModContainer.sideProxy instanceof ServerPlayerAccessor);

        UpdateChecker check = MiterenModContainer.versionCheck;
        assertNotNull(check);
        // Polls up to 100 times at 20 ms, about two seconds, for the status to leave NOT_CHECKED;
        // any other status passes, because nothing answers on the port.
        for (int i = 0; i < 100 && check.status == VersionStatus.NOT_CHECKED; i++) {
            Thread.sleep(20);
        }
        assertTrue(check.status != VersionStatus.NOT_CHECKED, "version check not started");

        // PropertyUtil now hears player logins on the Forge bus.
        boolean[] asked = new boolean[1];
        // The overridden method only records that it was called and answers false.
        MinecraftServer server = new MinecraftServer() {
            @Override
            public boolean func_71262_S() {
                asked[0] = true;
                return false;
            }
        };
        // The player's override returns that server, so the login handler can reach it.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(new EntityPlayerMP() {
            @Override
            public MinecraftServer func_184102_h() {
                return server;
            }
        }));
        assertTrue(asked[0]);
    }

    @Test
    void clientPreInitSetsTheClientProxy() throws Exception {
        // The bootstrap has loaded the config before any pre-init.
        Field config = field(miteren.bootstrap.FcBootstrap.class, "config");
        // Set only when still null, so a config already loaded stays in place.
        if (config.get(null) == null)
            config.set(null, new ModConfig());
        FMLCommonHandler.instance().setSide(Side.CLIENT);
        // The core flag is true, so pre-init passes the core check and goes on to pick the proxy.
        field(MiteRenCore.class, "loaded").setBoolean(null, true);
        EventBus bus = new EventBus();
        container.registerBus(bus, null);
        bus.post(new FMLPreInitializationEvent());
        assertTrue(MiterenModContainer.sideProxy instanceof ClientPlayerAccessor, log.toString());
        // EventHandler hears the Forge bus: a debug screen shows the mod's line.
        net.minecraft.client.Minecraft.func_71410_x().field_71474_y.field_74330_P = true;
        net.minecraftforge.client.event.RenderGameOverlayEvent.Text text =
                new net.minecraftforge.client.event.RenderGameOverlayEvent.Text(new java.util.ArrayList<String>());
        try {
            MinecraftForge.EVENT_BUS.post(text);
        } finally {
            net.minecraft.client.Minecraft.func_71410_x().field_71474_y.field_74330_P = false;
        }
        // The mod's line was added to the right-hand list that started out empty.
        assertTrue(text.getRight().contains("Miteren 2.0.27"), text.getRight().toString());
    }

    @Test
    void resourcesComeFromTheClassesJar(@TempDir Path dir) throws Exception {
        // A jar holding only OptionKey's class file and an mcmod.info with the content [].
        Path jar = dir.resolve("mod.jar");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar));
                InputStream type = ModContainerTest.class.getResourceAsStream("/miteren/OptionKey.class")) {
            out.putNextEntry(new ZipEntry("miteren/OptionKey.class"));
            out.write(AsmUtil.readFully(type));
            out.putNextEntry(new ZipEntry("mcmod.info"));
            out.write("[]".getBytes(StandardCharsets.UTF_8));
        }
        // The null parent keeps the application class path out, so OptionKey can only come from
        // this jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toUri().toURL() }, null)) {
            Class type = loader.loadClass("miteren.OptionKey");
            try (InputStream in = BytecodeUtil.openResource(type, "mcmod.info")) {
                assertEquals("[]", new String(AsmUtil.readFully(in), StandardCharsets.UTF_8));
            }
            // A name that is not in the jar gives null rather than an exception.
            assertNull(BytecodeUtil.openResource(type, "absent.info"));
        }
        // From a class folder: the file next to the classes.
        Path classes = Files.createDirectories(dir.resolve("classes/miteren")).getParent();
        try (InputStream type = ModContainerTest.class.getResourceAsStream("/miteren/OptionKey.class")) {
            Files.write(classes.resolve("miteren/OptionKey.class"), AsmUtil.readFully(type));
        }
        // The content {} differs from the jar's [], so the assertion shows the file was read from
        // the folder.
        Files.write(classes.resolve("mcmod.info"), "{}".getBytes(StandardCharsets.UTF_8));
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() }, null);
                InputStream in = BytecodeUtil.openResource(loader.loadClass("miteren.OptionKey"), "mcmod.info")) {
            assertEquals("{}", new String(AsmUtil.readFully(in), StandardCharsets.UTF_8));
        }
    }

    /**
     * Looks the field up on exactly this class, not its superclasses, and makes it accessible so
     * private and static fields can be read and written.
     */
    private static Field field(Class type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
