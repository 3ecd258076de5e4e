/*
 * Forwards LWJGL Display operations to a command stream: each call writes a GLEnum opcode and a
 * binary payload into the current context's CommandBuffer. Setters only queue their command
 * through writeCommand or endChunk and then return. createWindow, update, setDisplayMode, setIcon
 * and getAvailableDisplayModes instead submit the buffer and take its result. Queries such as
 * isActive and getSwapCount read the cached displayState from GLCore.contextInfo(). getDrawable,
 * getDisplayMode and getDesktopDisplayMode go straight to Display.
 */
package miteren;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.PixelFormat;

@ClassAnnotation
public class DisplayBridge {
   public static void createWindow(PixelFormat format) throws LWJGLException {
      GlContextState context = GLCore.currentContext();
      CommandBuffer writer = context.commandStream;
      // The payload is eight ints followed by three one-byte flags, each 1 for true and 0 for
      // false, making 35 bytes in a fixed order.
      ByteBuffer buffer = GLCore.beginCommand(writer, GLEnum.DISPLAY_CREATE, 39);
      buffer.putInt(format.getBitsPerPixel());
      buffer.putInt(format.getAlphaBits());
      buffer.putInt(format.getDepthBits());
      buffer.putInt(format.getStencilBits());
      buffer.putInt(format.getSamples());
      buffer.putInt(format.getAuxBuffers());
      buffer.putInt(format.getAccumulationBitsPerPixel());
      buffer.putInt(format.getAccumulationAlpha());
      buffer.put((byte)(format.isStereo()?1:0));
      buffer.put((byte)(format.isFloatingPoint()?1:0));
      buffer.put((byte)(format.isSRGB()?1:0));

      try {
         // get waits on the submitted command; its result becomes the extension registry before
         // the context is initialised with initContext.
         GLCore.setRegistry((ExtensionRegistry)GLCore.submit(writer).get());
         GLCore.initContext(context);
      } catch (Exception e) {
         // A failure caused by an LWJGLException is unwrapped, so callers see the declared checked
         // exception; any other failure is wrapped in a RuntimeException that keeps the original.
         if(e.getCause() instanceof LWJGLException) {
            throw (LWJGLException)e.getCause();
         } else {
            throw new RuntimeException(e);
         }
      }
   }

   public static boolean isCreated() {
      // The display counts as created exactly when contextInfo() is non-null.
      return GLCore.contextInfo() != null;
   }

   public static void processMessages() {
      Minecraft minecraft = Minecraft.func_71410_x();
      // The command is queued only when func_152345_ab returns true; otherwise the call does
      // nothing.
      if(minecraft.func_152345_ab()) {
         CommandBuffer writer = GLCore.currentContext().commandStream;
         GLCore.writeCommand(writer, GLEnum.DISPLAY_PROCESS_MESSAGES);
      }
   }

   public static void setTitle(String title) {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      // The payload is the char count followed by each char as two bytes; for example, the title
      // "abc" needs 4 + 3 * 2 = 10 bytes.
      ByteBuffer buffer = GLCore.beginCommand(writer, GLEnum.DISPLAY_SET_TITLE, 4 + (title.length() << 1));
      buffer.putInt(title.length());

      for(int i = 0; i < title.length(); ++i) {
         buffer.putChar(title.charAt(i));
      }
      // endChunk closes the command without submitting it, so the title change is queued, not
      // awaited.
      CommandBuffer.endChunk(writer);
   }

   public static boolean isActive() {
      // Reads the cached displayState, which requires contextInfo() to be non-null, the condition
      // isCreated reports.
      return GLCore.contextInfo().displayState.active;
   }

   public static void setVSyncEnabled(boolean enabled) {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      GLCore.writeCommand(writer, GLEnum.DISPLAY_SET_VSYNC_ENABLED, enabled);
   }

   public static void update() {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      // The update is queued first and a DISPLAY_UPDATE_FRAMESTATE request follows it in the
      // stream; that request is then submitted and its result read before returning.
      GLCore.writeCommand(writer, GLEnum.DISPLAY_UPDATE);
      writer = GLCore.currentContext().commandStream;
      GLCore.beginCommand(writer, GLEnum.DISPLAY_UPDATE_FRAMESTATE, 4);
      GLCore.readResult(GLCore.submit(writer));
   }

