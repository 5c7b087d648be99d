/*
 * Walks the user centre as a signed-in admin with current guid g1. The profile name is fetched and
 * shown, and the version reads V followed by APP_VERSION_NAME. The preview-push box turns its
 * preference on, and clearing the cache deletes a 2048-byte file and shows 0Byte. Two entries open
 * AppClientsList in share mode and OfficialMsgListActivity. An update check offers version 1.2.0
 * and starts a VIEW intent for its apk. A confirmed logout empties the token, opens LoginActivity
 * with LOGIN_TYPE_QUIT and finishes the screen. Every step runs on the one activity, so each
 * depends on what the earlier ones left.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.ui.AppClientsList;
import com.alsavo.manager.main.ui.LoginActivity;
import com.alsavo.manager.main.ui.OfficialMsgListActivity;
import com.alsavo.manager.main.ui.UserCenterActivity;
import com.alsavo.manager.main.util.Constants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends ManagerAppTest {
    @Test
    public void showsProfileVersionPushSwitchClearsCacheChecksUpdateAndLogsOut() throws Exception {
        MgrTestSupport.signIn("admin");
        BaseDataSharedPreference.getSp().changeCurrentGuid("g1");
        // With storage reported as mounted and a 2048-byte file in the cache dir, the size shows a
        // non-empty value before clearing and 0Byte after.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.json");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // no stored profile: it is fetched from the server
        final UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        waitFor(() -> "admin".contentEquals(((TextView) center.findViewById(R.id.tv_user_name)).getText()));
        assertEquals("V" + Constants.APP_VERSION_NAME, ((TextView) center.findViewById(R.id.tv_version_code)).getText().toString());

        CheckBox push = center.findViewById(R.id.cb_preview_push);
        // With no stored value the box starts unchecked, and one click stores true.
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(BaseDataSharedPreference.getSp().getIsPreviewPush()); // what the preview reads

        // The cache size is waited for before the clear click, so 0Byte can only come from the
        // clearing itself.
        waitFor(() -> !TextUtils.isEmpty(((TextView) center.findViewById(R.id.tv_cache_size)).getText()));
        assertTrue(MgrTestSupport.clickText(center.getWindow().getDecorView(), "清除缓存"));
        waitFor(() -> "0Byte".contentEquals(((TextView) center.findViewById(R.id.tv_cache_size)).getText()));
        assertFalse(cached.exists());

        assertTrue(MgrTestSupport.clickText(center.getWindow().getDecorView(), "应用二维码"));
        Intent share = MgrTestSupport.nextActivity(center);
        assertEquals(AppClientsList.class.getName(), share.getComponent().getClassName());
        assertEquals("share", share.getStringExtra(AppClientsList.EXTRA_TYPE));

        waitFor(() -> true);
        assertTrue(MgrTestSupport.clickText(center.getWindow().getDecorView(), "官方消息"));
        assertEquals(OfficialMsgListActivity.class.getName(), MgrTestSupport.nextActivity(center).getComponent().getClassName());

        // a manual update check offers the server's newer version and hands its download link on
        assertTrue(MgrTestSupport.clickText(center.getWindow().getDecorView(), "检查更新"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && MgrTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
        // Clicking 后台升级 in the update dialog is what leads to the VIEW intent checked below.
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "后台升级"));
        Intent download;
        // Other started activities are skipped. Once the queue is empty, getNextStartedActivity
        // returns null and getAction throws, so a missing download fails rather than looping
        // forever.
        while (!Intent.ACTION_VIEW.equals((download = shadowOf(center).getNextStartedActivity()).getAction())) {
        }
        // The data string doubles as the failure message so a mismatch shows the real link. The
        // pattern accepts any host but fixes the path and the 1.2.0 file name.
        assertTrue(download.getDataString(), download.getDataString().matches("http://.+/download/manager_1\\.2\\.0\\.apk"));

        waitFor(() -> true);
        assertTrue(MgrTestSupport.clickText(center.getWindow().getDecorView(), "退出登录"));
        // Logout takes effect only after 确定 in the confirm dialog, so the login intent, empty
        // token and finishing screen are checked after that click.
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor(() -> true);
        Intent login = MgrTestSupport.nextActivity(center);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginActivity.LOGIN_TYPE_QUIT, login.getStringExtra(LoginActivity.LOGIN_TYPE));
        assertTrue(TextUtils.isEmpty(BaseDataSharedPreference.getSp().getToken()));
        assertTrue(center.isFinishing());
    }
}
