/* Stand-in for the older Youzan SDK's user-info event (com.youzan.sdk, not served): the page asks for the user. */
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class UserInfoEvent {
    public abstract void call(IBridgeEnv env);
}
