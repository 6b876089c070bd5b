package appender;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.LogConfig;

/**
 * The log appender: lines are buffered and appended, on a flush, to the day's file in the log
 * folder ("<prefix>yyyyMMdd.log"). A flush also deletes files older than the configured age.
 */
public final class LogSink {
    private final LogConfig config;
    private final List<String> pending = new ArrayList<>();
    private final ExecutorService flusher = Executors.newSingleThreadExecutor();

    public LogSink(LogConfig config) {
        this.config = config;
    }

    /** Buffers one line; [flag] tells the kind of source (104: collected records). */
    public void write(String tag, String msg, byte level, int flag) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (pending) {
            pending.add(time + " " + level + " " + tag + ": " + msg);
        }
    }

    /** Flushes now, on the calling thread. */
    public void flushNow() {
        flush();
    }

    /** Flushes on the appender's own thread. */
    public void flushAsync(Object unused) {
        flusher.execute(this::flush);
    }

    private void flush() {
        List<String> lines;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        File dir = new File(config.logName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String prefix = config.namePrefix == null ? "" : config.namePrefix;
        File file = new File(dir, prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException ignored) {
            // the lines of a failed write are dropped
        }
        deleteExpired(dir);
    }

    private void deleteExpired(File dir) {
        File[] files = dir.listFiles();
        if (files == null || config.maxAgeMillis <= 0) {
            return;
        }
        long oldest = System.currentTimeMillis() - config.maxAgeMillis;
        for (File f : files) {
            if (f.isFile() && f.lastModified() < oldest) {
                f.delete();
            }
        }
    }
}
