// Stand-in for the modding platform's net.minecraftforge.client.event.RenderGameOverlayEvent: only the members miteren calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    public static class Text extends RenderGameOverlayEvent {
        private final ArrayList<String> right;

        public Text(ArrayList<String> right) {
            this.right = right;
        }

        public ArrayList<String> getRight() {
            return this.right;
        }
    }
}
