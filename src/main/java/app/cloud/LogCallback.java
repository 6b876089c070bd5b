package app.cloud;

/**
 * Takes the cloud SDK's console log lines in place of android.util.Log when set on CloudKitLog.logger.
 */
public interface LogCallback {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
