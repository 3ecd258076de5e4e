// Stand-in for the platform's net.minecraftforge.fml.common.gameevent.TickEvent: only the members miteren calls.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class TickEvent extends Event {
    public static class RenderTickEvent extends TickEvent {
    }
}
