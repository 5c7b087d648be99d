/*
 * Extracts every entry of a zip file into outPath on an AsyncTask worker thread and reports back
 * on the main thread. doInBackground returns the absolute paths of the written files, or null with
 * the exception text kept in error. onPostExecute turns that into onSuccess or onFailed, and uses
 * a default message when the exception had none.
 */
package com.alsavo.manager.preview.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder in the background. On success the listener gets the list of
 * the unpacked files' paths.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, List<String>> {

    public interface OnTaskListener {
        void onSuccess(Object result);

        void onFailed(String msg);
    }

    private final String zipFile;
    private final String outPath;
    private final OnTaskListener listener;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the background
     * work has finished.
     */
    private String error;

    public ZipExtractorTask(String zipFile, String outPath, OnTaskListener listener) {
        this.zipFile = zipFile;
        this.outPath = outPath;
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> files = new ArrayList<>();
        File outDir = new File(outPath);
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                String basePath = outDir.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // Each entry's canonical path must be the output folder itself or lie inside it.
                // An entry such as ../a.txt resolves outside, and then the whole extraction fails.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Directories are created but not added to the result list.
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created first because a zip may list a file without a
                // separate entry for its directory.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                files.add(target.getAbsolutePath());
            }
            return files;
        } catch (IOException e) {
            error = e.getMessage();
            // Files written before the failure stay on disk; only the list of paths is discarded.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<String> files) {
        if (listener == null) {
            return;
        }
        if (files != null) {
            listener.onSuccess(files);
        } else {
            listener.onFailed(error == null ? "解压失败" : error);
        }
    }
}
