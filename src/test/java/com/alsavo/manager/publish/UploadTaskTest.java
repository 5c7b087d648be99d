/*
 * Checks image uploads under Robolectric against the local server. CommonUtils.publishImages takes
 * local file paths and reports through an UploadTask.OnFileUpload callback: onSuccess with a path
 * and the server's answer, then onFinish. Each test polls a volatile finished flag with waitFor,
 * then fetches the answered URLs back from the server to prove the bytes arrived. The first test
 * also records the answer in the publish image table, which can be looked up by local path or by
 * URL.
 */
package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    /**
     * Slot 0 keeps the raw success answer and slot 1 the error's string. JUnit builds a new test
     * instance for each method, so these fields start empty in every test.
     */
    private final String[] answer = new String[2];
    /**
     * Volatile so the polling loop sees writes made from whichever thread runs the callbacks.
     */
    private volatile boolean finished;
    private volatile boolean onMainThread;

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** Picked images are uploaded one by one to the server, which serves them at the answered URL; the answer is cached by local path. */
    @Test
    public void uploadsImagesAndCachesTheirUrls() throws Exception {
        // A three-byte file, not a decodable picture; the later byte-for-byte comparison shows it
        // reaches the server unaltered.
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        CommonUtils.publishImages(Arrays.asList(pic.getPath()), new UploadTask.OnFileUpload() {
            @Override
            public void onError(NetCode e) {
                answer[1] = String.valueOf(e);
            }

            @Override
            public void onSuccess(String path, String res) {
                answer[0] = res;
            }

            @Override
            public void onFinish() {
                onMainThread = Looper.myLooper() == Looper.getMainLooper(); // as on a phone: views may be set here
                finished = true;
            }
        });
        waitFor(() -> finished);
        // No error string means onError never ran before the finish.
        assertNull(answer[1]);
        assertTrue(onMainThread);
        // The raw answer parses into a DDImage whose string form is the served URL, expected to be
        // the base URL plus helper/files/1.jpg.
        DDImage image = ImageCacheBean.parseImage(answer[0]);
        assertEquals(LocalServer.baseUrl() + "helper/files/1.jpg", image.toString());
        // the server keeps the file: its URL serves it byte for byte (what the content list and the app show)
        try (java.io.InputStream served = new java.net.URL(image.toString()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, served.readAllBytes());
        }

        // The cache row links the local path to both the raw answer and the URL. The two asserts
        // then check lookups from each side: by path it counts as uploaded, and by URL it gives
        // back the path.
        ImageCacheBean cache = new ImageCacheBean();
        cache.setFilePath(pic.getPath());
        cache.setImageData(answer[0]);
        cache.setImageUrl(image.toString());
        PublishDatabaseUtils.addPublishImage(cache);
        assertTrue(PublishDatabaseUtils.isImageUploaded(pic.getPath()));
        assertEquals(pic.getPath(), PublishDatabaseUtils.getPublishImage(image.toString()).getFilePath());
    }

    /** Two large pictures of one name from two folders (compressed before upload) are both uploaded, each answered for its own path. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sameNamedPicturesFromTwoFoldersAreBothUploaded() throws Exception {
        List<String> pics = new ArrayList<>();
        // Two different colours make the encoded files differ, so the served bytes can tell the
        // two uploads apart.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // Each file gets its own new temp directory but the same name, so only the folder
            // tells the two apart.
            File pic = new File(Files.createTempDirectory("dir").toFile(), "IMG_0001.png");
            // NATIVE graphics mode, set on this test, makes Bitmap.compress write real PNG data
            // for these bitmaps.
            Bitmap bitmap = Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(pic)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pics.add(pic.getPath());
        }
        final Map<String, String> uploaded = new HashMap<>();
        CommonUtils.publishImages(pics, new UploadTask.OnFileUpload() {
            // Errors are ignored here; a failed file shows up as a missing key in the keySet
            // check.
            public void onError(NetCode e) {
            }

            public void onSuccess(String path, String res) {
                uploaded.put(path, res);
            }

            public void onFinish() {
                finished = true;
            }
        });
        waitFor(() -> finished);
        // Equal key sets show each path got its own onSuccess. Since the map is keyed by path, two
        // answers for one path would leave the other path's key missing.
        assertEquals(new HashSet<>(pics), uploaded.keySet());
        byte[][] served = new byte[2][];
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(ImageCacheBean.parseImage(uploaded.get(pics.get(i))).toString()).openStream()) {
                served[i] = in.readAllBytes();
            }
        }
        // Different served bytes show the second upload was stored apart from the first, not
        // replaced by it or answered with its URL.
        assertFalse(Arrays.equals(served[0], served[1]));
    }
}
