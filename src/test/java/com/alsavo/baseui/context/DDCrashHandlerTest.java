/*
 * Checks that the application started under Robolectric has installed a DDCrashHandler as the
 * default uncaught-exception handler. It then calls the handler's private handleException through
 * reflection, with the report redirected to a temp file, and reads back what was written.
 */
package com.alsavo.baseui.context;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDCrashHandlerTest {

    /** The application installs the crash handler; a crash is written as a report with its stack trace. */
    @Test
    public void applicationInstallsHandlerThatWritesReports() throws Exception {
        // The handler must already be installed when the test starts, so this relies on the
        // application's startup and on nothing done in the test.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DDCrashHandler);

        final File log = File.createTempFile("crash", ".log");
        // Overriding getLogSaveFile sends the report to the temp file, whatever file name the
        // handler asks for.
        DDCrashHandler handler = new DDCrashHandler() {
            @Override
            protected File getLogSaveFile(String fileName) {
                return log;
            }
        };
        // handleException is reached by getDeclaredMethod plus setAccessible, so a rename or
        // signature change breaks the test at runtime, not at compile time.
        Method handle = DDCrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        handle.invoke(handler, new IllegalStateException("boom"));
        String report = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("IllegalStateException: boom"));
        // The report must begin with its Time: header, with the exception's class and message
        // following somewhere after.
        assertTrue(report.startsWith("Time:"));
    }
}
