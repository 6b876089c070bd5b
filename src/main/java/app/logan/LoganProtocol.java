/*
 * Contract for a log backend: setup with paths, a file limit and key strings, plus write, flush,
 * open, debug and status-config calls.
 */
package app.logan;

public interface LoganProtocol {
    void logan_init(String cacheDir, String path, int maxFile, String rsaPublicKey, String aesKey);

    void logan_write(int flag, String log, long localTime, String tag, long threadId);

    void logan_flush();

    void logan_open(String dirPath);

    void logan_debug(boolean debug);

    void setOnLoganProtocolStatus(ConfigBundle config);

}
