package miteren;

import java.nio.ByteBuffer;

@KeepAnnotation
public class TextureState {
   public static void setMultiTexCoord2f(int texture, float s, float t) {
      GlContextState context = Buffers.currentContext();
      ClientState clientState = Buffers.clientStateFor(context, texture);
      // When attribState is set, the matching unit entry is marked dirty before the coordinates
      // change.
      if(context.attribState != null) {
         // 33984 is GL_TEXTURE0
         ClientBufferState bufferState = Buffers.bufferStateAt(context.attribState, texture - 33984);
         bufferState.dirty = true;
      }

      clientState.texCoordS = s;
      clientState.texCoordT = t;
      BufferWriter writer = context.commandStream;
      // 12 bytes = the texture int plus two floats.
      ByteBuffer buffer = Buffers.beginCommand(writer, GlCommand.GL13_MULTI_TEX_COORD_2F, 12);
      buffer.putInt(texture);
      buffer.putFloat(s);
      buffer.putFloat(t);
      BufferWriter.endChunk(writer);
   }

   public static void setActiveTexture(int texture) {
      GlContextState context = Buffers.currentContext();
      BufferWriter writer;
      // Values below GL_TEXTURE0 only record an error; nothing is selected or sent. No upper bound
      // is checked here.
      if(texture < 33984) {
         // 1280 is GL_INVALID_ENUM
         Buffers.reportError(context, 1280, "invalid texture for glClientActive: %d", Integer.valueOf(texture));
      } else {
         if(context.attribState != null) {
            context.attribState.dirty = true;
         }

         // The local selection is updated before the command is queued, so later local lookups
         // already see the new unit.
         Buffers.selectActiveTexture(context, texture);
         writer = context.commandStream;
         Buffers.sendInt(writer, GlCommand.GL13_ACTIVE_TEXTURE, texture);
      }
   }

   public static void setClientActiveTexture(int texture) {
      GlContextState context = Buffers.currentContext();
      BufferWriter writer;
      if(texture < 33984) {
         Buffers.reportError(context, 1280, "invalid texture for glClientActiveTexture: %d", Integer.valueOf(texture));
      } else {
         Buffers.selectClientActiveTexture(context, texture);
         writer = context.commandStream;
         Buffers.sendInt(writer, GlCommand.GL13_CLIENT_ACTIVE_TEXTURE, texture);
      }
   }
}
