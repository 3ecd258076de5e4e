package miteren;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.ClassProvider;

/**
 * Points the game's and the libraries' static LWJGL calls at the GL layer, whose methods keep
 * LWJGL's descriptors. The lock is held from {@link #resolve} until {@link #check}.
 */
final class LwjglRedirectVisitor extends ConditionalTask implements Resolver
{
    /**
     * LWJGL class, the class replacing it, and the prefix its names gain: a replacement method
     * x or setX stands for glX, xPointerOffset for glXPointer; without a prefix the name is the
     * same.
     */
    private static final String[] OWNERS = {
        "org/lwjgl/opengl/GL11", "miteren/GlCommands", "gl",
        "org/lwjgl/opengl/GL13", "miteren/TextureState", "gl",
        "org/lwjgl/opengl/GL14", "miteren/GLMultiDraw", "gl",
        "org/lwjgl/opengl/GL15", "miteren/VboCalls", "gl",
        "org/lwjgl/opengl/GL20", "miteren/GL20", "gl",
        "org/lwjgl/opengl/GL30", "miteren/Gl30Calls", "gl",
        "org/lwjgl/opengl/ARBFramebufferObject", "miteren/ArbFramebufferObject", "gl",
        "org/lwjgl/opengl/Display", "miteren/DisplayBridge", "",
        "org/lwjgl/opengl/GLContext", "miteren/CapabilitiesHolder", "",
        "org/lwjgl/opengl/Util", "miteren/GlErrorStrings", "",
        "org/lwjgl/util/glu/GLU", "miteren/GluUtil", "",
        "org/lwjgl/LWJGLUtil", "miteren/LwjglPlatform", "",
        "org/lwjgl/input/Keyboard", "miteren/KeyboardInput", "",
        "org/lwjgl/input/Mouse", "miteren/MouseInput", "",
    };

    /** Replacement class, its method, and the LWJGL name it stands for where the rule above does not give it */
    private static final String[] RENAMES = {
        "miteren/GlCommands", "setFog", "glFogf",
        "miteren/GlCommands", "setFogfv", "glFog",
        "miteren/GlCommands", "setTexEnvfv", "glTexEnv",
        "miteren/GlCommands", "setLightfv", "glLight",
        "miteren/GlCommands", "texGenfv", "glTexGen",
        "miteren/GlCommands", "setPixelStore", "glPixelStorei",
        "miteren/GlCommands", "beginPrimitive", "glBegin",
        "miteren/GlCommands", "endPrimitive", "glEnd",
        "miteren/GlCommands", "getIntegerv", "glGetInteger",
        "miteren/GlCommands", "queryIntState", "glGetInteger",
        "miteren/GlCommands", "getFloatv", "glGetFloat",
        "miteren/GlCommands", "multMatrixd", "glMultMatrix",
        "miteren/GlCommands", "multMatrixf", "glMultMatrix",
        "miteren/GlCommands", "setColor", "glColor4f",
        "miteren/GlCommands", "setColorBytes", "glColor3ub",
        "miteren/GlCommands", "setNormal", "glNormal3f",
        "miteren/GlCommands", "rotate", "glRotatef",
        "miteren/GlCommands", "translate", "glTranslatef",
        "miteren/GlCommands", "scale", "glScalef",
        "miteren/GlCommands", "deleteTexture", "glDeleteTextures",
        "miteren/GL20", "shaderSourceBuffer", "glShaderSource",
        "miteren/GL20", "getShaderiv", "glGetShaderi",
        "miteren/GL20", "getProgramiv", "glGetProgrami",
        "miteren/VboCalls", "genBuffer", "glGenBuffers",
        "miteren/VboCalls", "bufferDataFromBuffer", "glBufferData",
        "miteren/VboCalls", "deleteBuffer", "glDeleteBuffers",
        "miteren/DisplayBridge", "createWindow", "create",
        // sends DISPLAY_SYNC: Display.sync, not Display.setSwapInterval
        "miteren/DisplayBridge", "setSwapInterval", "sync",
        "miteren/KeyboardInput", "isKeyPressed", "getEventKeyState",
        "miteren/KeyboardInput", "nextEvent", "next",
        "miteren/KeyboardInput", "setRepeatEvents", "enableRepeatEvents",
        "miteren/KeyboardInput", "getEventChar", "getEventCharacter",
        "miteren/MouseInput", "nextEvent", "next",
        "miteren/MouseInput", "getEventDeltaX", "getEventDX",
        "miteren/MouseInput", "getEventDeltaY", "getEventDY",
        "miteren/MouseInput", "getEventDeltaWheel", "getEventDWheel",
        "miteren/MouseInput", "getDeltaX", "getDX",
        "miteren/MouseInput", "getDeltaY", "getDY",
        "miteren/GluUtil", "unProject", "gluUnProject",
        "miteren/GluUtil", "errorString", "gluErrorString",
        "miteren/GlErrorStrings", "translateGlError", "translateGLErrorString",
        "miteren/LwjglPlatform", "getPlatformId", "getPlatform",
    };

