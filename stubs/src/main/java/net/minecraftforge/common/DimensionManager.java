// Stand-in for the platform's net.minecraftforge.common.DimensionManager: only the members miteren calls.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import com.google.common.collect.MapMaker;

import net.minecraft.world.World;

public class DimensionManager {
    private static final ConcurrentMap<World, World> weakWorldMap = new MapMaker().weakKeys().weakValues().<World, World>makeMap();
    /**
     * Nothing in this stub ever fills the map, so getIDs always gives an empty array, whereas
     * Forge adds each loaded world here.
     */
    private static final Map<Integer, World> worlds = new java.util.HashMap<Integer, World>();

    public static Integer[] getIDs() {
        return worlds.keySet().toArray(new Integer[0]);
    }
}
