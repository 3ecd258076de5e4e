package miteren.launch;

/**
 * Platforms as named in version profiles, told apart by their native library extension.
 */
public enum OperatingSystem {
    Windows("dll", "windows"),
    Linux("so", "linux"),
    OSX("dylib", "osx"),
    // The empty key matches no platform's extension.
    Unknown("", "unknown");

    final String key;
    final String platformName;

    OperatingSystem(String key, String platformName) {
        this.key = key;
        this.platformName = platformName;
    }
}
