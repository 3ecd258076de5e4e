package miteren.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The program's start, in place of the platform's launchwrapper: reads the version profile named
 * by the game arguments, builds the launch class loader from it, bootstraps the mod inside that
 * loader and starts the profile's main class through the entry the bootstrap returns.
 */
public final class Main {
    /**
     * Started instead of a profile main class that names this class, which would start itself.
     */
    static final String LAUNCH_MAIN = "net.minecraft.launchwrapper.Launch";
    /**
     * Class file of the mod's bootstrap; its source is the project's own jar or class folder.
     */
    private static final String BOOTSTRAP_CLASS = "miteren.bootstrap.FcBootstrap";

    private Main() {
    }

    public static void main(String[] args) throws Throwable {
        // The game arguments pass on unchanged, both to the bootstrap and to the game's main.
        LaunchArgs launchArgs = new LaunchArgs(Arrays.asList(args));
        VersionProfile profile = Main.readProfile(launchArgs.args);
        LaunchClassLoader loader = Main.createLoader(profile, Main.ownSources());
        if (!LoaderUtils.getNativeNames(profile).isEmpty()) {
            Path natives = Files.createTempDirectory("miteren-natives");
            natives.toFile().deleteOnExit();
            Main.extractNatives(profile, natives);
            System.setProperty("org.lwjgl.librarypath", natives.toString());
            System.setProperty("net.java.games.input.librarypath", natives.toString());
        }
        LaunchClassLoaders.set(loader);
        Thread.currentThread().setContextClassLoader(loader);
        try {
            String entry = (String)Class.forName(BOOTSTRAP_CLASS, true, loader).getMethod("init", LaunchArgs.class).invoke(null, launchArgs);
            MethodHandle gameMain = MethodHandles.publicLookup().findStatic(Class.forName(Main.mainClass(profile), false, loader), "main", MethodType.methodType(void.class, String[].class));
            // The entry is "<class>.<method>": a static method taking the game's main and its arguments.
            int dot = entry.lastIndexOf('.');
            Class.forName(entry.substring(0, dot), true, loader).getMethod(entry.substring(dot + 1), MethodHandle.class, String[].class).invoke(null, gameMain, args);
        }
        catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Value of option name in args, given as "name value" or "name=value"; null when absent.
     */
    static String option(List<String> args, String name) {
        for (int i = 0; i < args.size(); ++i) {
            String arg = args.get(i);
            if (arg.equals(name) && i + 1 < args.size()) {
                return args.get(i + 1);
            }
            if (arg.startsWith(name + "=")) {
                return arg.substring(name.length() + 1);
            }
        }
        return null;
    }

    /**
     * Launcher root: the parent of --assetsDir, else --gameDir, else the working directory.
     */
    static Path rootDir(List<String> args) {
        String assetsDir = Main.option(args, "--assetsDir");
        if (assetsDir != null) {
            return Paths.get(assetsDir).toAbsolutePath().getParent();
        }
        String gameDir = Main.option(args, "--gameDir");
        return Paths.get(gameDir != null ? gameDir : ".");
    }

    /**
     * Reads root/versions/<id>/<id>.json for --version <id>, with the profiles it inherits from.
     */
    static VersionProfile readProfile(List<String> args) {
        String id = Main.option(args, "--version");
        if (id == null) {
            throw new IllegalArgumentException("missing --version");
        }
        VersionProfile profile = new VersionProfile(Main.rootDir(args));
        LoaderUtils.loadProfile(profile, profile.root.resolve("versions").resolve(id).resolve(id + ".json"));
        return profile;
    }

    static String mainClass(VersionProfile profile) {
        String mainClass = LoaderUtils.getMainClass(profile);
        return Main.class.getName().equals(mainClass) ? LAUNCH_MAIN : mainClass;
    }

    /**
     * The loader over the profile's allowed libraries (SECONDARY), its game jar (PRIMARY) and the
     * project's own sources (UNTRANSFORMED), in that order.
     */
    static LaunchClassLoader createLoader(VersionProfile profile, List<URL> ownSources) throws MalformedURLException {
        List<URL> urls = new ArrayList<URL>();
        List<ClassProvider> providers = new ArrayList<ClassProvider>();
        for (Path library : profile.libraries.values()) {
            urls.add(library.toUri().toURL());
            providers.add(ClassProvider.SECONDARY);
        }
        URL jar = LoaderUtils.getJarUrl(profile);
        if (jar != null) {
            urls.add(jar);
            providers.add(ClassProvider.PRIMARY);
        }
        for (URL url : ownSources) {
            urls.add(url);
            providers.add(ClassProvider.UNTRANSFORMED);
        }
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]), Main.class.getClassLoader());
        for (int i = 0; i < urls.size(); ++i) {
            LoaderUtils.addCodeOrigin(loader, urls.get(i), new CodeOrigin(urls.get(i), providers.get(i)));
        }
        return loader;
    }

    /**
     * The jar or class folder this class came from and, when the mod's classes lie elsewhere (run
     * from the build's class folders), theirs.
     */
    static List<URL> ownSources() throws MalformedURLException {
        List<URL> ret = new ArrayList<URL>();
        ret.add(LoaderUtils.resolveJarUrl(Main.class.getProtectionDomain().getCodeSource().getLocation()));
        String path = BOOTSTRAP_CLASS.replace('.', '/') + ".class";
        URL bootstrap = Main.class.getClassLoader().getResource(path);
        if (bootstrap != null) {
            String s = bootstrap.toString();
            URL source = s.startsWith("jar:") ? new URL(s.substring(4, s.lastIndexOf("!/"))) : new URL(s.substring(0, s.length() - path.length()));
            if (!ret.contains(source)) {
                ret.add(source);
            }
        }
        return ret;
    }

    /**
     * Unpacks the profile's native jars into dir, less the entries under an extract exclude prefix.
     */
    static void extractNatives(VersionProfile profile, Path dir) throws IOException {
        for (String name : LoaderUtils.getNativeNames(profile)) {
            try (InputStream is = Files.newInputStream(VersionProfile.libraryPath(profile.root, name));
                 ZipInputStream in = new ZipInputStream(is)) {
                entries: for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                    if (e.isDirectory()) continue;
                    for (String prefix : LoaderUtils.getExtractExcludes(profile)) {
                        if (e.getName().startsWith(prefix)) continue entries;
                    }
                    Path out = dir.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    out.toFile().deleteOnExit();
                }
            }
        }
    }
}
