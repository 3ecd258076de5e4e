/*
 * Static wrappers that pass their arguments unchanged to LWJGL's GLU unProject and error-string
 * calls and return GLU's result.
 */
package miteren;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.util.glu.GLU;

@ClassMarker2
public class GluUtil {

    public static boolean unProject(float winX, float winY, float winZ, FloatBuffer modelMatrix, FloatBuffer projMatrix, IntBuffer viewport, FloatBuffer objectPos) {
        return GLU.gluUnProject(winX, winY, winZ, modelMatrix, projMatrix, viewport, objectPos);
    }

    public static String errorString(int errorCode) {
        return GLU.gluErrorString(errorCode);
    }
}
