/*
 * Uncaught-exception handler that renders the crash's stack trace into a crash_info LogEntry,
 * writes it through the reporter's LogSink, and then chains to defaultHandler. defaultHandler is a
 * public field that is null unless the caller sets it. While it is null, the exception goes no
 * further than this handler, both with and without a reporter.
 */
package crash.monitor;

import logentry.LogEntry;

import java.io.PrintWriter;
import java.io.StringWriter;

import appender.LogSink;

import app.stats.StatsReporter;
import app.stats.StatsSink;

/**
 * 处理异常
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;
    public StatsSink crashReporter;

    public CrashHandler(StatsSink crashReporter) {
        this.crashReporter = crashReporter;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Without a reporter this skips collection and hands the crash straight to the default
        // handler.
        if (crashReporter == null) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
            return;
        }
        // 收集异常信息
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // printStackTrace also prints the cause chain, so the logged string holds every nested
        // cause.
        e.printStackTrace(writer);
        writer.close();
        String exceptionStr = stringWriter.toString();
        // The entry carries the crashing thread's name.
        LogEntry error = new LogEntry("crash_info", exceptionStr, (byte) 5, t.getName(), null);
        // The cast requires crashReporter to be a StatsReporter. Any other StatsSink
        // implementation throws ClassCastException here, before defaultHandler is reached.
        StatsReporter reporter = (StatsReporter) crashReporter;
        LogSink logSink = reporter.sink;
        // Nothing is written when the reporter has no sink or the entry's event is not a String.
        if (logSink != null && error.event instanceof String) {
            logSink.write(error.tag, reporter.buildMessage(error), error.level, 104);
        }
        // 交给java默认处理器处理
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
