package com.alsavo.sharebase;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.base.exception.DDException;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.login.wechat.utils.WechatLoginUtils;
import com.alsavo.share.wechat.utils.WechatShareUtils;
import com.alsavo.sharebase.login.DDPlatformActionImpl;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import server.MemberHandler;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Before
    public void setUp() throws Exception {
        // The backend starts first, then clearAll logs out any member left by an earlier test.
        BaseuiTestSupport.startBackend();
        DDMemberManager.clearAll();
    }

    /** WeChat sign-in (the stand-in's account) logs the member in on the server and closes the login page. */
    @Test
    public void logsInWithWechat() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WechatLoginUtils.loginPlat(page, new DDLoginPlatBean("1", "微信", "wechat"),
                new DDPlatformActionImpl(page, DDPlatformActionImpl.PAGE_TYPE_ACTIVITY));
        // The login page finishes when sign-in completes, so the test polls for that.
        waitFor(page::isFinishing);
        assertEquals("wechat_wechat_local", DDMemberManager.getMember().getUsername());
        // The client's member id must equal the id the server handler recorded as current, showing
        // the login reached the server.
        assertEquals(DDMemberManager.getMemberId(), MemberHandler.current.currentId);
    }

    /** A WeChat share hands the page's title and link to the platform and reports success. */
    @Test
    public void sharesToWechat() throws Exception {
        // A one-element array lets the callback flag success for waitFor to poll.
        final boolean[] shared = {false};
        WechatShareUtils.doShare(Robolectric.buildActivity(Activity.class).setup().get(), "标题", "简介", "http://example.com/a",
                null, null, null, null, null, null, new DDUriCallback() {
                    @Override
                    public void success(Object o) {
                        shared[0] = true;
                    }

                    @Override
                    public void error(DDException e) {
                    }
                });
        waitFor(() -> shared[0]);
        // Reads the parameters the WeChat platform last received and checks the url and title
        // passed to doShare.
        assertEquals("http://example.com/a", ShareSDK.getPlatform(Wechat.NAME).getLastShare().getString("url"));
        assertTrue(ShareSDK.getPlatform(Wechat.NAME).getLastShare().getString("title").equals("标题"));
    }

    /** alsavo://share/show shows the app's share platforms; choosing QQ hands the title and link to the QQ platform. */
    @Test
    public void shareMenuSharesToTheChosenPlatform() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The image parameter is left empty. The title and url are encoded with Uri.encode, so the
        // Chinese text and the link's colon and slashes survive as query values.
        DDUriController.openUri(page, "alsavo://share/show?share_type=1&image=&title=" + Uri.encode("标题") + "&url=" + Uri.encode("http://example.com/a"));
        // Idling lets the dialog that openUri posts be shown before the latest dialog is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(MgrTestSupport.texts(menu).contains("QQ"));
        GridView grid = grid(menu);
        // Clicks every grid cell whose texts include QQ, passing the cell's index as both position
        // and id.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (MgrTestSupport.texts(grid.getChildAt(i)).contains("QQ")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        waitFor(() -> ShareSDK.getPlatform(QQ.NAME).getLastShare() != null);
        assertEquals("标题", ShareSDK.getPlatform(QQ.NAME).getLastShare().getString("title"));
    }

    /**
     * A share link whose title puts text before a placeholder, opened with the content it shares (as a bar's share button
     * opens it): the shared title keeps the text and takes the content's field in place of the placeholder.
     */
    @Test
    public void shareTitleKeepsItsTextAroundThePlaceholder() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The previous last share, possibly from an earlier test, is kept so the wait below
        // detects a new share by reference instead of by non-null.
        Object earlier = ShareSDK.getPlatform(QQ.NAME).getLastShare();
        HashMap<String, Object> option = new HashMap<>();
        // The content bean's title field is what replaces {title} in the share title.
        option.put("mContentBean", new DDContentBean("{\"title\":\"标题\"}"));
        // This overload takes a parsed Uri, a null callback and the option map that carries the
        // content bean.
        DDUriController.openUri(page, Uri.parse("alsavo://share/show?share_type=1&image=&title=" + Uri.encode("分享：{title}")
                + "&url=" + Uri.encode("http://example.com/a")), null, option);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (MgrTestSupport.texts(grid.getChildAt(i)).contains("QQ")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        waitFor(() -> ShareSDK.getPlatform(QQ.NAME).getLastShare() != earlier);
        // The text before the placeholder is kept: 分享：{title} with the bean's title 标题 becomes
        // 分享：标题.
        assertEquals("分享：标题", ShareSDK.getPlatform(QQ.NAME).getLastShare().getString("title"));
    }

    /**
     * Depth-first search for the first GridView, the root included; returns null when there is
     * none.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            GridView found = grid(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
