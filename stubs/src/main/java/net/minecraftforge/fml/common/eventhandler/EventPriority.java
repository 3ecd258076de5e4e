// Stand-in for the modding platform's net.minecraftforge.fml.common.eventhandler.EventPriority: only the members miteren calls.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGH,
    NORMAL;
}
