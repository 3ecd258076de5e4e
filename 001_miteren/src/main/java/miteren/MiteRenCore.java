/*
 * Boots the core mod. loadCore checks a packed jar against an expected digest, starts a one-thread
 * executor, registers a mod container and marks the core as loaded. checkCoreLoaded fails fatally
 * until loadCore has finished, with a message naming the jar and a hash of its bytes. submitTask
 * depends on the executor that loadCore creates. toLog4jLevel maps each LogLevel to the log4j
 * level of the same name.
 */
package miteren;

import miteren.launch.Main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

import org.apache.logging.log4j.Level;

public final class MiteRenCore {
	private static boolean loaded;
	private static ExecutorService executor;

	/**
	 * Before loadCore runs, executor is null, so this throws NullPointerException.
	 */
	public static Future submitTask(Runnable command) {
		return executor.submit(command);
	}

	public static void checkCoreLoaded() {
		if (!loaded) {
			Path path = AsmUtil.getSourcePath(Main.class);
			// hash stays 0 when the path is null or readAllBytes yields null, and it is printed as
			// eight hex digits.
			int hash = 0;
			byte[] data;
			if ((data = path != null ? AsmUtil.readAllBytes(path, (byte[]) null) : null) != null) {
				hash = Arrays.hashCode(data);
			}
			String msg = String.format("[%s (%08x)]: The core mod component of MiteRen isn't loaded. Do not add MiteRen to another jar or install it as a \"jar mod\". It has to be put into the mods folder instead.",
					path != null ? path.getFileName().toString() : "null", Integer.valueOf(hash));
			System.err.println(msg);
			throw AsmUtil.newFatalError(msg);
		}
	}

	/**
	 * The digest that matchesDigest compares against the packed jar.
	 */
	private static byte[] expectedHash = new byte[] {
			-70, -59, 64, 90, 0, -19, 124, -107, 5, 42, -73, -102, -45, 18, 48, 93, 71, -66, -105, 64, 46, 99, 109, 20,
			-19, -23, 72, 95, -48, 121, 58, 114
	};

	public static void loadCore() {
		// An unpacked directory or an unknown source path skips the digest check entirely.
		Path modPath;
		// A packed jar has to match the expected digest; a failed read is not treated as corruption.
		if ((modPath = AsmUtil.getSourcePath(Main.class)) != null && !Files.isDirectory(modPath)) {
			boolean valid;
			try {
				valid = AsmUtil.matchesDigest(modPath, expectedHash);
			}
			catch (IOException e) {
				valid = true;
			}
			if (!valid) {
				for (int i = 0; i != 5; ++i) {
					AsmUtil.logError(Logs.generalLog, "The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
				}
				throw AsmUtil.newFatalError("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
			}
		}
		// With a single worker thread, submitted tasks run one at a time in the order they were
		// submitted.
		executor = Executors.newFixedThreadPool(1);
		Launch.blackboard.put("fcVersion", "2.0.27");
		FMLInjectionData.containers.add("miteren.MiterenModContainer");
		// This is set only after setup succeeds, so a digest failure leaves it false and
		// checkCoreLoaded keeps failing.
		loaded = true;
		AsmUtil.logInfo(Logs.generalLog, "MiteRen core loaded.");
	}

	public final static Level toLog4jLevel(LogLevel level) {
		switch(level) {
		case ERROR:
			return Level.ERROR;
		case WARN:
			return Level.WARN;
		case INFO:
			return Level.INFO;
		case DEBUG:
			return Level.DEBUG;
		case TRACE:
			return Level.TRACE;
		default:
			// Any LogLevel value other than the five above ends here.
			throw new IllegalArgumentException("unknown log level: " + level);
		}
	}

}
