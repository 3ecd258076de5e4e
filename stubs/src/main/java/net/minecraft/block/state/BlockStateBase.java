// Stand-in for the game's net.minecraft.block.state.BlockStateBase: only the members miteren calls.
package net.minecraft.block.state;

public abstract class BlockStateBase implements IBlockState {
}
