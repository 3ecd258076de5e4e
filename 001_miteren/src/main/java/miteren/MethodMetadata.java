/*
 * A plain holder for a method's access flags, signature and exception names.
 */
package miteren;

final class MethodMetadata {
    public int access;
    public String signature;
    public String[] exceptions;
    
    public MethodMetadata()
    {
        this((byte) 0);
    }

    private MethodMetadata(byte marker)
    {
    }
}
