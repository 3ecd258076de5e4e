// Stand-in for the modding platform's net.minecraftforge.fml.common.eventhandler.Event: only the members miteren calls.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    private boolean isCanceled;

    public boolean isCanceled() {
        return this.isCanceled;
    }

    public void setCanceled(boolean cancel) {
        this.isCanceled = cancel;
    }
}
