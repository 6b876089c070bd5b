package util;

/**
 * The current process's name, once looked up.
 */
public final class ProcessUtils {
    public static volatile String currentProcessName;

    private ProcessUtils() {
    }
}
