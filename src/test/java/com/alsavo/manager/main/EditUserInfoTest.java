/*
 * Follows a new avatar from the user centre through the editor, the camera and crop Intents, a
 * saved PNG, the upload, and back to the user centre. Robolectric stands in for the camera and
 * crop apps: the test answers each started Intent with receiveResult and supplies a square 320 by
 * 320 bitmap as the crop result. The test then compares the bytes of the one PNG under
 * Constants.FILE_PATH with what the server returns at the stored avatar URL.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.clickText;
import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alsavo.app.R;
import com.alsavo.manager.main.ui.EditUserInfoActivity;
import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.ui.UserCenterActivity;
import com.alsavo.manager.main.util.Constants;
import com.zenbefen.android.main.UserSharedPreference;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest extends ManagerAppTest {
    /**
     * The user centre's edit menu opens the editor; the camera writes through a content:// Uri, the
     * picture is cropped square, saved as PNG and uploaded; the server keeps it and the user centre shows it.
     */
    @Test
    public void cameraAvatarIsCroppedUploadedAndShownInTheUserCentre() throws Exception {
        MgrTestSupport.signIn("admin");
        Robolectric.setupActivity(HomeActivity.class);
        // The user data must be stored before the user centre opens, since the centre and the
        // editor show it.
        waitFor(() -> UserSharedPreference.getSp().getUserData() != null);
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class).setup();
        centre.get().findViewById(3000).performClick();
        Intent open = MgrTestSupport.nextActivity(centre.get());
        assertEquals(EditUserInfoActivity.class.getName(), open.getComponent().getClassName());
        // The centre is paused and stopped here and restarted at the end, as it would be when the
        // editor covers it and then closes.
        centre.pause().stop();

        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
        edit.findViewById(R.id.iv_choose_pic).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机"));
        Intent camera = shadowOf(edit).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // Null data matches a real camera that writes to EXTRA_OUTPUT; the editor has to find the
        // picture through the Uri it sent.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // The crop request reuses the camera's Uri and asks for a 320-pixel, 1:1 output, which the
        // fake cropped bitmap below matches.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(output, crop.getData());
        assertEquals(320, crop.getIntExtra("outputX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));

        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Exactly one PNG must exist, so the cropped bitmap is saved once. listFiles returns null
        // when the folder is missing, which would fail here with an exception.
        File[] saved = new File(Constants.FILE_PATH).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        byte[] png = Files.readAllBytes(saved[0].toPath());
        // The latest dialog is taken to be the upload's progress dialog; waiting for it to close
        // waits for the upload to finish.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());

        ImageView here = edit.findViewById(R.id.user_center_head_img);
        // getCreatedFromResId() <= 0 means the drawable was not inflated from a resource, so it is
        // a loaded picture rather than the default avatar.
        waitFor(() -> here.getDrawable() != null && shadowOf(here.getDrawable()).getCreatedFromResId() <= 0);
        String avatar = UserSharedPreference.getSp().getUserData().getAvatar().getImageUrl();
        try (InputStream kept = new URL(avatar).openStream()) {
            // The server must hand back byte for byte the PNG the app wrote.
            assertArrayEquals(png, kept.readAllBytes());
        }
        centre.restart().start().resume();
        ImageView shown = centre.get().findViewById(R.id.iv_avatar);
        // the loaded picture, not a placeholder resource
        waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() <= 0);
    }
}
