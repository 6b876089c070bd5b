package config;

/**
 * How the log appender keeps its files: the folders, the size of one file and of all of them, how
 * long files are kept, the file name prefix, and the key and IV of the encrypted cache.
 */
public final class LogConfig {
    public String directory;
    public String logName;
    public long maxFileSize;
    public long maxCacheSize;
    public long maxAgeMillis;
    public byte[] encryptKey;
    public byte[] encryptIv;
    public String namePrefix;
}
