/*
 * Drives WXEntryActivity's onShowMessageFromWXReq under Robolectric and reads the latest toast to
 * check that only a message whose mediaObject is a WXAppExtendObject is shown, as that object's
 * extInfo.
 */
package com.alsavo.app.helper3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alsavo.app.helper3.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    /** A WeChat app message shows its extra info; any other message shows nothing. */
    @Test
    public void showsAppExtendInfoOnly() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        WXMediaMessage text = new WXMediaMessage();
        // A plain String as mediaObject is enough to fall outside the app-extend case.
        text.mediaObject = "text";
        entry.onShowMessageFromWXReq(text);
        // Null holds because no toast has been shown yet in this test; the check after the second
        // call reads the newest one.
        assertNull(ShadowToast.getTextOfLatestToast());

        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "来自微信";
        WXMediaMessage app = new WXMediaMessage();
        app.mediaObject = ext;
        entry.onShowMessageFromWXReq(app);
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
    }
}
