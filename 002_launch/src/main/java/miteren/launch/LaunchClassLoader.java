/*
 * Each loadClass call first checks the classes this loader has already defined, then rejects
 * ignored or filtered names, then tries the parent for the parent-first prefixes. Otherwise
 * transformClass works out the class-file name and the defined name through the transformer chain,
 * reads the bytes from this loader's URLs, and records the source's CodeOrigin in origins, which
 * Main also fills. It then passes the bytes through every transformer and defines the class. A
 * class defined before a transformer is added is served from the cache, so that transformer never
 * sees it.
 */
package miteren.launch;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Manifest;

/**
 * Loads classes from its own URLs before asking the parent, and passes each class's bytes through
 * its transformers in the order they were added. JDK and launcher classes, and the bytecode
 * library the transformers run on, come from the parent first (never through a transformer); a
 * class no source or transformer provides is asked of the parent last.
 */
public class LaunchClassLoader
extends URLClassLoader {
    /**
     * Matched by prefix, so miteren.launch.Main goes to the parent first, while
     * miteren.bootstrap.FcBootstrap is loaded and transformed here.
     */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "sun.", "com.sun.", "jdk.", "miteren.launch.", "org.objectweb.asm."};
    ClassFilter filter;
    /**
     * Keyed by source URL. Main records every initial URL; transformClass adds directory or jar
     * bases found at load time. Loads of different names run concurrently, under separate locks.
     */
    final Map<URL, CodeOrigin> origins = new ConcurrentHashMap<URL, CodeOrigin>();
    DomainMapper domainMapper;
    /**
     * Copy-on-write, so addTransformer can run while another thread iterates the list in
     * transformClass.
     */
    private final List<ClassTransformer> transformers = new CopyOnWriteArrayList<ClassTransformer>();
    private final Set<String> ignoredClassNames = LoaderUtils.getIgnoredClassNames();

    public LaunchClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    public void addTransformer(ClassTransformer transformer) {
        this.transformers.add(transformer);
    }

    @Override
    public void addURL(URL url) {
        super.addURL(url);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Locking per name keeps two threads from defining the same class twice, which defineClass
        // would reject.
        synchronized (this.getClassLoadingLock(name)) {
            Class<?> c = this.findLoadedClass(name);
            if (c == null) {
                // Ignored or filtered names fail outright; the parent is never asked for them.
                if (this.ignoredClassNames.contains(name) || !LoaderUtils.isClassAllowed(this, name)) {
                    throw new ClassNotFoundException(name);
                }
                boolean parentFirst = false;
                for (String prefix : PARENT_FIRST) {
                    if (name.startsWith(prefix)) {
                        parentFirst = true;
                        break;
                    }
                }
                if (parentFirst) {
                    c = this.findParentClass(name);
                }
                if (c == null) {
                    try {
                        c = this.transformClass(name);
                    }
                    catch (ClassNotFoundException e) {
                        // For a parent-first name the parent has already failed, so the error is
                        // rethrown. Any other name gets a last try from the parent, assigned to c
                        // inside the condition.
                        if (parentFirst || (c = this.findParentClass(name)) == null) {
                            throw e;
                        }
                    }
                }
            }
            if (resolve) {
                this.resolveClass(c);
            }
            return c;
        }
    }

    private Class<?> findParentClass(String name) {
        try {
            ClassLoader parent = this.getParent();
            // A null parent stands for the bootstrap loader.
            return parent != null ? parent.loadClass(name) : Class.forName(name, false, null);
        }
        catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Class<?> transformClass(String name) throws ClassNotFoundException {
        String untransformed = name;
        String transformed = name;
        for (ClassTransformer t : this.transformers) {
            // Both names are folded through the transformers in the order they were added. With
            // transformers A then B, the file read is for B.unmapClass(A.unmapClass(name)).
            untransformed = t.unmapClass(untransformed);
            transformed = t.remapClass(transformed);
        }
        // For example, a.b.C becomes a/b/C.class.
        String path = untransformed.replace('.', '/').concat(".class");
        URL url = this.findResource(path);
        ByteBuffer buf = null;
        ClassProvider provider = ClassProvider.IGNORED;
        CodeOrigin origin = null;
        CodeSigner[] signers = null;
        if (url != null) {
            try {
                URLConnection conn = url.openConnection();
                URL base;
                Manifest manifest = null;
                buf = LoaderUtils.readFully(conn);
                if (conn instanceof JarURLConnection) {
                    base = ((JarURLConnection)conn).getJarFileURL();
                    manifest = ((JarURLConnection)conn).getManifest();
                    // known only once the entry has been read to its end
                    signers = ((JarURLConnection)conn).getJarEntry().getCodeSigners();
                } else {
                    // A directory source: the URL less the class path is the directory's URL.
                    String s = url.toString();
                    // For example, file:/x/classes/a/b/C.class less a/b/C.class gives
                    // file:/x/classes/.
                    base = new URL(s.substring(0, s.length() - path.length()));
                }
                // Registers base as PRIMARY only when no origin is recorded yet, then reads back
                // the stored one. That way sources registered by Main keep their kind.
                LoaderUtils.addCodeOrigin(this, base, new CodeOrigin(base, ClassProvider.PRIMARY));
                origin = this.origins.get(base);
                provider = origin.provider;
                // The package comes from the transformed name, because the class is defined under
                // that name.
                this.definePackageOf(transformed, manifest, base);
            }
            catch (IOException e) {
                // A read failure becomes ClassNotFoundException, which loadClass may turn into a
                // parent lookup.
                throw new ClassNotFoundException(LoaderUtils.classNotFoundMessage(transformed, untransformed), e);
            }
        }
        for (ClassTransformer t : this.transformers) {
            // Each transformer gets the previous one's output. With no source, the buffer starts
            // null and the provider is IGNORED, so a transformer can still supply the bytes.
            buf = t.transform(transformed, untransformed, buf, provider);
        }
        if (buf == null) {
            throw new ClassNotFoundException(LoaderUtils.classNotFoundMessage(transformed, untransformed));
        }
        // A class no source had is defined with a null CodeSource.
        return this.defineClass(transformed, buf, origin != null ? new CodeSource(origin.url, signers) : null);
    }

    private void definePackageOf(String className, Manifest manifest, URL base) {
        int dot = className.lastIndexOf('.');
        // A class in the default package needs no Package.
        if (dot < 0) {
            return;
        }
        String pkgName = className.substring(0, dot);
        Package pkg = this.getPackage(pkgName);
        if (pkg != null) {
            // The package already exists, so the sealing is checked against this source's
            // manifest.
            LoaderUtils.checkSealed(pkg, manifest, base);
        } else if (manifest != null) {
            this.definePackage(pkgName, manifest, base);
        } else {
            // A directory source has no manifest: the package gets no spec or implementation data
            // and is unsealed.
            this.definePackage(pkgName, null, null, null, null, null, null, null);
        }
    }
}
