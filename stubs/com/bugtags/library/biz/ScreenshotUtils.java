/*
 * Stand-in for the Bugtags SDK's ScreenshotUtils (com.bugtags.library, not served): draws the activity's window into a PNG file.
 */
package com.bugtags.library.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtils {
    /** Set by Bugtags.start to the app's cache folder. */
    public static File dir = new File(System.getProperty("java.io.tmpdir"));

    public static String buildPath(String name) {
        return new File(dir, name).getAbsolutePath();
    }

    public static boolean takeScreenshot(Activity activity, String path) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
