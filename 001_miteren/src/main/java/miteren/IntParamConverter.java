/*
 * Converts GL parameter values to Integer. A context query records a GL11_GET_INTEGER command
 * holding the parameter id, submits the stream and casts the read result. An indexed value is
 * returned boxed as it is, the default is 0, and double or int-array inputs throw
 * RuntimeException.
 */
package miteren;

final class IntParamConverter extends ValueOp {

    public final Object evaluateDoubles(double[] doubles, int offset, Object defaultValue) {
        throw new RuntimeException("can't convert double[" + doubles.length + "] to int");
    }

    public final Object evaluateInts(int index, int offset, int stride, int length, Object defaultValue) {
        throw new RuntimeException("can't convert int[4] to int");
    }

    @ClassMarker2
    public final Object evaluateContext(GlContextState state, int id, Object defaultValue) {
        CommandBuffer stream = state.commandStream;
        GLCore.beginCommand(stream, GLEnum.GL11_GET_INTEGER, 8).putInt(id);
        return (Integer) GLCore.readResult(GLCore.submit(stream));
    }

    public final Object evaluateIndexed(int index, Object defaultValue) {
        return index;
    }

    public final Object defaultValue() {
        return 0;
    }

    public IntParamConverter() {
    }
}
