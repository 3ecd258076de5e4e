/*
 * Thin static wrappers over LWJGL's Keyboard, where each method calls the matching Keyboard
 * method. The event getters describe the event last read by nextEvent, so nextEvent must have
 * returned true before they are read.
 */
package miteren;

import org.lwjgl.input.Keyboard;

@ClassMarker2
public class KeyboardInput {

    public static boolean isCreated() {
        return Keyboard.isCreated();
    }

    public static boolean isKeyPressed() {
        return Keyboard.getEventKeyState();
    }

    public static boolean isRepeatEvent() {
        return Keyboard.isRepeatEvent();
    }

    public static boolean nextEvent() {
        return Keyboard.next();
    }

    public static void setRepeatEvents(boolean use) {
        Keyboard.enableRepeatEvents(use);
    }

    public static char getEventChar() {
        return Keyboard.getEventCharacter();
    }

    public static boolean isKeyDown(int key) {
        return Keyboard.isKeyDown(key);
    }

    public static int getEventKey() {
        return Keyboard.getEventKey();
    }

    public static String getKeyName(int key) {
        return Keyboard.getKeyName(key);
    }
}
