package miteren;

import java.lang.invoke.MethodHandle;

public class LaunchThread extends Thread {

	/**
	 * Each launch thread has its own context and command buffer.
	 */
	public GlContextState sharedState = new GlContextState(new CommandBuffer());
	private MethodHandle entryPoint;
	private String[] arguments;

	public static LaunchThread current;

	public LaunchThread(final MethodHandle entryPoint, final String[] arguments) {
		this.entryPoint = entryPoint;
		this.arguments = arguments;
	}

	@Override
	public void run() {
		try {
			// invokeExact requires the handle to be exactly (String[])void.
			entryPoint.invokeExact(arguments);
		} catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	/**
	 * Starts the game's main on a new launch thread: the entry that FcBootstrap.init names. The
	 * calling thread (the launcher's main thread) then becomes the render thread and returns once
	 * the game's main has ended and its commands have run.
	 */
	public static void start(final MethodHandle main, final String[] args) {
		current = new LaunchThread(main, args);
		current.start();
		CommandDispatcher.run(current);
	}
}
