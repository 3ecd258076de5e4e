// Stand-in for the game's net.minecraft.crash.CrashReport: only the members miteren calls.
package net.minecraft.crash;

public class CrashReport {
}
