/*
 * Stand-in for the camera device (there is none on this machine): its preview hands over frames taken
 * from one picture file, named by the system property alsavo.camera.picture (e.g. a QR code's PNG).
 * Without that file the preview stays empty. Frames come on the main thread, one every 300 ms while
 * the preview runs, so a picture put in place later is seen too.
 */
package com.alsavo.qrcode.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ScanCamera {
    public static final String PICTURE_PROPERTY = "alsavo.camera.picture";
    private static final long FRAME_INTERVAL = 300;

    /** Gets each frame of the preview. */
    public interface FrameCallback {
        void onFrame(Bitmap frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameCallback callback;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = null;
            try {
                byte[] picture = Files.readAllBytes(Paths.get(System.getProperty(PICTURE_PROPERTY, "")));
                frame = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            } catch (IOException e) {
                // no picture in front of the camera yet
            }
            if (frame != null && callback != null) {
                callback.onFrame(frame);
            }
            if (callback != null) {
                handler.postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public void startPreview(FrameCallback callback) {
        this.callback = callback;
        handler.removeCallbacks(nextFrame);
        handler.post(nextFrame);
    }

    public void stopPreview() {
        callback = null;
        handler.removeCallbacks(nextFrame);
    }
}
