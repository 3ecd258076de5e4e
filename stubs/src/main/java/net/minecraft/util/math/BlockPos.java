// Stand-in for the game's net.minecraft.util.math.BlockPos: only the members miteren calls.
package net.minecraft.util.math;

public class BlockPos {
    private final int field_177962_a;
    private final int field_177960_b;
    private final int field_177961_c;

    public BlockPos(int x, int y, int z) {
        this.field_177962_a = x;
        this.field_177960_b = y;
        this.field_177961_c = z;
    }

    public int func_177958_n() {
        return this.field_177962_a;
    }

    public int func_177956_o() {
        return this.field_177960_b;
    }

    public int func_177952_p() {
        return this.field_177961_c;
    }

    @Override
    public boolean equals(Object other) {
        // Only another BlockPos can be equal in this stub, whereas in the game equals comes from
        // Vec3i and accepts any Vec3i with the same coordinates.
        if (!(other instanceof BlockPos)) {
            return false;
        }
        BlockPos pos = (BlockPos) other;
        return func_177958_n() == pos.func_177958_n() && func_177956_o() == pos.func_177956_o() && func_177952_p() == pos.func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() + func_177952_p() * 31) * 31 + func_177958_n();
    }

    public static class MutableBlockPos extends BlockPos {
        protected int field_177997_b;
        protected int field_177998_c;
        protected int field_177996_d;

        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(0, 0, 0);
            this.field_177997_b = x;
            this.field_177998_c = y;
            this.field_177996_d = z;
        }

        @Override
        public int func_177958_n() {
            return this.field_177997_b;
        }

        @Override
        public int func_177956_o() {
            return this.field_177998_c;
        }

        @Override
        public int func_177952_p() {
            return this.field_177996_d;
        }

        public BlockPos.MutableBlockPos func_181079_c(int x, int y, int z) {
            this.field_177997_b = x;
            this.field_177998_c = y;
            this.field_177996_d = z;
            return this;
        }
    }
}
