package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ThreadLocalRegistry {
    public static final ThreadLocal mutablePos = new MutablePosHolder();
    /**
     * Entity class to whether it overrides func_70114_g, copied on write. Starts as an empty
     * identity map with expected size 4.
     */
    public static final AtomicReference collisionOverrides = new AtomicReference<>(new IdentityHashMap(4));
    public static final List pending = new ArrayList();

    /**
     * True when assertions are disabled for this class.
     */
    static final boolean assertionsOff = !ThreadLocalRegistry.class.desiredAssertionStatus();
}
