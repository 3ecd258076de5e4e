/*
 * Stores the OpenGL vendor, renderer and version strings in client info slots 0, 1 and 2.
 */
package miteren;

import org.lwjgl.opengl.GL11;

/**
 * Runnable that queries the OpenGL vendor,
 * renderer and version strings
 */
final class GlInfoQuery implements Runnable {
	@Override
	public final void run()
	{
		// A failure is logged and not rethrown, and slots set before it stay filled.
		try {
			PropertyUtil.getClientInfo()[0] = GlCommands.getString(GL11.GL_VENDOR);
			PropertyUtil.getClientInfo()[1] = GlCommands.getString(GL11.GL_RENDERER);
			PropertyUtil.getClientInfo()[2] = GlCommands.getString(GL11.GL_VERSION);
		} catch (Throwable e) {
			AsmUtil.logError(PropertyUtil.getLogger(), "GL Query exception", e);
		}
	}

	public GlInfoQuery() {}
}
