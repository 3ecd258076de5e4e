/*
 * Passes a privileged boolean lookup and the platform id straight through from LWJGLUtil.
 */
package miteren;

import org.lwjgl.LWJGLUtil;

@ClassAnnotation
public class LwjglPlatform
{
	public static boolean getPrivilegedBoolean(String key)
	{
		return LWJGLUtil.getPrivilegedBoolean(key);
	}

	public static int getPlatformId()
	{
		return LWJGLUtil.getPlatform();
	}
}
