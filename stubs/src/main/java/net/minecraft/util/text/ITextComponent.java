// Stand-in for the game's net.minecraft.util.text.ITextComponent: only the members miteren calls.
package net.minecraft.util.text;

public interface ITextComponent {
    Style func_150256_b();

    ITextComponent func_150257_a(ITextComponent component);

    String func_150260_c();
}
