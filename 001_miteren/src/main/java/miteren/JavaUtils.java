/*
 * Static helpers for the launcher. They cover reflective field access, class-loader access through
 * LaunchClassLoaders, registration calls forwarded to TransformerManager, reading class bytes as
 * resources, and Java version detection.
 */
package miteren;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import miteren.launch.LaunchClassLoaders;
import org.apache.commons.lang3.JavaVersion;
import org.apache.commons.lang3.SystemUtils;

public class JavaUtils {

    public static List emptyList() {
        return Collections.emptyList();
    }

    public static void bootstrap() {
        MiteRenCore.loadCore();
    }

    /**
     * A runtime whose major version is above 8 returns true for any requested version. On 8 or
     * older, commons-lang's SystemUtils decides.
     */
    public static boolean isJavaAtLeast(JavaVersion version) {
        int javaVersion = JavaUtils.getJavaMajorVersion();
        if (javaVersion > 8)
        {
            return true;
        }
        return SystemUtils.isJavaVersionAtLeast(version);
    }

    public static boolean hasHookAnnotation(Field field) {
        return field.isAnnotationPresent(FieldMarker.class);
    }

    public static List getExcludedClasses() {
        return TransformerManager.getTransformers();
    }

    public static void addClassPathUrl(URL url) {
        LaunchClassLoaders.getClassLoader().addURL(url);
    }

    public static Field makeAccessible(Field field) {
        field.setAccessible(true);
        return field;
    }

    public static byte[] readClassBytes(String name) {
        // Class names map to resource paths, so a.b.C becomes a/b/C.class. A missing resource
        // returns null rather than throwing.
        URL resource = LaunchClassLoaders.getClassLoader().getResource(name.replace('.', '/').concat(".class"));
        if (resource == null)
        {
            return null;
        }
        else
        {
            // try-with-resources closes the stream. A read failure is rethrown unchecked through
            // sneakyThrow.
            try (InputStream stream = resource.openStream())
            {
                return AsmUtil.readFully(stream);
            }
            catch (IOException e)
            {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Runtime.version() exists only from Java 9 on, so it is reached by reflection. On 8 the
     * lookup throws and the specification property is parsed instead.
     */
    public static int getJavaMajorVersion() {
        try {
            Method versionMethod = Runtime.class.getMethod("version");
            Object version = versionMethod.invoke(Runtime.getRuntime());
            Method majorMethod = version.getClass().getMethod("major");
            return (int) majorMethod.invoke(version);
        } catch (ReflectiveOperationException e) {
            String versionStr = System.getProperty("java.specification.version");
            // For "1.8" the first dot is at 1 after a leading 1, so the text after that dot up to
            // the next dot or the end gives 8. For "11" there is no dot, so the whole string gives
            // 11.
            int firstDotIndex = versionStr.indexOf('.');
            int secondDotIndex = versionStr.indexOf('.', firstDotIndex + 1);
            if (secondDotIndex == -1) {
                secondDotIndex = versionStr.length();
            }

            String majorVersionStr;
            if (firstDotIndex == 1 && versionStr.charAt(0) == '1') {
                majorVersionStr = versionStr.substring(firstDotIndex + 1, secondDotIndex);
            } else {
                majorVersionStr = versionStr.substring(0, secondDotIndex);
            }

            return Integer.parseInt(majorVersionStr);
        }
    }

    public static void setFieldValue(Field field, Object instance, Object value) throws IllegalAccessException {
        field.set(instance, value);
    }

    public static void excludeClass(String name) {
        TransformerManager.registerTransformer(name);
    }

    public static ClassLoader getLaunchClassLoader() {
        return LaunchClassLoaders.getClassLoader();
    }

    public static void excludePackage(String pkg) {
        TransformerManager.addExclusion(pkg);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception leaves unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
