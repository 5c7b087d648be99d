/*
 * Receives callbacks from the WeChat client through the ShareSDK handler base class. A request for
 * an app message relaunches this app through its own launch intent, and a show-message request
 * shows the extInfo of an app-extend payload as a toast.
 */
package com.alsavo.app.helper3.wxapi;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.alsavo.baseui.dialog.DDToast;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 处理微信发出的向第三方应用请求app message
     * <p>
     * 此处仅仅只是打开自己
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * 处理微信向第三方应用发起的消息
     * <p>
     * 此处只是将应用的自定义信息用Toast展示出来
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only WXAppExtendObject payloads are shown; a null message, null media or any other media
        // type is ignored without feedback.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            DDToast.showToast(this, obj.extInfo);
        }
    }

}
