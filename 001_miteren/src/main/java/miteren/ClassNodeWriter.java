package miteren;

/**
 * End of a visitor chain that writes the visited class through the real bytecode library's
 * writer (no max or frame computation) and leaves the bytes in the builder's buffer.
 */
public class ClassNodeWriter extends ClassVisitorDelegate
{
    public ClassBuilder classBuilder;

    public ClassNodeWriter(ClassBuilder classBuilder, char unused)
    {
        throw new UnsupportedOperationException("not written yet");
    }
}
