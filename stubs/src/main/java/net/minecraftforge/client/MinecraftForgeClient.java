// Stand-in for the platform's net.minecraftforge.client.MinecraftForgeClient: only the members miteren calls.
package net.minecraftforge.client;

public class MinecraftForgeClient {
    public static int getRenderPass() {
        return 0;
    }
}
