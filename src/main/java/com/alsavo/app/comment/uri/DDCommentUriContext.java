package com.alsavo.app.comment.uri;

import android.net.Uri;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

/**
 * Context of the comment module (assets/uri/comment.json). The comment items open
 * alsavo://comment/zan|cai?comment_id= with the comment as the extra: the like (dislike) is set
 * when the comment does not hold it yet, else taken back, and the callback gets the comment as
 * the server answers it.
 */
public class DDCommentUriContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        return null;
    }

    public Object zan(DDContext context, Uri uri, DDUriCallback callback, Object comment) {
        boolean liked = comment instanceof DDCommentBean && ((DDCommentBean) comment).is_like;
        DDContentsRest.commentLike(uri.getQueryParameter("comment_id"), !liked, answer(callback));
        return null;
    }

    public Object cai(DDContext context, Uri uri, DDUriCallback callback, Object comment) {
        boolean disliked = comment instanceof DDCommentBean && ((DDCommentBean) comment).is_dislike;
        DDContentsRest.commentDisLike(uri.getQueryParameter("comment_id"), !disliked, answer(callback));
        return null;
    }

    private static ObjectRCB<DDCommentBean> answer(final DDUriCallback callback) {
        return new ObjectRCB<DDCommentBean>() {
            @Override
            public void onSuccess(DDCommentBean comment) {
                if (callback != null) {
                    callback.success(comment);
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.error(new DDException(code.msg));
                }
            }
        };
    }
}
