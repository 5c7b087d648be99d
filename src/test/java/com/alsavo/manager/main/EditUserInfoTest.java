package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alsavo.app.R;
import com.alsavo.manager.main.bean.UserInfo;
import com.alsavo.manager.main.ui.EditUserInfoActivity;
import com.alsavo.manager.main.util.Constants;
import com.google.gson.Gson;
import com.zenbefen.android.main.UserSharedPreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest extends ManagerAppTest {
    @Test
    public void avatarIsPickedCroppedSquareAndSavedAsPng() {
        UserSharedPreference.getSp().saveUserData(new Gson().fromJson("{\"user_name\":\"admin\"}", UserInfo.class));
        EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
        edit.findViewById(R.id.iv_choose_pic).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(320, crop.getIntExtra("outputX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));

        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        File[] saved = new File(Constants.FILE_PATH).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
    }
}