    /** Class annotations of the classes that call the real LWJGL themselves */
    private static final String[] KEEP_MARKERS = {"Lmiteren/ClassMarker;", "Lmiteren/ClassMarker2;", "Lmiteren/ClassAnnotation;"};

    /** "owner.name+desc" of an LWJGL method: owner, name and descriptor of the static call that replaces it */
    final Map<String, String[]> table = new HashMap<String, String[]>();

    /** Held from {@link #resolve} until {@link #check} */
    private Lock lock = new ReentrantLock();
    /** Set when a call was retargeted or reported */
    public boolean changed;
    /** Set by a keep marker on the class */
    public boolean keep;

    /** Visitor wrapped around each method visitor */
    private LwjglCallRemapper remapper = new LwjglCallRemapper(this);

    public LwjglRedirectVisitor()
    {
        Map<String, String> renames = new HashMap<String, String>();
        for (int i = 0; i < RENAMES.length; i += 3)
            renames.put(RENAMES[i] + "." + RENAMES[i + 1], RENAMES[i + 2]);
        for (int i = 0; i < OWNERS.length; i += 3)
        {
            final String owner = OWNERS[i], replacement = OWNERS[i + 1], prefix = OWNERS[i + 2];
            for (String[] method : publicStaticMethods(replacement))
            {
                String name = renames.get(replacement + "." + method[0]);
                table.put(owner + "." + (name != null ? name : lwjglName(method[0], prefix)) + method[1], new String[] {replacement, method[0], method[1]});
            }
        }
        // SharedDrawable's instance methods become static calls that take the drawable.
        table.put("org/lwjgl/opengl/SharedDrawable.makeCurrent()V", new String[] {"miteren/SharedContext", "acquire", "(Lorg/lwjgl/opengl/SharedDrawable;)V"});
        table.put("org/lwjgl/opengl/SharedDrawable.releaseContext()V", new String[] {"miteren/SharedContext", "release", "(Lorg/lwjgl/opengl/SharedDrawable;)V"});
    }

    /** glX for x, setX and xPointerOffset (then glXPointer) when prefixed; else the name itself. */
    static String lwjglName(String name, String prefix)
    {
        if (prefix.isEmpty())
            return name;
        if (name.endsWith("PointerOffset"))
            name = name.substring(0, name.length() - 6);
        else if (name.startsWith("set") && name.length() > 3 && Character.isUpperCase(name.charAt(3)))
            name = name.substring(3);
        return prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** Name and descriptor of each public static method, read from the class file without loading the class. */
    private static java.util.List<String[]> publicStaticMethods(String className)
    {
        final java.util.List<String[]> methods = new java.util.ArrayList<String[]>();
        byte[] bytes;
        try (InputStream in = LwjglRedirectVisitor.class.getClassLoader().getResourceAsStream(className + ".class"))
        {
            if (in == null)
                throw new IllegalStateException("missing " + className);
            bytes = AsmUtil.readFully(in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("can't read " + className, e);
        }
        AsmUtil.acceptClass(AsmUtil.readerFor(ByteBuffer.wrap(bytes)), new ClassVisitorDelegate()
        {
            @Override
            public DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
            {
                // ACC_PUBLIC 0x01 and ACC_STATIC 0x08, not ACC_SYNTHETIC 0x1000
                if ((access & 0x1009) == 0x0009)
                    methods.add(new String[] {name, desc});
                return null;
            }
        }, 1);
        return methods;
    }

    /**
     * Calls the layer does not replace that still need the window, a GL context or its input:
     * they are reported before they reach LWJGL. Pure helpers (buffers, timer, vectors, sound)
     * pass silently.
     */
    static boolean isReported(String owner)
    {
        return owner.startsWith("org/lwjgl/opengl/") || owner.startsWith("org/lwjgl/input/") || owner.startsWith("org/lwjgl/util/glu/");
    }

    @Override
    public final ChainedVisitor visitAnnotationDesc(String desc, boolean visible)
    {
        for (String marker : KEEP_MARKERS)
        {
            if (desc.equals(marker))
                keep = true;
        }
        return super.visitAnnotationDesc(desc, visible);
    }

    @Override
    public final DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        Helpers.setDelegate(remapper, super.visitMethod(access, name, desc, signature, exceptions));
        return remapper;
    }

    /** Resolver */
    @Override
    public final ConditionalTask resolve(ClassVisitorDelegate visitor)
    {
        lock.lock();
        this.next = visitor;
        return this;
    }

    @Override
    public final boolean accepts(String name, ClassProvider info, boolean modified)
    {
        // Game, mod and library classes with bytes; LWJGL's own classes call each other.
        return modified && (info == ClassProvider.PRIMARY || info == ClassProvider.SECONDARY) && !name.startsWith("org.lwjgl.");
    }

    @Override
    public final boolean check()
    {
        boolean result = changed;
        changed = false;
        keep = false;
        next = null;
        lock.unlock();
        return result;
    }
}
