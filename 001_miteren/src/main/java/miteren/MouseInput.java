/*
 * A static facade over LWJGL's Mouse. Reads and event polling call Mouse directly.
 * setCursorPosition and setGrabbed instead write commands to the command stream of
 * GLCore.currentContext(), so they depend on that context.
 */
package miteren;

import org.lwjgl.input.Mouse;

@ClassMarker2 public class MouseInput {
	public static boolean isButtonDown(int button) {
		return Mouse.isButtonDown(button);
	}

	public static boolean getEventButtonState() {
		return Mouse.getEventButtonState();
	}

	public static long getEventNanoseconds() {
		return Mouse.getEventNanoseconds();
	}

	public static boolean isCreated() {
		return Mouse.isCreated();
	}

	/**
	 * Moves to the next queued mouse event; the getEvent* methods read that event, so call this
	 * before reading them.
	 */
	public static boolean nextEvent() {
		return Mouse.next();
	}

	public static boolean isInsideWindow() {
		return Mouse.isInsideWindow();
	}

	public static int getEventY() {
		return Mouse.getEventY();
	}

	public static int getEventX() {
		return Mouse.getEventX();
	}

	public static boolean isGrabbed() {
		return Mouse.isGrabbed();
	}

	public static int getEventDeltaX() {
		return Mouse.getEventDX();
	}

	public static int getEventDeltaY() {
		return Mouse.getEventDY();
	}

	public static int getEventDeltaWheel() {
		return Mouse.getEventDWheel();
	}

	public static int getY() {
		return Mouse.getY();
	}

	public static int getX() {
		return Mouse.getX();
	}

	public static int getEventButton() {
		return Mouse.getEventButton();
	}

	public static void setCursorPosition(int newX, int newY) {
		GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.MOUSE_SET_CURSOR_POSITION, newX, newY);
	}

	/**
	 * getDeltaX and getDeltaY report movement since they were last called, which differs from the
	 * per-event deltas.
	 */
	public static int getDeltaX() {
		return Mouse.getDX();
	}

	public static void setGrabbed(boolean grab) {
		GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.MOUSE_SET_GRABBED, grab);
	}

	public static int getDeltaY() {
		return Mouse.getDY();
	}
}
