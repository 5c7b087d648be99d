package com.alsavo.sharebase;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.base.exception.DDException;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.login.wechat.utils.WechatLoginUtils;
import com.alsavo.share.wechat.utils.WechatShareUtils;
import com.alsavo.sharebase.login.DDPlatformActionImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.MemberHandler;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
        DDMemberManager.clearAll();
    }

    /** WeChat sign-in (the stand-in's account) logs the member in on the server and closes the login page. */
    @Test
    public void logsInWithWechat() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WechatLoginUtils.loginPlat(page, new DDLoginPlatBean("1", "微信", "wechat"),
                new DDPlatformActionImpl(page, DDPlatformActionImpl.PAGE_TYPE_ACTIVITY));
        waitFor(page::isFinishing);
        assertEquals("wechat_wechat_local", DDMemberManager.getMember().getUsername());
        assertEquals(DDMemberManager.getMemberId(), MemberHandler.current.currentId);
    }

    /** A WeChat share hands the page's title and link to the platform and reports success. */
    @Test
    public void sharesToWechat() throws Exception {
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
        assertEquals("http://example.com/a", ShareSDK.getPlatform(Wechat.NAME).getLastShare().getString("url"));
        assertTrue(ShareSDK.getPlatform(Wechat.NAME).getLastShare().getString("title").equals("标题"));
    }
}
