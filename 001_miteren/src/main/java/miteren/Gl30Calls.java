/*
 * Encodes OpenGL 3.0 framebuffer, renderbuffer and vertex-array calls into the current context's
 * command stream, using the same writeCommand, manual-chunk and submit-then-readResult paths as
 * the other call wrappers. The vertex-array methods also keep client state in the context. They
 * reject use inside glBegin..glEnd (beginEndMode not -1) by reporting GL_INVALID_OPERATION and
 * writing nothing. vaoBinding mirrors the bound array, so repeated binds are dropped and deleting
 * the bound array clears the mirror.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;

@ClassMarker2
public class Gl30Calls
{
    public static int genRenderbuffers()
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        GLCore.beginCommand(writer, GLEnum.GL30_GEN_RENDERBUFFERS, 4);
        // Four bytes are reserved with no argument; submit sends the stream so the new
        // renderbuffer name can be read back as an Integer.
        return (Integer)GLCore.readResult(GLCore.submit(writer));
    }

    public static void bindFramebuffer(int target, int framebuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.GL30_BIND_FRAMEBUFFER, target, framebuffer);
    }
    
    public static void bindVertexArray(int array)
    {
        GlContextState context = GLCore.currentContext();
        
        if (context.beginEndMode != -1)
        {
            int error = GL11.GL_INVALID_OPERATION;
            String source = "glBindVertexArray within glBegin..glEnd";
            GLCore.reportError(context, error, source);
        }
        else if (array != context.vaoBinding)
        {
            context.vaoBinding = array;
            GLCore.writeCommand(context.commandStream, GLEnum.GL30_BIND_VERTEX_ARRAY, array);
        }
    }

    public static int checkFramebufferStatus(int target)
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        // Reserves 8 bytes for a single int argument, then submits at once so the status can be
        // returned.
        GLCore.beginCommand(writer, GLEnum.GL30_CHECK_FRAMEBUFFER_STATUS, 8).
            putInt(target);
        return (Integer)GLCore.readResult(GLCore.submit(writer));
    }
    
    public static void bindRenderbuffer(int target, int renderbuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.GL30_BIND_RENDERBUFFER, target, renderbuffer);
    }
    
    public static void framebufferTexture2D(int target, int attachment, int textarget, int texture, int level)
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        // The 20 bytes reserved hold exactly the five 4-byte ints written below.
        ByteBuffer command = GLCore.beginCommand(writer, GLEnum.GL30_FRAMEBUFFER_TEXTURE_2D, 20);
        command.putInt(target);
        command.putInt(attachment);
        command.putInt(textarget);
        command.putInt(texture);
        command.putInt(level);
        CommandBuffer.endChunk(writer);
    }
    
    public static void framebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.GL30_FRAMEBUFFER_RENDERBUFFER, target, attachment, renderbuffertarget, renderbuffer);
    }
    
    public static void renderbufferStorage(int target, int internalFormat, int width, int height)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.GL30_RENDERBUFFER_STORAGE, target, internalFormat, width, height);
    }
    
    public static void deleteFramebuffers(int framebuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.GL30_DELETE_FRAMEBUFFERS, framebuffer);
    }
    
    public static void deleteRenderbuffers(int renderbuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.GL30_DELETE_RENDERBUFFERS, renderbuffer);
    }
    
    public static void genVertexArrays(IntBuffer arrays)
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        // The requested count is the buffer's remaining space, so the number of names asked for
        // matches the room left to store them.
        int limit = arrays.remaining();
        GLCore.beginCommand(writer, GLEnum.GL30_GEN_VERTEX_ARRAYS, 8).
            putInt(limit);
        int pos = arrays.position();
        IntBuffer names = (IntBuffer)GLCore.readResult(GLCore.submit(writer));
        // put copies the returned names starting at the caller's position and throws
        // BufferOverflowException if more names come back than remain. For example, with position
        // 2 and remaining 3, put advances to 5 and the next line restores 2.
        arrays.put(names);
        arrays.position(pos);
    }

    public static void deleteVertexArrays(int array)
    {
        GlContextState context = GLCore.currentContext();
        
        if (context.beginEndMode != -1)
        {
            int error = GL11.GL_INVALID_OPERATION;
            String source = "glDeleteVertexArrays within glBegin..glEnd";
            GLCore.reportError(context, error, source);
        }
        else
        {
            // Clearing the mirror here keeps a later bind of the same name from being skipped as
            // redundant.
            if (context.vaoBinding == array)
            {
                context.vaoBinding = 0;
            }

            GLCore.writeCommand(context.commandStream, GLEnum.GL30_DELETE_VERTEX_ARRAYS, array);
        }
    }
    
    public static int genFramebuffers()
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        GLCore.beginCommand(writer, GLEnum.GL30_GEN_FRAMEBUFFERS, 4);
        return (Integer)GLCore.readResult(GLCore.submit(writer));
    }
}
