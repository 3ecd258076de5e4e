/*
 * Handles the GL13 multitexture calls by updating the current context's tracked texture state and
 * queuing the matching command on its command stream, without waiting for a result.
 */
package miteren;

import java.nio.ByteBuffer;

@ClassAnnotation
public class TextureState {
   public static void setMultiTexCoord2f(int texture, float s, float t) {
      GlContextState context = GLCore.currentContext();
      ClientState clientState = GLCore.textureUnitFor(context, texture);
      if(context.attribState != null) {
         // 33984 is GL_TEXTURE0
         ClassOptions bufferState = GLCore.textureState(context.attribState, texture - 33984);
         bufferState.dirty = true;
      }

      // The tracked texture coordinate is updated along with queuing the command.
      clientState.texCoordS = s;
      clientState.texCoordT = t;
      CommandBuffer writer = context.commandStream;
      ByteBuffer buffer = GLCore.beginCommand(writer, GLEnum.GL13_MULTI_TEX_COORD_2F, 12);
      buffer.putInt(texture);
      buffer.putFloat(s);
      buffer.putFloat(t);
      CommandBuffer.endChunk(writer);
   }

   public static void setActiveTexture(int texture) {
      GlContextState context = GLCore.currentContext();
      CommandBuffer writer;
      // A value below GL_TEXTURE0 only reports GL_INVALID_ENUM: no state changes and nothing is
      // queued, and no upper limit is checked here.
      if(texture < 33984) {
         // 1280 is GL_INVALID_ENUM
         GLCore.reportError(context, 1280, "invalid texture for glActiveTexture: %d", Integer.valueOf(texture));
      } else {
         if(context.attribState != null) {
            context.attribState.dirty = true;
         }

         GLCore.selectActiveTexture(context, texture);
         writer = context.commandStream;
         GLCore.writeCommand(writer, GLEnum.GL13_ACTIVE_TEXTURE, texture);
      }
   }

   public static void setClientActiveTexture(int texture) {
      GlContextState context = GLCore.currentContext();
      CommandBuffer writer;
      if(texture < 33984) {
         GLCore.reportError(context, 1280, "invalid texture for glClientActiveTexture: %d", Integer.valueOf(texture));
      } else {
         // Unlike setActiveTexture, this does not flag attribState as dirty.
         GLCore.selectClientActiveTexture(context, texture);
         writer = context.commandStream;
         GLCore.writeCommand(writer, GLEnum.GL13_CLIENT_ACTIVE_TEXTURE, texture);
      }
   }
}
