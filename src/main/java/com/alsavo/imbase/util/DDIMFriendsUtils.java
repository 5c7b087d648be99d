package com.alsavo.imbase.util;

import android.content.Context;
import android.content.Intent;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.commons.v2.bean.DDMemberBean;

/**
 * Friend requests of the IM: accepting one makes the sender a friend of the current member.
 */
public class DDIMFriendsUtils {

    public interface OnFriendsAcceptCallback {
        void onAccept();

        /** The sender side's request message was removed. */
        void onDeleteMsgInSenderSide();

        void onError();
    }

    public static void friendsAccept(final Context context, final DDMemberBean sender, final OnFriendsAcceptCallback callback) {
        DDMemberRest.friendshipsCreate(sender.getId(), new ObjectRCB<Object>() {
            @Override
            public void onSuccess(Object result) {
                // the system notices settle the sender's request (DDSystemNoticeFragment's receiver)
                context.sendBroadcast(new Intent("action_friends_accept").putExtra("key_friends_accept_member", sender));
                if (callback != null) {
                    callback.onAccept();
                    callback.onDeleteMsgInSenderSide();
                }
            }

            @Override
            public void onError(NetCode code) {
                DDToast.showToast(context, code.msg);
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
