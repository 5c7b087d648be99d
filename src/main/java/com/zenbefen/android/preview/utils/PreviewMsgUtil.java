/*
 * Handles incoming preview push messages. It shows a refreshing notice and makes sure the target
 * page's view config is loaded. It then hands the raw message to the V3 handler. On success it
 * broadcasts a request to show the preview; otherwise it posts a failure notice. Processing stops
 * with no further notice when the pages config or the target's module config is missing.
 */
package com.zenbefen.android.preview.utils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.zenbefen.android.preview.common.ILoadFinish;
import com.zenbefen.android.preview.common.PreviewPushMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewMsgUtil {

    public static void dealPushMessage(final String message) {
        PreviewNotifyUtil.notifyConfigRefreshing();
        final PreviewPushMessage msg = new PreviewPushMessage(message);
        if (DDConfig.mPagesConfig != null) {
            DDModuleConfig moduleCfg = DDConfig.mPagesConfig.getModuleConfig(msg.getTarget());
            if (moduleCfg != null) {
                // A page that is already set up skips the download. Otherwise only this target's
                // view config is fetched before the message is applied.
                if (PreviewConfigUtil.isPageInit(msg.getTarget())) {
                    dealMsg(msg, message);
                } else {
                    List<String> pages = new ArrayList<>();
                    pages.add(msg.getTarget());
                    PreviewConfigUtil.loadViewsConfig(pages, new ILoadFinish() {
                        @Override
                        public void onLoadFinish(boolean success, String data) {
                            if (success) {
                                dealMsg(msg, message);
                            } else {
                                PreviewNotifyUtil.notifyConfigResFail();
                            }
                        }
                    });
                }
            }
        }
    }

    private static void dealMsg(final PreviewPushMessage msg, String message) {
        PreviewMsgV3Util.dealMessage(message, new ILoadFinish() {
            @Override
            public void onLoadFinish(boolean success, String data) {
                if (success) {
                    // The broadcast gets the parsed message, while the V3 handler was given the
                    // raw string.
                    PreviewNotifyUtil.startPreviewBroadcast(msg);
                } else {
                    PreviewNotifyUtil.notifyConfigResFail();
                }
            }
        });
    }

    public static void mergeViewAttrs(JSONObject objSubView, Map<String, Object> attrs) {
        // Each entry is copied into the JSON object, replacing any value under the same key. A
        // JSONException stops the copy, and entries already copied stay in place.
        if (objSubView == null || attrs == null) return;
        try {
            Iterator<String> attrKeys = attrs.keySet().iterator();
            String key;
            while (attrKeys.hasNext()) {
                key = attrKeys.next();
                objSubView.put(key, attrs.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
