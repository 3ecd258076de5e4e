// Stand-in for the modding platform's net.minecraftforge.fml.common.network.FMLNetworkEvent: only the members miteren calls.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {
    }
}
