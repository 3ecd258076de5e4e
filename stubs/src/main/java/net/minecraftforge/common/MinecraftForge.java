// Stand-in for the modding platform's net.minecraftforge.common.MinecraftForge: only the members miteren calls.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
