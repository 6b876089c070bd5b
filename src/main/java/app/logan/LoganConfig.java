/*
 * Mutable settings for the log writer: encryption key and IV, directory, name prefix, and size and
 * age limits.
 */
package app.logan;

public final class LoganConfig {

    public byte[] encryptKey;
    public byte[] encryptIv;

    public String directory;
    public String namePrefix = "";

    public long maxFileSize = 2097152L;
    public long maxAgeMillis = 604800000L;//7 days
    public long maxCacheSize = 52428800L;

    public String logName;
}
