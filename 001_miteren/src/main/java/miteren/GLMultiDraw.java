/*
 * Records GL calls into the current context's command stream instead of running them directly.
 * multiDrawArrays checks the context state and its arguments, then serializes mode, count and both
 * int arrays as one command. blendFuncSeparate writes its four factors as one command.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

@ClassMarker2
public class GLMultiDraw {

    public static void multiDrawArrays(int mode, IntBuffer mStride, IntBuffer rawData) {
        final GlContextState context = GLCore.currentContext();

        // beginEndMode is -1 outside glBegin..glEnd. Inside that block the call only records error
        // 1282 (GL_INVALID_OPERATION). Modes other than 0 to 9 record 1280 (GL_INVALID_ENUM).
        if (context.beginEndMode != -1)
        {
            GLCore.reportError(context, 1282, "glMultiDrawArrays within glBegin..glEnd");
        }
        else if (mode >= 0 && mode <= 9)
        {
            // From the message, mStride holds the first indices and rawData the counts. Only
            // mStride's remaining length sets the draw count, so rawData must have at least that
            // many elements.
            if (mStride.remaining() > rawData.remaining())
            {
                throw new IllegalArgumentException("piCount has less remaining elements than piFirst");
            }
            else if (mStride.hasRemaining())
            {
                // State is synced only when no display list is being compiled.
                if (context.compilingList == 0)
                {
                    GLCore.syncState(context, false);
                }
                // Enabled client arrays without a bound buffer object are not supported
                if (context.vaoBinding == 0)
                {
                    // With no VAO bound, each enabled vertex (32884), color (32886) or normal
                    // (32885) client array must have a buffer bound, or the call throws.
                    if (context.vertexBufferBinding == 0 && AsmUtil.contains(context.clientCapabilities, 32884) || context.colorBufferBinding == 0 && AsmUtil.contains(context.clientCapabilities, 32886) || context.normalBufferBinding == 0 && AsmUtil.contains(context.clientCapabilities, 32885))
                    {
                        throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
                    }

                    // Texture coordinate arrays (32888) are checked on units 0 through
                    // lastTextureUnit, inclusive.
                    int max = GLCore.lastTextureUnit(context);
                    for (int c = 0; c <= max; ++c)
                    {
                        ClientState state = context.textureUnits[c];
                        if (state.coordBufferBinding == 0 && AsmUtil.contains(state.clientCapabilities, 32888))
                        {
                            throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
                        }
                    }
                }

                // This point is reached only when mStride has elements, so an empty call records
                // no command.
                int remaining = mStride.remaining();
                CommandBuffer stream = context.commandStream;
                // The payload is 8 bytes for mode and count plus 4 bytes per element in each
                // array. remaining << 2 << 1 equals remaining * 8, so 3 draws reserve 8 + 24 = 32
                // bytes.
                ByteBuffer buf = GLCore.beginCommand(stream, GLEnum.GL14_MULTI_DRAW_ARRAYS, 8 + (remaining << 2 << 1));
                buf.putInt(mode);
                buf.putInt(remaining);
                // Relative gets advance the buffer, so each position is saved and restored
                // afterwards to leave the caller's buffers unchanged.
                int pos = mStride.position();
                for (int i = 0; i < remaining; ++i)
                {
                    buf.putInt(mStride.get());
                }
                mStride.position(pos);
                int pos1 = rawData.position();

                for (int i = 0; i < remaining; ++i)
                {
                    buf.putInt(rawData.get());
                }

                rawData.position(pos1);
                // Closes the command opened by beginCommand, after all its bytes are written.
                CommandBuffer.endChunk(stream);
            }
        }
        else
        {
            GLCore.reportError(context, 1280, "invalid mode for glMultiDrawArrays: %d", mode);
        }
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int alphaRgb, int dstAlpha) {
        CommandBuffer stream = GLCore.currentContext().commandStream;
        GLCore.writeCommand(stream, GLEnum.GL14_BLEND_FUNC_SEPARATE, srcRgb, dstRgb, alphaRgb, dstAlpha);
    }
}
