/*
 * Handles the comment module's uris, where openUri itself does nothing. list and simpleList search
 * the loaded pages config for the first detail page whose view config contains the component
 * "detail_component_comment_list". They then open that page's uri with content_id appended. zan
 * and cai send the opposite of the comment's current like or dislike state through DDContentsRest.
 * They report the server's comment, or an error, through the shared answer adapter.
 */
package com.alsavo.app.comment.uri;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.config.DDConfigPage;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;

/**
 * Context of the comment module (assets/uri/comment.json). alsavo://comment/list|simpleList?content_id= (the audio
 * detail's comment button, the comment component) open the app's page that lists a content's comments, for that
 * content. The comment items open
 * alsavo://comment/zan|cai?comment_id= with the comment as the extra: the like (dislike) is set
 * when the comment does not hold it yet, else taken back, and the callback gets the comment as
 * the server answers it.
 */
public class DDCommentUriContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        return null;
    }

    public Object list(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        DDModuleConfig page = commentPage(context.mContext);
        // With no matching page, this logs an error, opens nothing and returns null.
        if (page == null) {
            DDLog.e("DDCommentUriContext", "no page lists a content's comments");
            return null;
        }
        Uri pageUri = Uri.parse(page.uri).buildUpon().appendQueryParameter("content_id", uri.getQueryParameter("content_id")).build();
        return DDUriController.openUri(context.mContext, pageUri);
    }

    public Object simpleList(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        return list(context, uri, callback, opt);
    }

    /** The app's detail page whose components hold the comment list (detail_component_comment_list). */
    private static DDModuleConfig commentPage(Context context) {
        // Before the pages config is loaded, no page can be found.
        if (DDConfig.mPagesConfig == null || DDConfig.mPagesConfig.pages == null) {
            return null;
        }
        // The first matching page in the map's iteration order wins.
        for (DDModuleConfig page : DDConfig.mPagesConfig.pages.values()) {
            // Pages that are not details, or have no uri, are skipped because there would be
            // nothing to open.
            if (page == null || !page.isDetail() || TextUtils.isEmpty(page.uri)) {
                continue;
            }
            DDViewConfig view = DDConfigController.getViewConfig(context, page.viewId);
            if (view instanceof DDConfigPage && ((DDConfigPage) view).components != null) {
                for (DDViewConfig component : ((DDConfigPage) view).components) {
                    if (component != null && TextUtils.equals("detail_component_comment_list", component.view)) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    public Object zan(DDContext context, Uri uri, DDUriCallback callback, Object comment) {
        // An extra that is null or not a DDCommentBean counts as not liked, so the call sets the
        // like. A comment with is_like true sends false, which takes the like back.
        boolean liked = comment instanceof DDCommentBean && ((DDCommentBean) comment).is_like;
        DDContentsRest.commentLike(uri.getQueryParameter("comment_id"), !liked, answer(callback));
        return null;
    }

    public Object cai(DDContext context, Uri uri, DDUriCallback callback, Object comment) {
        boolean disliked = comment instanceof DDCommentBean && ((DDCommentBean) comment).is_dislike;
        DDContentsRest.commentDisLike(uri.getQueryParameter("comment_id"), !disliked, answer(callback));
        return null;
    }

    /**
     * A null callback drops the result. On an error, only the NetCode message is passed on, inside
     * a DDException.
     */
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
