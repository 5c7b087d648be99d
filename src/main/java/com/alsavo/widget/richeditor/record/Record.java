/*
 * Records microphone audio as 16-bit mono PCM at 8000 Hz and hands it to a RecordWrite thread,
 * which encodes it into the file set by setFilePath. One shared instance from get() holds the
 * recorder, the writer and a running flag. start() picks a working recorder, registers a progress
 * listener and launches AudioRecordThread; that thread starts capture, creates the writer and
 * loops, passing each read buffer to it. stop() may be called from the UI, or by the reading
 * thread itself when a read fails; it releases the recorder and interrupts the writer, which then
 * flushes and closes the file. setFilePath must be called before start().
 */
package com.alsavo.widget.richeditor.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

public class Record {
    /**
     * Created lazily by get(); get() is synchronized, so two threads calling it at once cannot
     * create two instances.
     */
    private static Record mRecord;

    private AudioRecord mAudioRecord;
    private RecordWrite mRecordWrite;
    /**
     * Set true by start() once a recorder is ready and cleared by stop(); the read loop runs only
     * while it is true.
     */
    private boolean isRecord = false;
    /**
     * Holds the minimum buffer size reported for the chosen format; it also sets the read array
     * length, the read count and the notification period.
     */
    private int bufferSizeInBytes = 0;
    private int mSampleRate = -1;
    private int mAudioFormat = -1;
    private int mChannelConfig = -1;
    /**
     * Accumulates the periods reported by position notifications, which are counted in frames;
     * stop() resets it to zero.
     */
    private long totalByteSize = 0;
    private String mFilePath;
    private OnRecordListener mOnRecordListener;

    // 采样率
    private static int mSampleRates[] = new int[]{8000};

    public static synchronized Record get() {
        if (mRecord == null) {
            mRecord = new Record();
        }
        return mRecord;
    }

    /**
     * Returns 0 when a recording was started or a recorder is already held, and -1 when no
     * configuration produced an initialized recorder; a call while already recording changes
     * nothing.
     */
    public int start() {
        if (mAudioRecord == null) {
            mAudioRecord = findAudioRecord();
            if (mAudioRecord != null) {
                if (mAudioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                    initRecord();
                    isRecord = true;
                    new Thread(new AudioRecordThread()).start();
                } else {
                    mAudioRecord = null;
                    return -1;
                }
            } else {
                return -1;
            }
        }
        return 0;
    }

    protected void creatAudioRecord() {
        int audioSource = MediaRecorder.AudioSource.MIC;

        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    private AudioRecord findAudioRecord() {
        // Tries each rate, format and channel combination in order and returns the first recorder
        // that reaches STATE_INITIALIZED. A recorder that fails to initialize is released before
        // the next try, a thrown exception is printed and skipped, and null means no combination
        // worked. The recorder gets twice the minimum buffer, while bufferSizeInBytes keeps the
        // minimum.
        for (int rate : mSampleRates) {
            for (int audioFormat : new int[]{AudioFormat.ENCODING_PCM_16BIT}) {
                for (int channelConfig : new int[]{AudioFormat.CHANNEL_IN_MONO}) {
                    try {
                        bufferSizeInBytes = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        if (bufferSizeInBytes != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSizeInBytes * 2);
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                                return recorder;
                            recorder.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    private void initRecord() {
        // Caches the recorder's actual rate, format and channel settings so that startRecordWrite
        // can pass them to the encoder thread.
        mSampleRate = mAudioRecord.getSampleRate();
        mAudioFormat = mAudioRecord.getAudioFormat();
        mChannelConfig = mAudioRecord.getChannelConfiguration();
        mAudioRecord.setPositionNotificationPeriod(bufferSizeInBytes);
        mAudioRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            public void onPeriodicNotification(AudioRecord recorder) {
                try {
                    // At 8000 Hz, once the periods add up to 16000 frames, current is 16000 / 8000
                    // = 2, so the listener receives whole elapsed seconds, truncated.
                    totalByteSize += recorder.getPositionNotificationPeriod();
                    int current = (int) (totalByteSize / mSampleRate);
                    if (mOnRecordListener != null) {
                        mOnRecordListener.onRecordProgress(current);
                    }
                } catch (Exception e) {

                }
            }

            public void onMarkerReached(AudioRecord recorder) {
            }
        });
    }

    class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Recording starts on this thread, and only if the recorder is not already recording.
            if (mAudioRecord != null && mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.startRecording();
            }
            // The writer must exist before the read loop starts, because each read is handed
            // straight to it.
            startRecordWrite();
            writeDateTOFile();
        }
    }

    private synchronized void writeDateTOFile() {
        short[] audiodata = new short[bufferSizeInBytes];
        int readsize = 0;
        // stop() on another thread releases and clears both fields; this thread keeps its own
        // references, and a read from the released recorder ends the loop.
        AudioRecord audioRecord = mAudioRecord;
        RecordWrite recordWrite = mRecordWrite;
        while (isRecord) {
            // Each read asks for bufferSizeInBytes shorts, which is the length of audiodata.
            readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
            // 如果读取音频数据没有出现错误，就将数据写入到输出流中
            if (readsize > 0) {
                // Only readsize samples are passed on; putRecord copies them, so the next read can
                // reuse audiodata.
                recordWrite.putRecord(audiodata, readsize);
            } else {
                // A read that returns zero or a negative error code reports -1 to the listener and
                // ends the loop.
                if (mOnRecordListener != null) {
                    mOnRecordListener.onRecordError(-1);
                }
                break;
            }
        }
        // Stops only while this thread's recorder is still the current one, so a recording
        // started after stop() is left running.
        if (mAudioRecord == audioRecord) {
            stop();
        }
    }

    private void startRecordWrite() {
        // Any earlier writer is interrupted and dropped before a new one is created.
        stopRecordWrite();
        // Throws if setFilePath was never called or was given an empty path.
        if (TextUtils.isEmpty(mFilePath)) {
            throw new IllegalArgumentException("must set filePath before start record");
        }
        mRecordWrite = new RecordWrite(mFilePath, mSampleRate, mAudioFormat, mChannelConfig);
        mRecordWrite.start();
    }

    private void stopRecordWrite() {
        if (mRecordWrite != null) {
            // The interrupt tells the writer to drain its queue, flush the encoder and close the
            // file; see RecordWrite.run.
            mRecordWrite.interrupt();
            mRecordWrite = null;
        }
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void stop() {
        // The recorder is touched only when one is held and isRecord is still true, so a second
        // call does nothing to it; the writer is ended on every call.
        if (mAudioRecord != null) {
            if (isRecord) {
                // isRecord is cleared before the recorder stops, so the read loop on the other
                // thread exits at its next check.
                isRecord = false;
                totalByteSize = 0;
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
        stopRecordWrite();
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    /**
     * onRecordProgress receives whole seconds; onRecordError receives -1 when a read fails.
     */
    public interface OnRecordListener {
        public void onRecordProgress(int sec);

        public void onRecordError(int status);
    }
}
