// Stand-in for the modding platform's net.minecraftforge.fml.relauncher.FMLInjectionData: only the members miteren calls.
package net.minecraftforge.fml.relauncher;

import java.util.ArrayList;
import java.util.List;

public class FMLInjectionData {
    public static List<String> containers = new ArrayList<String>();
}
