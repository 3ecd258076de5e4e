/*
 * Carries ClassAnnotation and declares three static methods taking LWJGL drawables; each body is
 * empty, so calls have no effect.
 */
package miteren;

import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.SharedDrawable;

@ClassAnnotation
public class SharedContext {
	public SharedContext() {
	}

	public static void release(final SharedDrawable drawable) {
	}

	public static void acquireWith(final SharedDrawable shared, final Drawable current) {
	}

	public static void acquire(final SharedDrawable drawable) {
	}
}
