/*
 * Bootstraps the mod inside a launch class loader: init finds the game directory in the launch
 * arguments and loads the configuration into a static field. It then installs an exclusion filter,
 * a class transformer and two bytecode registrations, and returns a name string. loadConfig reads
 * the bundled defaults, overlays the user file under config, and rewrites that file when the
 * merged result differs.
 */
package miteren.bootstrap;

import miteren.MiteRenTransformer;
import miteren.ExclusionFilter;
import miteren.TransformerExclusions;
import miteren.CoreModuleB;
import miteren.BytecodeUtil;
import miteren.LineParseException;
import miteren.Flag;
import miteren.NamedLogger;
import miteren.ModConfig;
import miteren.NamedString;
import miteren.ConfigResource;
import miteren.launch.LaunchClassLoaders;
import miteren.launch.LaunchArgs;
import miteren.launch.LaunchHooks;
import miteren.launch.LaunchClassLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FcBootstrap
{
	private static ModConfig config;
	
	public static String init(LaunchArgs launchArgs)
	{
		ClassLoader c = FcBootstrap.class.getClassLoader();
		// Fails fast unless this class was itself loaded through a LaunchClassLoader.
		if (!(c instanceof LaunchClassLoader)) throw new IllegalStateException("invalid classloader setup");
		int i;
		String opt;
		String dir = null;
		// Accepts both "--gameDir=path" and "--gameDir path"; the first match wins, and a bare
		// flag with nothing after it leaves dir null.
		for (i = 0; i < launchArgs.args.size(); i++) if ((opt = launchArgs.args.get(i)).startsWith("--gameDir="))
		{
			// 10 is the length of "--gameDir=", so the rest is the path.
			dir = opt.substring(10);
			break;
		}
		else if (opt.equals("--gameDir") && (i + 1) < launchArgs.args.size())
		{
			dir = launchArgs.args.get(i + 1);
			break;
		}
		config = loadConfig(dir);
		c = LaunchClassLoaders.getClassLoader();
		LaunchHooks.install((LaunchClassLoader)c, new ExclusionFilter());
		((LaunchClassLoader)c).addTransformer(new MiteRenTransformer());
		BytecodeUtil.initialize();
		BytecodeUtil.register(new TransformerExclusions());
		BytecodeUtil.register(new CoreModuleB());
		return "miteren.LaunchThread.start";
	}
	
	private static final ModConfig loadConfig(String gameDir)
	{
		// Registered before either file is read, so Flag values in both can be parsed.
		BytecodeUtil.registerParser(Flag.class, Flag.parser);
		ModConfig res = new ModConfig();
		try
		{
			ClassLoader c = FcBootstrap.class.getClassLoader();
			ConfigResource defaultConfig = BytecodeUtil.loadResource(c, "miteren/config.ini");
			BytecodeUtil.readInto(defaultConfig, res);
			// A null directory, when no gameDir argument was found, means the working directory.
			if (gameDir == null) gameDir = ".";
			Path fullConfig = Paths.get(gameDir, "config", "miteren.ini");
			if (Files.exists(fullConfig))
			{
				ConfigResource userConfig = BytecodeUtil.loadFile(fullConfig);
				BytecodeUtil.readInto(userConfig, res);
				// write the merged values back into the defaults and rewrite the file only if it differs
				BytecodeUtil.writeInto(res, defaultConfig);
				if (!defaultConfig.equals(userConfig)) BytecodeUtil.save(defaultConfig, fullConfig);
			}
			else
			{
				// On first run, creates the config directory and writes out the defaults.
				if (!Files.exists(fullConfig.getParent())) Files.createDirectories(fullConfig.getParent());
				BytecodeUtil.save(defaultConfig, fullConfig);
			}
			return res;
		}
		catch (IOException | LineParseException ex)
		{
			// IO or parse failures abort bootstrap as an unchecked exception.
			throw new RuntimeException(ex);
		}
	}
	
	public static ModConfig getConfig() { return config; }
	
	public static final NamedLogger core = new NamedString("Core");
}
