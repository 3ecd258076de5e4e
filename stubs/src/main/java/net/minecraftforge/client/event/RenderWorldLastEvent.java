// Stand-in for the modding platform's net.minecraftforge.client.event.RenderWorldLastEvent: only the members miteren calls.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderWorldLastEvent extends Event {
}
