/*
 * Checks that DefaultCrashHandler installs itself as the default uncaught-exception handler when
 * it is constructed. When it handles a crash it writes a crash_ log file with the full cause
 * chain, caches the report in preferences, and passes the throwable on to the handler that was
 * installed before it. The test installs a capturing lambda as that previous handler and calls
 * uncaughtException directly on the current thread, so nothing actually crashes. setUp and
 * tearDown save and restore the JVM-wide default handler, and tearDown also turns file logging
 * off, so other tests are not affected by either.
 */
package link.zhidou.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DefaultCrashHandlerTest {

    /**
     * The default handler in force before the test, put back in tearDown.
     */
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void setUp() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        LogUtils.enableLogToFile(null, false);
    }

    @Test
    public void writesTheCrashLogThenHandsOnToThePreviousHandler() throws Exception {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda record the throwable despite Java's
        // effectively-final capture rule.
        Throwable[] passedOn = new Throwable[1];
        // Installed before the handler is built, so this lambda is the previous handler it
        // forwards to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        DefaultCrashHandler handler = new DefaultCrashHandler(app);
        // Constructing the handler replaced the default handler with itself.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        // The ArithmeticException cause checks that the log records the cause chain, not just the
        // top exception.
        IllegalStateException crash = new IllegalStateException("boom", new ArithmeticException("root"));
        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        // Only files named with the crash_ prefix count; exactly one has to exist after a single
        // crash.
        File[] crashLogs = LogUtils.getLogFileDir(app).listFiles((dir, name) -> name.startsWith("crash_"));
        assertNotNull(crashLogs);
        assertEquals(1, crashLogs.length);
        String log = new String(Files.readAllBytes(crashLogs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: boom"));
        assertTrue(log.contains("Caused by: java.lang.ArithmeticException: root"));

        String cached = SPUtils.getString(app, DefaultCrashHandler.PREF_CACHED_CRASH_LOG, null);
        // The cached report starts with a CRASH line, followed by the exception's fully qualified
        // name and message.
        assertTrue(cached.startsWith("CRASH\njava.lang.IllegalStateException: boom"));
    }
}
