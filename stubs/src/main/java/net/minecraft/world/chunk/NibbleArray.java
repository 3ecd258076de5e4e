// Stand-in for the game's net.minecraft.world.chunk.NibbleArray: only the members miteren calls.
package net.minecraft.world.chunk;

public class NibbleArray {
    private final byte[] field_76585_a;

    public NibbleArray() {
        this.field_76585_a = new byte[2048];
    }

    public int func_177480_a(int index) {
        int b = this.field_76585_a[index >> 1];
        return (index & 1) == 0 ? b & 15 : b >> 4 & 15;
    }

    public void func_177482_a(int index, int value) {
        int i = index >> 1;
        if ((index & 1) == 0) {
            this.field_76585_a[i] = (byte) (this.field_76585_a[i] & 240 | value & 15);
        } else {
            this.field_76585_a[i] = (byte) (this.field_76585_a[i] & 15 | (value & 15) << 4);
        }
    }

    public byte[] func_177481_a() {
        return this.field_76585_a;
    }
}
