/*
 * One shared recorder writes the microphone to a new timestamped AAC file. The file goes in the
 * external cache directory, or in the internal cache when there is none. The recorder field
 * doubles as the state: it is non-null only while a recording runs, and isRecording reads it. Set
 * the listener before starting, because both the success and the failure path report through it.
 * Every failure deletes the file before it reports the error.
 */
package com.alsavo.recorder.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone into an AAC file in the app's cache directory. The finished listener gets
 * the file when recording stops, or the failure.
 */
public class DDAudioRecordUtils {

    /**
     * This instance is created eagerly, so every caller shares the same recorder, file and
     * listener.
     */
    private static final DDAudioRecordUtils INSTANCE = new DDAudioRecordUtils();

    private MediaRecorder mRecorder;
    private File mFile;
    private OnFinishedRecordListener mFinishedListener;

    public static DDAudioRecordUtils getInstance() {
        return INSTANCE;
    }

    public void setFinishedListener(OnFinishedRecordListener listener) {
        mFinishedListener = listener;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    public void startRecording(Context context) {
        // A second start while recording is ignored, which keeps the current file and recorder.
        if (mRecorder != null) {
            return;
        }
        mFile = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "record_" + System.currentTimeMillis() + ".aac");
        MediaRecorder recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then encoder, then output, then
        // prepare, then start. Changing the order makes these calls throw.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The field is set only after start succeeds, so a failed start leaves isRecording
            // false.
            mRecorder = recorder;
        } catch (Exception e) {
            recorder.release();
            fail("record failed: " + e.getMessage());
        }
    }

    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        MediaRecorder recorder = mRecorder;
        // The field is cleared before stop, so even a throwing stop leaves the state idle, and a
        // later stop simply returns.
        mRecorder = null;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when it is stopped right after starting.
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.release();
            fail("record too short");
            return;
        }
        recorder.release();
        if (mFinishedListener != null) {
            mFinishedListener.onFinishedRecord(mFile);
        }
    }

    /**
     * Failures also remove the partial file, so the caller only ever receives a finished file.
     */
    private void fail(String msg) {
        if (mFile != null) {
            mFile.delete();
        }
        if (mFinishedListener != null) {
            mFinishedListener.onRecordFail(msg);
        }
    }

    public interface OnFinishedRecordListener {
        void onRecordFail(String msg);

        void onFinishedRecord(File file);
    }
}
