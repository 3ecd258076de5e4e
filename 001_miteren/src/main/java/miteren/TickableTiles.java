package miteren;

import java.util.List;

import net.minecraft.world.World;

/**
 * The world's list of tile entities that tick.
 */
final class TickableTiles {
    public static List forWorld(World world) {
        return world.field_175730_i;
    }
}
