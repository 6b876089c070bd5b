package crash.monitor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.stats.StatsReporter;
import appender.LogSink;
import config.LogConfig;

/**
 * A crash as the log SDK sets up its handler (Logger.initCollects): the stack trace is written to
 * the day's log file under "crash_info", and the crash still goes on to the handler that was there
 * before.
 */
public class CrashHandlerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUncaughtExceptionIsWrittenToTheLogAndPassedOn() throws Exception {
        LogConfig config = new LogConfig();
        config.logName = new File(folder.getRoot(), "Log").getAbsolutePath();
        LogSink appender = new LogSink(config);
        CrashHandler handler = new CrashHandler(new StatsReporter(appender));
        Throwable[] passedOn = new Throwable[1];
        handler.defaultHandler = (t, e) -> passedOn[0] = e;

        IllegalStateException crash = new IllegalStateException("recorder state lost");
        handler.uncaughtException(new Thread("record-thread"), crash);
        appender.flushNow();

        File[] files = new File(config.logName).listFiles();
        String log = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("crash_info"));
        assertTrue(log.contains("recorder state lost"));
        assertSame(crash, passedOn[0]);
    }
}
