// Stand-in for launchwrapper's net.minecraft.launchwrapper.Launch: only the members miteren calls.
package net.minecraft.launchwrapper;

import java.util.HashMap;
import java.util.Map;

public class Launch {
    public static Map<String, Object> blackboard = new HashMap<String, Object>();
    public static LaunchClassLoader classLoader;
}
