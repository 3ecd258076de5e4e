/*
 * Turns an OpenGL error code into its text through LWJGL's Util.translateGLErrorString.
 */
package miteren;

import org.lwjgl.opengl.Util;

@ClassMarker2
public class GlErrorStrings
{
    public static String translateGlError(int errorCode)
    {
        return Util.translateGLErrorString(errorCode);
    }
}
