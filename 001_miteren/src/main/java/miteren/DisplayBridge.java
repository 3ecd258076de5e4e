package miteren;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.PixelFormat;

@KeepAnnotation
public class DisplayBridge {
   public static void createWindow(PixelFormat format) throws LWJGLException {
      GlContextState context = Buffers.currentContext();
      BufferWriter writer = context.commandStream;
      // 39 reserves 35 payload bytes (8 ints, 3 flag bytes) plus 4 more, as do the other commands
      // here that are completed by submit.
      ByteBuffer buffer = Buffers.beginCommand(writer, GlCommand.DISPLAY_CREATE, 39);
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
         // Blocks until the command finishes. The result becomes the registry that isCreated
         // tests, and it must be set before initContext runs.
         Buffers.setRegistry((ExtensionRegistry)Buffers.submit(writer).get());
         Buffers.initContext(context);
      } catch (Exception e) {
         // An LWJGLException cause is rethrown as is, so callers see the same checked exception
         // Display would throw. Anything else is wrapped.
         if(e.getCause() instanceof LWJGLException) {
            throw (LWJGLException)e.getCause();
         } else {
            throw new RuntimeException(e);
         }
      }
   }

   public static boolean isCreated() {
      return Buffers.currentRegistry() != null;
   }

   public static void processMessages() {
      Minecraft minecraft = Minecraft.func_71410_x();
      // Sends nothing unless func_152345_ab returns true.
      if(minecraft.func_152345_ab()) {
         BufferWriter writer = Buffers.currentContext().commandStream;
         Buffers.send(writer, GlCommand.DISPLAY_PROCESS_MESSAGES);
      }
   }

   public static void setTitle(String title) {
      BufferWriter writer = Buffers.currentContext().commandStream;
      // Example: "abc" takes 4 + 3*2 = 10 bytes, the length first and then one UTF-16 char each.
      ByteBuffer buffer = Buffers.beginCommand(writer, GlCommand.DISPLAY_SET_TITLE, 4 + (title.length() << 1));
      buffer.putInt(title.length());

      for(int i = 0; i < title.length(); ++i) {
         buffer.putChar(title.charAt(i));
      }
      BufferWriter.endChunk(writer);
   }

   public static boolean isActive() {
      return Buffers.currentRegistry().displayState.active;
   }

   public static void setVSyncEnabled(boolean enabled) {
      BufferWriter writer = Buffers.currentContext().commandStream;
      Buffers.sendBoolean(writer, GlCommand.DISPLAY_SET_VSYNC_ENABLED, enabled);
   }

   public static void update() {
      BufferWriter writer = Buffers.currentContext().commandStream;
      // This command is only queued. The frame-state command after it is submitted and awaited, so
      // the call blocks until that result arrives.
      Buffers.send(writer, GlCommand.DISPLAY_UPDATE);
      writer = Buffers.currentContext().commandStream;
      Buffers.beginCommand(writer, GlCommand.DISPLAY_UPDATE_FRAMESTATE, 4);
      Buffers.await(Buffers.submit(writer));
   }

   public static void setSwapInterval(int interval) {
      BufferWriter writer = Buffers.currentContext().commandStream;
      Buffers.sendInt(writer, GlCommand.DISPLAY_SYNC, interval);
   }

   public static boolean isFullscreen() {
      return Buffers.currentRegistry().displayState.fullscreen;
   }

   public static void destroy() {
      // The registry is cleared before the destroy command is sent, so isCreated turns false at
      // once. The displayState getters need a registry and belong between createWindow and
      // destroy.
      Buffers.setRegistry((ExtensionRegistry)null);
      BufferWriter writer = Buffers.currentContext().commandStream;
      Buffers.send(writer, GlCommand.DISPLAY_DESTROY);
   }

   public static Drawable getDrawable() {
      // Read straight from LWJGL Display, not through the command stream.
      return Display.getDrawable();
   }

   public static int getDisplayIndex() {
      return Buffers.currentRegistry().displayState.displayIndex;
   }

   public static void setDisplayMode(DisplayMode mode) throws LWJGLException {
      BufferWriter writer = Buffers.currentContext().commandStream;
      // 21 = 4 ints (16) + 1 flag byte + the same 4 extra bytes.
      ByteBuffer buffer = Buffers.beginCommand(writer, GlCommand.DISPLAY_SET_DISPLAY_MODE, 21);
      buffer.putInt(mode.getWidth());
      buffer.putInt(mode.getHeight());
      buffer.putInt(mode.getBitsPerPixel());
      buffer.putInt(mode.getFrequency());
      buffer.put((byte)(mode.isFullscreenCapable()?1:0));

      try {
         Buffers.submit(writer).get();
      } catch (Exception e) {
         if(e.getCause() instanceof LWJGLException) {
            throw (LWJGLException)e.getCause();
         } else {
            throw new RuntimeException(e);
         }
      }
   }

   public static int getSwapCount() {
      return Buffers.currentRegistry().displayState.swapCount;
   }

   public static int setIcon(ByteBuffer[] images) {
      GlContextState context = Buffers.currentContext();
      BufferWriter writer = context.commandStream;
      int size = 4;

      ByteBuffer buffer;
      for(ByteBuffer foo : images) {
         size += 4 + foo.remaining();
      }

      // Example: icons of 64 and 256 bytes give size 4 + 68 + 260 = 332, and 336 is reserved.
      ByteBuffer dst = Buffers.beginCommand(writer, GlCommand.DISPLAY_SET_ICON, size + 4);
      dst.putInt(images.length);

      for (ByteBuffer image : images) {
         buffer = image;
         dst.putInt(buffer.remaining());
         int pos = buffer.position();
         dst.put(buffer);
         // put advances the source buffer; restoring its position leaves the caller's buffers as
         // they were passed.
         buffer.position(pos);
      }

      return (Integer)Buffers.await(Buffers.submit(writer));
   }

   public static void setResizable(boolean resizable) {
      BufferWriter writer = Buffers.currentContext().commandStream;
      Buffers.sendBoolean(writer, GlCommand.DISPLAY_SET_RESIZABLE, resizable);
   }

   public static boolean isResizable() {
      return Buffers.currentRegistry().displayState.resizable;
   }

   public static void setFullscreen(boolean fullscreen) {
      BufferWriter writer = Buffers.currentContext().commandStream;
      Buffers.sendBoolean(writer, GlCommand.DISPLAY_SET_FULLSCREEN, fullscreen);
   }

   public static DisplayMode getDisplayMode() {
      return Display.getDisplayMode();
   }

   public static DisplayMode[] getAvailableDisplayModes() throws LWJGLException {
      BufferWriter writer = Buffers.currentContext().commandStream;
      // No payload; only the 4 extra bytes are reserved.
      Buffers.beginCommand(writer, GlCommand.DISPLAY_GET_AVAILABLE_DISPLAY_MODES, 4);

      try {
         return (DisplayMode[])Buffers.submit(writer).get();
      } catch (Exception e) {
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
