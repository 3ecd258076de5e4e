// Stand-in for the game's net.minecraft.util.text.event.ClickEvent: only the members miteren calls.
package net.minecraft.util.text.event;

public class ClickEvent {
    private final ClickEvent.Action field_150671_a;
    private final String field_150670_b;

    public ClickEvent(ClickEvent.Action action, String value) {
        this.field_150671_a = action;
        this.field_150670_b = value;
    }

    public static enum Action {
        OPEN_URL
    }
}
