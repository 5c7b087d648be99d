/*
 * Holds unrelated static helpers: reading a whole stream into a byte array, debouncing repeated
 * clicks with one shared last-click timestamp, and ending the app process.
 */
package com.alsavo.manager.main.util;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * Returns null if a read fails. Both buffered wrappers are closed either way, and closing the
     * input wrapper also closes the stream passed in.
     */
    public static byte[] getBytesByInputStream(InputStream inputStream) {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
        byte[] byteArray = null;
        try {
            int len = 0;
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, so the loop stops on any result that is not above
            // zero.
            while ((len = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            // Flushing before toByteArray matters, otherwise bytes still held in the
            // BufferedOutputStream's buffer would be missing from the result.
            bufferedOutputStream.flush();
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return byteArray;
    }

    /**
     * Shared by all callers, so clicks on different views are debounced together.
     */
    private static long sLastClickTime;

    /**
     * For example, with an interval of 500 and the last accepted click at 1000, a call at 1300
     * gives a gap of 300 and returns true, leaving the timestamp at 1000. A call at 1600 gives
     * 600, returns false and records 1600. A gap of zero or less also counts as not fast.
     */
    public static boolean isFastDoubleClick(int intervalInMilliseconds) {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        if (0 < timeD && timeD < intervalInMilliseconds) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    public static void exitApp(Activity ctx) {
        ctx.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
