// Stand-in for the native LAME MP3 encoder (its JNI library is not in the repo): no MP3 encoding;
// encode() passes the 16-bit PCM samples through as little-endian bytes, flush() writes nothing.
package com.alsavo.widget.richeditor.tools;

public class Lame {

    public static void init(int inSampleRate, int outSampleRate, int channels) {
    }

    public static int encode(short[] buffer, int samples, byte[] out) {
        int n = Math.min(samples, out.length / 2);
        for (int i = 0; i < n; i++) {
            out[2 * i] = (byte) buffer[i];
            out[2 * i + 1] = (byte) (buffer[i] >> 8);
        }
        return n * 2;
    }

    public static int flush(byte[] out) {
        return 0;
    }

    public static void release() {
    }
}
