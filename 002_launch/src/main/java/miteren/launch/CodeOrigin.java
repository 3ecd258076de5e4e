package miteren.launch;

import java.net.URL;

/**
 * One class source of the launch class loader (a jar or a directory): its kind and the URL its
 * classes are defined with, each with its own jar entry's signers. Recorded per source URL by
 * {@link LoaderUtils#addCodeOrigin}; the first one recorded is kept.
 */
public final class CodeOrigin {
    final URL url;
    final ClassProvider provider;

    public CodeOrigin(URL url, ClassProvider provider) {
        this.url = url;
        this.provider = provider;
    }
}
