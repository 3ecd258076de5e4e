// Stand-in for launchwrapper's net.minecraft.launchwrapper.LaunchClassLoader: only the members miteren's loader redirect refers to.
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class LaunchClassLoader extends URLClassLoader {
    private final List<URL> sources;
    private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
    private final List<String> classLoaderExceptions = new ArrayList<String>();
    private final List<String> transformerExceptions = new ArrayList<String>();

    public LaunchClassLoader(URL[] sources) {
        // The real loader also registers exclusions such as java. and sun. here.
        super(sources, null);
        this.sources = new ArrayList<URL>(Arrays.asList(sources));
    }

    @Override
    public void addURL(URL url) {
        super.addURL(url);
        this.sources.add(url);
    }

    public List<URL> getSources() {
        return this.sources;
    }

    public void registerTransformer(String transformerClassName) {
        try {
            this.transformers.add((IClassTransformer) loadClass(transformerClassName).newInstance());
        } catch (Exception e) {
            // The real loader logs this failure instead of throwing.
            throw new RuntimeException(e);
        }
    }

    public List<IClassTransformer> getTransformers() {
        return this.transformers;
    }

    public void addClassLoaderExclusion(String toExclude) {
        this.classLoaderExceptions.add(toExclude);
    }

    public void addTransformerExclusion(String toExclude) {
        this.transformerExceptions.add(toExclude);
    }

    public void clearNegativeEntries(Set<String> entriesToClear) {
    }

    public byte[] getClassBytes(String name) throws IOException {
        InputStream in = getResourceAsStream(name.replace('.', '/').concat(".class"));
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Transformers and exclusions are ignored; the real loader applies both.
     */
    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return super.findClass(name);
    }
}
