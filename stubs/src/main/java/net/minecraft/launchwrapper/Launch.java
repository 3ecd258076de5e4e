// Stand-in for launchwrapper's net.minecraft.launchwrapper.Launch: only the members miteren calls, and the launch
// chain the launcher runs (its class loader over the application loader's URLs, the blackboard, tweaker loading,
// the launch target's main).
package net.minecraft.launchwrapper;

import java.io.File;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Launch {
    private static final String DEFAULT_TWEAK = "net.minecraft.launchwrapper.VanillaTweaker";

    public static Map<String, Object> blackboard;
    public static LaunchClassLoader classLoader;

    private Launch() {
        classLoader = new LaunchClassLoader(((URLClassLoader) getClass().getClassLoader()).getURLs());
        blackboard = new HashMap<String, Object>();
        Thread.currentThread().setContextClassLoader(classLoader);
    }

    public static void main(String[] args) {
        new Launch().launch(args);
    }

    private void launch(String[] args) {
        List<String> tweakClassNames = new ArrayList<String>();
        List<String> options = new ArrayList<String>();
        String profileName = null;
        File gameDir = null;
        File assetsDir = null;
        for (int i = 0; i < args.length; ++i) {
            String arg = args[i];
            String value = null;
            int eq = arg.indexOf('=');
            if (arg.startsWith("--") && eq > 0) {
                value = arg.substring(eq + 1);
                arg = arg.substring(0, eq);
            } else if (i + 1 < args.length) {
                value = args[i + 1];
            }
            boolean known = true;
            if (arg.equals("--tweakClass") && value != null) {
                tweakClassNames.add(value);
            } else if (arg.equals("--version") && value != null) {
                profileName = value;
            } else if (arg.equals("--gameDir") && value != null) {
                gameDir = new File(value);
            } else if (arg.equals("--assetsDir") && value != null) {
                assetsDir = new File(value);
            } else {
                known = false;
                options.add(args[i]);
            }
            if (known && eq < 0) {
                ++i;
            }
        }
        if (tweakClassNames.isEmpty()) {
            tweakClassNames.add(DEFAULT_TWEAK);
        }
        blackboard.put("TweakClasses", tweakClassNames);
        List<String> argumentList = new ArrayList<String>();
        blackboard.put("ArgumentList", argumentList);
        try {
            // The real launcher also posts this list on the blackboard as "Tweaks".
            List<ITweaker> tweakers = new ArrayList<ITweaker>();
            // Duplicates run twice here; the real launcher skips names already seen.
            for (String name : tweakClassNames) {
                tweakers.add((ITweaker) Class.forName(name, true, classLoader).newInstance());
            }
            // Runs once; the real launcher loops again over tweak classes added during injection.
            for (ITweaker tweaker : tweakers) {
                tweaker.acceptOptions(options, gameDir, assetsDir, profileName);
                tweaker.injectIntoClassLoader(classLoader);
            }
            for (ITweaker tweaker : tweakers) {
                argumentList.addAll(Arrays.asList(tweaker.getLaunchArguments()));
            }
            Class<?> target = Class.forName(tweakers.get(0).getLaunchTarget(), false, classLoader);
            target.getMethod("main", String[].class).invoke(null, (Object) argumentList.toArray(new String[0]));
        } catch (Exception e) {
            // The real launcher logs this and exits with status 1.
            throw new RuntimeException("Unable to launch", e);
        }
    }
}
