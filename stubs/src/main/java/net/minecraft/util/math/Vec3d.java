// Stand-in for the game's net.minecraft.util.math.Vec3d: only the members miteren calls.
package net.minecraft.util.math;

public class Vec3d {
}
