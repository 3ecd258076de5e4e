// Stand-in for the game's net.minecraft.util.math.RayTraceResult: only the members miteren calls.
package net.minecraft.util.math;

public class RayTraceResult {
}
