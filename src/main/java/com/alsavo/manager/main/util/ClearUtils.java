/*
 * clear calls beforeClean on the calling thread. An AsyncTask then deletes every entry under the
 * internal cache directory, depth first, and calls finishClean in onPostExecute. The cache
 * directory itself is kept. Failed deletions are ignored, so finishClean runs even if some files
 * remain.
 */
package com.alsavo.manager.main.util;

import android.os.AsyncTask;

import com.alsavo.base.context.DDApplication;

import java.io.File;

/**
 * Empties the app's cache directory off the main thread; beforeClean runs before and finishClean
 * after it, both on the main thread.
 */
public class ClearUtils {
    public interface Callback {
        void beforeClean();

        void finishClean();
    }

    public static void clear(final Callback callback) {
        callback.beforeClean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File[] files = DDApplication.getApp().getCacheDir().listFiles();
                if (files != null) {
                    for (File f : files) {
                        delete(f);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                callback.finishClean();
            }
        }.execute();
    }

    private static void delete(File file) {
        // For a plain file listFiles returns null and the loop is skipped. A directory's children
        // go first because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        file.delete();
    }
}
