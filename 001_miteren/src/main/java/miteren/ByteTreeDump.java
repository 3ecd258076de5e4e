/*
 * Holds a byte array and a start index that describe a path, passed as typePath to the visitor
 * methods, and renders it as text, one symbol per step, reading the step count, kinds and values
 * through AsmUtil.
 */
package miteren;

public final class ByteTreeDump {

    public byte[] bytes;
    public int index;

    public ByteTreeDump(byte[] bytes, int index) {
        this.bytes = bytes;
        this.index = index;
    }

    @Override   
    public final String toString() {
        return toStringImpl();
    }

    // Each step is written as one character; kind 3 writes its value followed by ';'.
    private String toStringImpl() {
        int length = AsmUtil.readLength(this);
        // Sized for two characters per step; longer kind 3 values simply grow the builder.
        StringBuilder b = new StringBuilder(length << 1);
        for (int i = 0; i < length; i++) {
            switch (AsmUtil.readKind(this, i)) {
                case 0:
                    b.append('[');
                    break;
                case 1:
                    b.append('.');
                    break;
                case 2:
                    b.append('*');
                    break;
                case 3:
                    b.append(AsmUtil.readValue(this, i)).append(';');
                    break;
                default: // not supported
                    b.append('_');
                    break;
            }
        }
        return b.toString();
    }
}
