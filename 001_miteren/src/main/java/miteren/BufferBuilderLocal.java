/*
 * Gives each thread its own array of BufferBuilders, one per entry of
 * WorldRenderHelper.RENDER_LAYERS, created the first time that thread calls get.
 */
package miteren;

import net.minecraft.client.renderer.BufferBuilder;

final class BufferBuilderLocal extends ThreadLocal {
   @Override
   public Object initialValue() {
      BufferBuilder[] builders = new BufferBuilder[WorldRenderHelper.RENDER_LAYERS.length];

      for (int i = 0; i < builders.length; ++i) {
         // Each builder starts with an initial capacity of 262144.
         builders[i] = new BufferBuilder(262144);
      }

      return builders;
   }

   public BufferBuilderLocal() {
   }
}
