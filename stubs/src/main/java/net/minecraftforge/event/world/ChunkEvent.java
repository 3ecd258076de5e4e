// Stand-in for the modding platform's net.minecraftforge.event.world.ChunkEvent: only the members miteren calls.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge's version extends WorldEvent and passes the chunk's world up; this stub does not.
 */
public class ChunkEvent extends Event {
    private final Chunk chunk;

    public ChunkEvent(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return this.chunk;
    }

    public static class Load extends ChunkEvent {
        public Load(Chunk chunk) {
            super(chunk);
        }
    }

    public static class Unload extends ChunkEvent {
        public Unload(Chunk chunk) {
            super(chunk);
        }
    }
}
