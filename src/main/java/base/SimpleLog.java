/*
 * Both outputs use the same filter rule. A call at level L reaches an output when that output's
 * threshold is not -1 and L is at least the threshold, so the default of 2 drops only verbose. The
 * file output also needs an appender; without one, only the console is written.
 */
package base;

import android.util.Log;

import com.oplus.log.ISimpleLog;

import appender.LogSink;

/**
 * Writes log calls to the file (through the appender) and the console, each from its own level on:
 * 1 verbose, 2 debug, 3 info, 4 warn, 5 error; -1 turns one off.
 */
public final class SimpleLog implements ISimpleLog {
    private final LogSink sink;
    private int fileLogLevel = 2;
    private int consoleLogLevel = 2;

    public SimpleLog(LogSink sink) {
        this.sink = sink;
    }

    public void setFileLogLevel(int level) {
        fileLogLevel = level;
    }

    public void setConsoleLogLevel(int level) {
        consoleLogLevel = level;
    }

    private void log(int level, String tag, String msg) {
        if (sink != null && fileLogLevel != -1 && level >= fileLogLevel) {
            sink.write(tag, msg, (byte) level, 0);
        }
        if (consoleLogLevel != -1 && level >= consoleLogLevel) {
            // android.util.Log priorities sit one above these levels, so warn 4 becomes priority
            // 5; a null tag or message is printed as "null".
            Log.println(level + 1, String.valueOf(tag), String.valueOf(msg));
        }
    }

    @Override
    public void v(String tag, String msg) {
        log(1, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        log(2, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        log(3, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        log(4, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        log(5, tag, msg);
    }
}
