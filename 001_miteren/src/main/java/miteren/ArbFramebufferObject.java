/*
 * Encodes ARB framebuffer-object calls as commands in the current context's command stream, with
 * one static method per call. Each method gets the state from GLCore.currentContext and writes a
 * GLEnum tag plus int arguments by one of three paths. Calls with no result use writeCommand.
 * framebufferTexture2D fills a chunk by hand with beginCommand, putInt and CommandBuffer.endChunk.
 * Calls that return a name or status use beginCommand, then GLCore.submit and readResult, and cast
 * the result to Integer. Nothing is validated or cached here.
 */
package miteren;

import java.nio.ByteBuffer;

/**
 * Each call encodes its GLEnum and arguments into the command stream of the context returned by
 * GLCore.currentContext.
 */
@ClassMarker2
public class ArbFramebufferObject
{
    public static int checkFramebufferStatus(int target)
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        // Reserves 8 bytes, 4 more than the one int written, just as the generate calls reserve 4
        // with no argument. The stream is submitted right away so the status can be read back.
        GLCore.beginCommand(writer, GLEnum.ARB_FRAMEBUFFER_OBJECT_CHECK_FRAMEBUFFER_STATUS, 8).
            putInt(target);
        return (Integer)GLCore.readResult(GLCore.submit(writer));
    }
    
    public static void deleteRenderbuffers(int renderbuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.ARB_FRAMEBUFFER_OBJECT_DELETE_RENDERBUFFERS, renderbuffer);
    }
    
    public static void bindFramebuffer(int target, int framebuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.ARB_FRAMEBUFFER_OBJECT_BIND_FRAMEBUFFER, target, framebuffer);
    }
    
    public static int genFramebuffers()
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        // No argument is written. Submitting the stream lets readResult hand back the one new
        // framebuffer name, unboxed from an Integer.
        GLCore.beginCommand(writer, GLEnum.ARB_FRAMEBUFFER_OBJECT_GEN_FRAMEBUFFERS, 4);
        return (Integer)GLCore.readResult(GLCore.submit(writer));
    }
    
    public static void bindRenderbuffer(int target, int renderbuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.ARB_FRAMEBUFFER_OBJECT_BIND_RENDERBUFFER, target, renderbuffer);
    }
    
    public static void deleteFramebuffers(int framebuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.ARB_FRAMEBUFFER_OBJECT_DELETE_FRAMEBUFFERS, framebuffer);
    }
    
    public static void renderbufferStorage(int target, int internalFormat, int width, int height)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.ARB_FRAMEBUFFER_OBJECT_RENDERBUFFER_STORAGE, target, internalFormat, width, height);
    }
    
    public static void framebufferTexture2D(int target, int attachment, int textarget, int texture, int level)
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        // The 20 bytes reserved hold exactly the five 4-byte ints written below, in this order.
        ByteBuffer command = GLCore.beginCommand(writer, GLEnum.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_TEXTURE_2D, 20);
        command.putInt(target);
        command.putInt(attachment);
        command.putInt(textarget);
        command.putInt(texture);
        command.putInt(level);
        // Unlike the other methods, this one ends the chunk itself after writing through the
        // ByteBuffer returned by beginCommand.
        CommandBuffer.endChunk(writer);
    }
    
    public static int genRenderbuffers()
    {
        GlContextState context = GLCore.currentContext();
        CommandBuffer writer = context.commandStream;
        GLCore.beginCommand(writer, GLEnum.ARB_FRAMEBUFFER_OBJECT_GEN_RENDERBUFFERS, 4);
        return (Integer)GLCore.readResult(GLCore.submit(writer));
    }
    
    public static void framebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer)
    {
        GlContextState context = GLCore.currentContext();
        GLCore.writeCommand(context.commandStream, GLEnum.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_RENDERBUFFER, target, attachment, renderbuffertarget, renderbuffer);
    }
}
