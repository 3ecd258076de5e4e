// Stand-in for the modding platform's net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent: only the members miteren calls.
package net.minecraftforge.fml.common.event;

public class FMLServerAboutToStartEvent {
}
