package miteren.launch;

import java.util.List;

/**
 * The game arguments the launcher was started with, passed on unchanged.
 */
public final class LaunchArgs {
    public final List<String> args;

    public LaunchArgs(List<String> args) {
        this.args = args;
    }
}
