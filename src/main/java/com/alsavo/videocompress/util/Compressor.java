/*
 * Runs an external ffmpeg process, and loadBinary must find a binary first, because execCommand
 * fails at once while no path is stored. Each command runs on its own thread and reads stdout and
 * stderr together, line by line. When the process exits, its exit code decides between success and
 * failure, and the last line read becomes the message. Every listener call passes through a
 * Handler on the main looper.
 */
package com.alsavo.videocompress.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs an FFmpeg command line. The app ships no ffmpeg binary: loadBinary finds one in the app's
 * files directory or on the PATH and fails when there is none. Output lines are reported as
 * progress on the main thread.
 */
public class Compressor {

    private static final String BINARY = "ffmpeg";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mBinaryPath;

    public Compressor(Context context) {
        // Only the application context is kept, so this object does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The listener is called on the caller's own thread before this returns; calling again repeats
     * the search and replaces the stored path.
     */
    public void loadBinary(InitListener listener) {
        mBinaryPath = findBinary();
        if (mBinaryPath != null) {
            listener.onLoadSuccess();
        } else {
            listener.onLoadFail("no " + BINARY + " binary on this device");
        }
    }

    private String findBinary() {
        File local = new File(mContext.getFilesDir(), BINARY);
        // A copy in the files directory is used before any copy on the PATH; canExecute is false
        // for a missing file, so the search just moves on.
        if (local.canExecute()) {
            return local.getAbsolutePath();
        }
        String path = System.getenv("PATH");
        if (path != null) {
            // PATH directories are tried in order, and the first executable match is used.
            for (String dir : path.split(File.pathSeparator)) {
                File candidate = new File(dir, BINARY);
                if (candidate.canExecute()) {
                    return candidate.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * cmd is the argument line without the binary, split on spaces.
     */
    public void execCommand(final String cmd, final CompressListener listener) {
        if (mBinaryPath == null) {
            listener.onExecFail("binary not loaded");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The line is split on whitespace, so neither an argument nor the binary path may
                // contain a space, even inside quotes; e.g. "-i in.mp4 out.mp4" becomes the binary
                // followed by three arguments.
                String[] args = (mBinaryPath + " " + cmd.trim()).split("\\s+");
                StringBuilder last = new StringBuilder();
                try {
                    // stderr is merged into the one stream read below, so ffmpeg's log lines
                    // arrive with stdout and no second pipe is left unread.
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line is copied into its own final variable, because the posted
                        // Runnable runs later and must still report that line.
                        final String message = line;
                        // last keeps only the latest line, which becomes the final success or
                        // failure message.
                        last.setLength(0);
                        last.append(line);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExecProgress(message);
                            }
                        });
                    }
                    // waitFor runs after the output reaches end of stream; an exit code of 0 means
                    // success and any other code means failure.
                    final int code = process.waitFor();
                    final String message = last.toString();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                                listener.onExecSuccess(message);
                            } else {
                                listener.onExecFail(message);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into the text "null",
                            // so the listener never gets null.
                            listener.onExecFail(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
