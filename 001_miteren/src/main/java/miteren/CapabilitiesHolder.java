/*
 * Returns the ContextCapabilities from GLCore's current context info.
 */
package miteren;

import org.lwjgl.opengl.ContextCapabilities;

@ClassMarker2 public class CapabilitiesHolder {
	public static ContextCapabilities getCapabilities() {
		return GLCore.contextInfo().capabilities;
	}
}
