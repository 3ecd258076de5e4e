/*
 * Shared static values set once when the class is initialized. They include the ChunkHelper
 * indices of the four hand transform types, a scratch NoOpBufferBuilder, an array of facings and a
 * direct buffer of 16 doubles. There are also two Matrix4x4 caches and the item colors taken from
 * the client instance. Because itemColors is read during class initialization, that instance and
 * its item colors must already exist the first time this class is used.
 */
package miteren;

import java.nio.DoubleBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.util.EnumFacing;

import org.lwjgl.BufferUtils;

public class TransformConstants {

	public static final int thirdPersonLeft = ChunkHelper.transformIndex(TransformType.THIRD_PERSON_LEFT_HAND);
	public static final int thirdPersonRight = ChunkHelper.transformIndex(TransformType.THIRD_PERSON_RIGHT_HAND);
	public static final int firstPersonLeft = ChunkHelper.transformIndex(TransformType.FIRST_PERSON_LEFT_HAND);
	public static final int firstPersonRight = ChunkHelper.transformIndex(TransformType.FIRST_PERSON_RIGHT_HAND);
	public static final NoOpBufferBuilder scratch = new NoOpBufferBuilder();

	static final boolean assertionsOff = !TransformConstants.class.desiredAssertionStatus();
	/**
	 * Lists DOWN, UP, NORTH, SOUTH, WEST and EAST at indices 0 to 5; index 6 holds null.
	 */
	public static final EnumFacing[] facings = new EnumFacing[]{EnumFacing.DOWN, EnumFacing.UP, EnumFacing.NORTH, EnumFacing.SOUTH,
			EnumFacing.WEST, EnumFacing.EAST, null};
	/**
	 * Direct buffer of exactly 16 doubles, room for one 4x4 matrix.
	 */
	public static final DoubleBuffer matrixBuffer = BufferUtils.createDoubleBuffer(16);
	public static final Matrix4x4 secondaryCache = new Matrix4x4();
	public static final Matrix4x4 cache = new Matrix4x4();
	public static final ItemColors itemColors = Minecraft.func_71410_x().getItemColors();
}
