package miteren;

import org.lwjgl.opengl.ContextCapabilities;

/**
 * What the render thread learned when it created the window (capabilities and GL strings), the
 * GL error it saw last and the per-frame display state. Shared by every thread issuing GL calls.
 */
public final class ExtensionRegistry {
	public ContextCapabilities capabilities;
	public String vendor;
	public String renderer;
	public String version;
	public final ErrorState errorState = new ErrorState();
	public final DisplayState displayState = new DisplayState();

	public static final class ErrorState {
		/** GL error code seen by the render thread, GL_NO_ERROR once read. */
		public volatile int code;
	}

	public static final class DisplayState {
		public volatile boolean active;
		public volatile boolean fullscreen;
		public volatile boolean resizable;
		public volatile int displayIndex;
		public volatile int swapCount;
	}
}
