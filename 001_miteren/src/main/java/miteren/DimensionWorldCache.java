/*
 * Reads Forge DimensionManager's static weakWorldMap once, at class initialization, through
 * AsmUtil, and exposes it as a shared concurrent map.
 */
package miteren;

import java.util.concurrent.ConcurrentMap;

import net.minecraftforge.common.DimensionManager;

public final class DimensionWorldCache {

    public static final ConcurrentMap WEAK_WORLD_MAP;

    static {
        WEAK_WORLD_MAP = (ConcurrentMap) AsmUtil.getStaticField(DimensionManager.class, "weakWorldMap");
    }
}
