/*
 * Runs DDPicPickerActivity against a media store answered by a content provider registered under
 * the media authority. Every query to it returns one DATA column listing the given files' paths.
 * Each test creates its files in the app cache, registers the provider and marks external storage
 * mounted, and only then builds the activity. It waits for the grid adapter before counting,
 * because the adapter is not set when setup returns. The tests check the grid size, the pics list
 * in the result intent, and, with an app camera key set, the hand-off to the picture editor and
 * back.
 */
package com.alsavo.baseui.picpicker;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.alsavo.baseui.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDPicPickerActivityTest {

    /** The media store's pictures fill the grid by folder; the picks go back as "pics". */
    @Test
    public void picksPicturesOfTheMediaStore() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        final File a = new File(dir, "a.jpg");
        final File b = new File(dir, "b.png");
        a.createNewFile();
        b.createNewFile();
        mediaStore(a, b);
        // Storage is marked mounted before the activity is built, since the picker reads its state
        // on start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final DDPicPickerActivity activity = Robolectric.buildActivity(DDPicPickerActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.picker_gridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount()); // the camera tile and two pictures

        activity.addSelectPic(a.getAbsolutePath());
        activity.addSelectPic(b.getAbsolutePath());
        // Menu index 2 ends the pick. The result is RESULT_OK, with the paths in the order they
        // were added.
        activity.onMenuClick(2, new View(activity));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()),
                shadow.getResultIntent().getStringArrayListExtra("pics"));
    }

    /**
     * With the app's camera key (appConfig.camera) a picked picture goes to the picture editor (private path edit, the
     * Camera360 stand-in), whose 完成 hands it back; the picker returns it as "pics".
     */
    @Test
    public void pickedPictureGoesThroughTheEditor() throws Exception {
        com.alsavo.baseui.BaseuiTestSupport.startBackend();
        // A non-null camera key with androidKey camera_local makes a tap on a picture start the
        // editor instead of picking it directly.
        com.alsavo.commons.config.DDConfig.appConfig.camera = new com.alsavo.commons.config.DDCamera360Key();
        com.alsavo.commons.config.DDConfig.appConfig.camera.androidKey = "camera_local";
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File a = new File(dir, "a.png");
        // Unlike the empty files of the other tests, this file holds an encoded 64 by 48 PNG.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3F6E9A);
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(a));
        mediaStore(a);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DDPicPickerActivity picker = Robolectric.buildActivity(DDPicPickerActivity.class).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.picker_gridView);
        // Two items are the camera tile and the single picture, so the picture sits at position 1.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.picker_item_image).performClick();
        android.content.Intent edit = shadowOf(picker).getNextStartedActivity();
        // The started intent must resolve to the editor activity class.
        assertEquals(us.pinguo.edit.sdk.PGEditActivity.class.getName(), edit.resolveActivity(picker.getPackageManager()).getClassName());
        // The editor is built from a copy of the started intent, so it gets the same path extra.
        Activity editor = Robolectric.buildActivity(us.pinguo.edit.sdk.PGEditActivity.class, new android.content.Intent(edit)).setup().get();
        assertEquals(a.getAbsolutePath(), edit.getStringExtra("path"));
        com.alsavo.manager.main.MgrTestSupport.clickText(editor.getWindow().getDecorView(), "完成");
        // The editor's result is handed back to the picker by hand as the answer to the intent the
        // picker started.
        shadowOf(picker).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(a.getAbsolutePath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("pics"));
        // The global camera key is cleared so that later tests see no key.
        com.alsavo.commons.config.DDConfig.appConfig.camera = null;
    }

    /** A camera's pictures named in capitals (IMG_0001.JPG) are listed like any other. */
    @Test
    public void listsPicturesOfUpperCaseNames() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        dir.mkdirs();
        // A capitalised .JPG extension must still be listed.
        File a = new File(dir, "IMG_0001.JPG");
        a.createNewFile();
        mediaStore(a);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DDPicPickerActivity activity = Robolectric.buildActivity(DDPicPickerActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.picker_gridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount()); // the camera tile and the picture
    }

    /** The media store lists these pictures. */
    private static void mediaStore(final File... pictures) {
        // Registering under the media authority routes the picker's MediaStore queries through the
        // content resolver to this provider.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File picture : pictures) {
                    c.addRow(new Object[]{picture.getAbsolutePath()});
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                // The type, insert, delete and update methods return null or 0.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });

    }
}