   public static void setSwapInterval(int interval) {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      GLCore.writeCommand(writer, GLEnum.DISPLAY_SYNC, interval);
   }

   public static boolean isFullscreen() {
      return GLCore.contextInfo().displayState.fullscreen;
   }

   public static void destroy() {
      // The extension registry is cleared before the destroy command is queued.
      GLCore.setRegistry((ExtensionRegistry)null);
      CommandBuffer writer = GLCore.currentContext().commandStream;
      GLCore.writeCommand(writer, GLEnum.DISPLAY_DESTROY);
   }

   public static Drawable getDrawable() {
      // Taken from LWJGL Display directly, not through the command stream.
      return Display.getDrawable();
   }

   public static int getDisplayIndex() {
      return GLCore.contextInfo().displayState.displayIndex;
   }

   public static void setDisplayMode(DisplayMode mode) throws LWJGLException {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      // The payload is width, height, bits per pixel and frequency as ints, plus one
      // fullscreen-capable flag byte, 17 bytes in all.
      ByteBuffer buffer = GLCore.beginCommand(writer, GLEnum.DISPLAY_SET_DISPLAY_MODE, 21);
      buffer.putInt(mode.getWidth());
      buffer.putInt(mode.getHeight());
      buffer.putInt(mode.getBitsPerPixel());
      buffer.putInt(mode.getFrequency());
      buffer.put((byte)(mode.isFullscreenCapable()?1:0));

      try {
         // Waits for the command only to surface failures; the returned value is discarded.
         GLCore.submit(writer).get();
      } catch (Exception e) {
         // Same unwrapping as in createWindow.
         if(e.getCause() instanceof LWJGLException) {
            throw (LWJGLException)e.getCause();
         } else {
            throw new RuntimeException(e);
         }
      }
   }

   public static int getSwapCount() {
      return GLCore.contextInfo().displayState.swapCount;
   }

   public static int setIcon(ByteBuffer[] images) {
      GlContextState context = GLCore.currentContext();
      CommandBuffer writer = context.commandStream;
      // size starts at 4 for the image count, and each image adds 4 bytes for its length plus its
      // remaining bytes; images of 1024 and 4096 bytes give 4 + 1028 + 4100 = 5132.
      int size = 4;

      ByteBuffer buffer;
      for(ByteBuffer foo : images) {
         size += 4 + foo.remaining();
      }

      ByteBuffer dst = GLCore.beginCommand(writer, GLEnum.DISPLAY_SET_ICON, size + 4);
      dst.putInt(images.length);

      for (ByteBuffer image : images) {
         buffer = image;
         dst.putInt(buffer.remaining());
         // put advances the source buffer, so its position is saved and restored, leaving each
         // caller's image buffer positioned as before.
         int pos = buffer.position();
         dst.put(buffer);
         buffer.position(pos);
      }

      // The submitted command's result is read back and returned as an int.
      return (Integer)GLCore.readResult(GLCore.submit(writer));
   }

   public static void setResizable(boolean resizable) {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      GLCore.writeCommand(writer, GLEnum.DISPLAY_SET_RESIZABLE, resizable);
   }

   public static boolean isResizable() {
      return GLCore.contextInfo().displayState.resizable;
   }

   public static void setFullscreen(boolean fullscreen) {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      GLCore.writeCommand(writer, GLEnum.DISPLAY_SET_FULLSCREEN, fullscreen);
   }

   public static DisplayMode getDisplayMode() {
      // Also read from Display directly.
      return Display.getDisplayMode();
   }

   public static DisplayMode[] getAvailableDisplayModes() throws LWJGLException {
      CommandBuffer writer = GLCore.currentContext().commandStream;
      // The 4-byte body is reserved but left unwritten; the display modes come back as the
      // submitted command's result.
      GLCore.beginCommand(writer, GLEnum.DISPLAY_GET_AVAILABLE_DISPLAY_MODES, 4);

      try {
         return (DisplayMode[])GLCore.submit(writer).get();
      } catch (Exception e) {
         // Same unwrapping as in createWindow.
         if(e.getCause() instanceof LWJGLException) {
            throw (LWJGLException)e.getCause();
         } else {
            throw new RuntimeException(e);
         }
      }
   }

   public static DisplayMode getDesktopDisplayMode() {
      return Display.getDesktopDisplayMode();
   }
}
