// Stand-in for the platform's net.minecraftforge.fml.relauncher.Side: only the members miteren calls.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER;
}
