package miteren.launch;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A launcher version profile merged over its inheritsFrom chain, child first (see
 * {@link LoaderUtils#loadProfile}).
 */
public final class VersionProfile {
    String id;
    String jar;
    String mainClass;
    /**
     * Launcher root holding versions/ and libraries/.
     */
    final Path root;
    final Set<Path> visitedPaths = new HashSet<Path>();
    OperatingSystem environment = LoaderUtils.currentOperatingSystem();
    /**
     * Class path libraries keyed by group:artifact; the first one read (the child's) is kept.
     */
    final Map<String, Path> libraries = new LinkedHashMap<String, Path>();
    /**
     * Maven names, classifier included, of the native jars to extract.
     */
    final Set<String> nativeNames = new LinkedHashSet<String>();
    final Set<String> extractExcludes = new LinkedHashSet<String>();

    public VersionProfile(Path root) {
        this.root = root;
    }

    public static void addLibrary(VersionProfile profile, String name, boolean allow, String nativeSuffix, List<String> excludes) {
        if (name == null || !allow) {
            return;
        }
        if (nativeSuffix != null) {
            String arch = System.getProperty("os.arch").contains("64") ? "64" : "32";
            profile.nativeNames.add(name + ":" + nativeSuffix.replace("${arch}", arch));
            if (excludes != null) {
                profile.extractExcludes.addAll(excludes);
            }
            return;
        }
        String[] parts = name.split(":");
        if (parts.length < 3) {
            throw new IllegalArgumentException("invalid library name: " + name);
        }
        String key = name.substring(0, parts[0].length() + 1 + parts[1].length());
        if (!profile.libraries.containsKey(key)) {
            profile.libraries.put(key, VersionProfile.libraryPath(profile.root, name));
        }
    }

    /**
     * Maven name group:artifact:version[:classifier] to its jar under root/libraries, e.g.
     * a.b:c:1:x gives libraries/a/b/c/1/c-1-x.jar.
     */
    public static Path libraryPath(Path root, String name) {
        String[] parts = name.split(":");
        Path ret = root.resolve("libraries");
        for (String group : parts[0].split("\\.")) {
            ret = ret.resolve(group);
        }
        String file = parts[1] + "-" + parts[2] + (parts.length > 3 ? "-" + parts[3] : "") + ".jar";
        return ret.resolve(parts[1]).resolve(parts[2]).resolve(file);
    }
}
