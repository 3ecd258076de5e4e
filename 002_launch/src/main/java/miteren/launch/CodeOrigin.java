package miteren.launch;

import java.net.URL;
import java.security.CodeSigner;
import java.security.CodeSource;

/**
 * One class source of the launch class loader (a jar or a directory): its kind and the code
 * source its classes are defined with. Recorded per source URL by {@link LoaderUtils#cacheResource};
 * the first one recorded is kept.
 */
public final class CodeOrigin {
    final URL url;
    final ClassProvider provider;
    final CodeSource codeSource;

    public CodeOrigin(URL url, ClassProvider provider) {
        this.url = url;
        this.provider = provider;
        this.codeSource = new CodeSource(url, (CodeSigner[])null);
    }
}
