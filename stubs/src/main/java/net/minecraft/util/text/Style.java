// Stand-in for the game's net.minecraft.util.text.Style: only the members miteren calls.
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;

public class Style {
    private TextFormatting field_150247_b;
    private Boolean field_150248_c;
    private Boolean field_150245_d;
    private Boolean field_150243_f;
    private Boolean field_150242_e;
    private ClickEvent field_150251_h;

    public Style func_150238_a(TextFormatting color) {
        this.field_150247_b = color;
        return this;
    }

    public Style func_150227_a(Boolean bold) {
        this.field_150248_c = bold;
        return this;
    }

    public Style func_150217_b(Boolean italic) {
        this.field_150245_d = italic;
        return this;
    }

    public Style func_150228_d(Boolean underlined) {
        this.field_150243_f = underlined;
        return this;
    }

    public Style func_150225_c(Boolean strikethrough) {
        this.field_150242_e = strikethrough;
        return this;
    }

    public Style func_150241_a(ClickEvent event) {
        this.field_150251_h = event;
        return this;
    }
}
