/*
 * Runs as a consumer thread that uses the Lame encoder to encode PCM sample buffers, queued by
 * Record, into the file at mFilePath. putRecord is called from the recording thread while run()
 * polls the thread-safe queue, sleeping 200 ms whenever the queue is empty. An interrupt ends the
 * loop. A pending interrupt makes the next sleep throw at once, so every buffer already queued is
 * encoded first; the encoder is then flushed, the stream closed and the encoder released.
 */
package com.alsavo.widget.richeditor.record;

import com.alsavo.widget.richeditor.tools.Lame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class RecordWrite extends Thread {
    private String mFilePath;
    private Queue<short[]> mQueue;
    private int mSampleRate = -1;
    private int mChannelConfig = -1;

    public RecordWrite(String filePath, int sampleRate, int audioFormat, int channelConfig) {
        mFilePath = filePath;
        mQueue = new LinkedBlockingQueue<short[]>();
        mSampleRate = sampleRate;
        mChannelConfig = channelConfig;
    }

    public void putRecord(short[] rawdata, int readSize) {
        // Copies the first readSize samples, so the caller may refill its own array right away.
        short[] tmp = new short[readSize];
        System.arraycopy(rawdata, 0, tmp, 0, readSize);
        mQueue.offer(tmp);
    }

    @Override
    public void run() {
        super.run();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        File file = new File(mFilePath);
        byte[] tag = new byte[4096];
        short[] rawdata = null;
        OutputStream os = null;
        try {
            // If the file cannot be opened, the thread ends before the encoder is initialized and
            // queued buffers are never written.
            os = new FileOutputStream(file);
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        int remain = -1;
        // The recorder's rate is passed as both the input and the output rate.
        Lame.init(mSampleRate, mSampleRate, mChannelConfig);
        while (true) {
            // 当录音结束,并且queue已经为空的时候,再结束录音的写入
            if (mQueue.isEmpty()) {
                try {
                    Thread.sleep(200);
                    continue;
                } catch (InterruptedException e) {
                    try {
                        // Flushes into tag, which is the array last sized for encoding, or the
                        // initial 4096 bytes if nothing was encoded.
                        remain = Lame.flush(tag);
                        os.write(tag, 0, remain);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;

                }
            }
            try {
                rawdata = mQueue.poll();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            try {
                // The output array is sized from the sample count: 1600 samples give 7200 + 1600 *
                // 2 * 1.25 = 11200 bytes.
                tag = new byte[(int) (7200 + (rawdata.length * 2 * 1.25))];
                int encode = Lame.encode(rawdata, rawdata.length, tag);
                os.write(tag, 0, encode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Lame.release();
    }
}
