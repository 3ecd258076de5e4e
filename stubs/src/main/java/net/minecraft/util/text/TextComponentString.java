// Stand-in for the game's net.minecraft.util.text.TextComponentString: only the members miteren calls.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

public class TextComponentString implements ITextComponent {
    private final String field_150267_b;
    private final List<ITextComponent> field_150264_a = new ArrayList<ITextComponent>();
    private Style field_150266_b;

    public TextComponentString(String text) {
        this.field_150267_b = text;
    }

    @Override
    public Style func_150256_b() {
        if (this.field_150266_b == null) {
            this.field_150266_b = new Style();
        }
        return this.field_150266_b;
    }

    @Override
    public ITextComponent func_150257_a(ITextComponent component) {
        // The game also makes this component's style the parent of the sibling's style; this stub
        // only stores the sibling.
        this.field_150264_a.add(component);
        return this;
    }

    @Override
    public String func_150260_c() {
        StringBuilder sb = new StringBuilder(this.field_150267_b);
        for (ITextComponent sibling : this.field_150264_a) {
            sb.append(sibling.func_150260_c());
        }
        return sb.toString();
    }
}
