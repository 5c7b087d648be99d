/* Stand-in for the older Youzan SDK's shop browser (com.youzan.sdk, not served): a plain WebView keeping the subscribed event and the synced user. */
package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.event.UserInfoEvent;

public class YouzanBrowser extends WebView {
    private UserInfoEvent userInfoEvent;
    private YouzanUser user;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(UserInfoEvent event) {
        userInfoEvent = event;
    }

    public UserInfoEvent getUserInfoEvent() {
        return userInfoEvent;
    }

    public void setUser(YouzanUser user) {
        this.user = user;
    }

    public YouzanUser getUser() {
        return user;
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
