// Stand-in for the game's net.minecraft.client.main.Main: the game's start, the platform tweaker's launch target.
// It says which class loader runs it, opens the display and clears it where there is an X display (plain LWJGL 2
// calls, as the game makes them), then has the platform load its mods.
package net.minecraft.client.main;

import net.minecraftforge.fml.common.Loader;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

public class Main {
    public static void main(String[] args) {
        System.out.println("Game main started in " + Main.class.getClassLoader().getClass().getName());
        String display = System.getenv("DISPLAY");
        if (display == null || display.isEmpty()) {
            System.out.println("Game display: none (DISPLAY is not set), no window opened");
        } else {
            try {
                Display.create(new PixelFormat());
                System.out.println("Game display created, renderer " + GL11.glGetString(GL11.GL_RENDERER));
                GL11.glClearColor(0f, 0f, 0f, 1f);
                GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
                Display.update();
                System.out.println("Game display cleared and updated, GL error " + GL11.glGetError());
                Display.destroy();
            } catch (LWJGLException | RuntimeException e) {
                System.out.println("Game display: can't open one on " + display + ": " + e);
            }
        }
        Loader.instance().loadMods();
    }
}
