/* Stand-in for the Youzan SDK's auth event (com.youzan.androidsdk, not served): the page asks for the user. */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}
