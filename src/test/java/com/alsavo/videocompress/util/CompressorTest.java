/*
 * Tests Compressor with a small shell script written as "ffmpeg" into the app's files directory,
 * so loadBinary and execCommand work on a real process. Results reach the test only through the
 * InitListener and CompressListener callbacks, which set the shared outcome, progress and done
 * values. runUntil sleeps and drains the main looper in turns, so callbacks posted there get
 * delivered. The second run reuses the loaded compressor after the script is rewritten to exit
 * with 1.
 */
package com.alsavo.videocompress.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompressorTest {

    /** An app-local "ffmpeg" that prints a progress line and exits with the given code. */
    private static void installBinary(Context context, int exitCode) throws Exception {
        File binary = new File(context.getFilesDir(), "ffmpeg");
        FileWriter writer = new FileWriter(binary);
        // The script echoes one line holding a time stamp and its own arguments, so the progress
        // message shows both that output is relayed and how the command string was split into
        // arguments; its exit code alone decides success or failure.
        writer.write("#!/bin/sh\necho \"frame=1 time=00:01:30.50 args=$*\"\nexit " + exitCode + "\n");
        writer.close();
        // If the file could not be made executable, the process would fail to start and the test
        // would fail for an unrelated reason, so this is asserted up front.
        assertTrue(binary.setExecutable(true));
    }

    /**
     * Waits at most 100 × 50 ms = 5 seconds and stops early once a callback sets done[0]; a
     * timeout shows up as a wrong outcome in the caller's assertions.
     */
    private static void runUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void runsTheCommandAndReportsProgressThenSuccessOrFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installBinary(context, 0);
        final Compressor compressor = new Compressor(context);
        final List<String> progress = new ArrayList<>();
        final String[] outcome = new String[1];
        final boolean[] done = {false};
        // outcome and done are one-element arrays so the anonymous listeners can write results
        // while the variables themselves stay final.
        final CompressListener listener = new CompressListener() {
            @Override
            public void onExecSuccess(String message) {
                outcome[0] = "ok";
                done[0] = true;
            }

            @Override
            public void onExecFail(String reason) {
                outcome[0] = "fail";
                done[0] = true;
            }

            @Override
            public void onExecProgress(String message) {
                progress.add(message);
            }
        };
        compressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                // The command runs only after loadBinary reports success, so the first run also
                // depends on the script having been loaded.
                compressor.execCommand("-y -i in.mp4 out.mp4", listener);
            }

            @Override
            public void onLoadFail(String reason) {
                outcome[0] = "no binary";
                done[0] = true;
            }
        });
        runUntil(done);
        assertEquals("ok", outcome[0]);
        // Exactly one progress message is expected, one for each line the script echoes.
        assertEquals(1, progress.size());
        assertTrue(progress.get(0).contains("time=00:01:30.50 args=-y -i in.mp4 out.mp4"));

        // With the script now exiting with 1, the same compressor must report failure; the missing
        // input file plays no part, since the script never opens its arguments.
        installBinary(context, 1);
        // done is reset so runUntil waits for the second run instead of returning at once.
        done[0] = false;
        compressor.execCommand("-i missing.mp4", listener);
        runUntil(done);
        assertEquals("fail", outcome[0]);
    }
}
