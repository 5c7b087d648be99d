/*
 * Runs a camera preview while the screen is in the foreground and tries to read each incoming
 * frame as a QR code. The preview starts in onResume and stops in onPause. When decode returns
 * text, the callback stops the preview, passes the text on and finishes the activity. decode is
 * static and stateless, so it can read any Bitmap outside this screen.
 */
package com.zenbefen.android.main.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.alsavo.app.R;
import com.alsavo.dduri.context.DDQrscanContext;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.qrcode.camera.ScanCamera;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫二维码: shows the camera's frames, decodes the first QR code found in them, hands its text
 * back through DDQrscanContext.onScanResult and closes.
 */
public class ScanEWMActivity extends BaseActionBarActivity {
    private final ScanCamera camera = new ScanCamera();
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_ewm);
        preview = (ImageView) findViewById(R.id.scan_preview);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("扫一扫");
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.startPreview(new ScanCamera.FrameCallback() {
            @Override
            public void onFrame(Bitmap frame) {
                preview.setImageBitmap(frame);
                String text = decode(frame);
                if (text != null) {
                    camera.stopPreview();
                    DDQrscanContext.onScanResult(text);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        camera.stopPreview();
        super.onPause();
    }

    /** The text of the QR code in the frame, or null when it shows none. */
    public static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Copies the frame into one ARGB int per pixel, row by row with a stride equal to the
        // width; a 640x480 frame gives 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // RGBLuminanceSource turns the ARGB pixels into luminance, and HybridBinarizer
            // thresholds that into the black-and-white image that QRCodeReader scans.
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(image).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
