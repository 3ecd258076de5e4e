// Stand-in for the game's net.minecraft.network.PacketBuffer: only the members miteren calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

public class PacketBuffer extends DuplicatedByteBuf {
    public PacketBuffer(ByteBuf wrapped) {
        // Indices here are separate from the wrapped buffer's; the game's buffer shares them by
        // delegation.
        super(wrapped);
    }

    public static int func_150790_a(int input) {
        for (int i = 1; i < 5; ++i) {
            if ((input & -1 << i * 7) == 0) {
                return i;
            }
        }
        return 5;
    }

    public PacketBuffer func_150787_b(int input) {
        while ((input & -128) != 0) {
            this.writeByte(input & 127 | 128);
            input >>>= 7;
        }
        this.writeByte(input);
        return this;
    }

    public int func_150792_a() {
        int value = 0;
        int size = 0;
        byte b;
        do {
            b = this.readByte();
            value |= (b & 127) << size++ * 7;
            if (size > 5) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    public PacketBuffer func_186865_a(long[] array) {
        this.func_150787_b(array.length);
        for (long l : array) {
            this.writeLong(l);
        }
        return this;
    }
}
