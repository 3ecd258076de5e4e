// Stand-in for the game's net.minecraft.client.gui.FontRenderer: only the members miteren calls.
package net.minecraft.client.gui;

public class FontRenderer {
}
