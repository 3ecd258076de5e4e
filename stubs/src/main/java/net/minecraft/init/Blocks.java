// Stand-in for the game's net.minecraft.init.Blocks: only the members miteren calls.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {
    public static final Block field_150350_a = new Block();
    public static final Block field_150348_b = new Block();
}
