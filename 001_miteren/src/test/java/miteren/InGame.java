package miteren;

import com.google.common.collect.ImmutableTable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.ClassProvider;
import miteren.launch.CodeOrigin;
import miteren.launch.LaunchArgs;
import miteren.launch.LaunchClassLoader;
import miteren.launch.LaunchClassLoaders;
import miteren.launch.LoaderUtils;
import net.minecraft.launchwrapper.Launch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs a test class in the stand-in game as the launcher loads it: Guava is a library of the profile (SECONDARY; the
 * project adds a class to one of its packages), the stand-ins are the game jar and the tests' classes a mod (both
 * PRIMARY), the project's classes its own source (UNTRANSFORMED), and FcBootstrap.init has registered the patch sets.
 * The class is loaded again in that loader; each test runs on a new instance of that copy, between its @BeforeEach
 * and @AfterEach methods, and its @BeforeAll methods run on that copy too.
 */
public final class InGame implements InvocationInterceptor {
    private static LaunchClassLoader loader;

    static synchronized LaunchClassLoader loader() throws Throwable {
        if (loader == null) {
            URL library = ImmutableTable.class.getProtectionDomain().getCodeSource().getLocation();
            URL game = Launch.class.getProtectionDomain().getCodeSource().getLocation();
            URL classes = FcBootstrap.class.getProtectionDomain().getCodeSource().getLocation();
            URL tests = InGame.class.getProtectionDomain().getCodeSource().getLocation();
            LaunchClassLoader l = new LaunchClassLoader(new URL[] {library, game, classes, tests}, InGame.class.getClassLoader());
            LoaderUtils.addCodeOrigin(l, library, new CodeOrigin(library, ClassProvider.SECONDARY));
            LoaderUtils.addCodeOrigin(l, game, new CodeOrigin(game, ClassProvider.PRIMARY));
            LoaderUtils.addCodeOrigin(l, classes, new CodeOrigin(classes, ClassProvider.UNTRANSFORMED));
            LoaderUtils.addCodeOrigin(l, tests, new CodeOrigin(tests, ClassProvider.PRIMARY));
            String dir = Files.createTempDirectory("miteren-game").toString();
            in(l, () -> Class.forName(FcBootstrap.class.getName(), true, l).getMethod("init", LaunchArgs.class)
                    .invoke(null, new LaunchArgs(Arrays.asList("--gameDir", dir))));
            loader = l;
        }
        return loader;
    }

    interface Body {
        Object run() throws Exception;
    }

    /** Runs body with game as the launch class loader, as the game's code runs. */
    static Object in(LaunchClassLoader game, Body body) throws Throwable {
        LaunchClassLoader previous = LaunchClassLoaders.getClassLoader();
        LaunchClassLoaders.set(game);
        try {
            return body.run();
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            LaunchClassLoaders.set(previous);
        }
    }

    /** The method of the test class's copy in the game that has the name and parameters of method. */
    static Method copyOf(Method method, LaunchClassLoader game) throws Exception {
        Method m = Class.forName(method.getDeclaringClass().getName(), true, game).getDeclaredMethod(method.getName(), method.getParameterTypes());
        m.setAccessible(true);
        return m;
    }

    @Override
    public void interceptBeforeAllMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable {
        invocation.skip();
        LaunchClassLoader game = loader();
        in(game, () -> copyOf(context.getExecutable(), game).invoke(null, context.getArguments().toArray()));
    }

    @Override
    public void interceptBeforeEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) {
        // runs on the copy, with the test
        invocation.skip();
    }

    @Override
    public void interceptAfterEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) {
        // runs on the copy, with the test
        invocation.skip();
    }

    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable {
        invocation.skip();
        LaunchClassLoader game = loader();
        in(game, () -> {
            Method test = copyOf(context.getExecutable(), game);
            Constructor<?> c = test.getDeclaringClass().getDeclaredConstructor();
            c.setAccessible(true);
            Object instance = c.newInstance();
            try {
                each(instance, BeforeEach.class);
                return test.invoke(instance, context.getArguments().toArray());
            } finally {
                each(instance, AfterEach.class);
            }
        });
    }

    private static void each(Object instance, Class<? extends Annotation> kind) throws Exception {
        for (Method m : instance.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(kind)) {
                m.setAccessible(true);
                m.invoke(instance);
            }
        }
    }
}
