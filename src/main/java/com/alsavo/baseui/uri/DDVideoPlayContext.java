/*
 * Feeds a video player through sticky EventBus events instead of return values, so a subscriber
 * that registers later still gets the last event posted. data_provider posts either a playlist
 * built from component data or a single video described by the params. control posts a jump to a
 * given index. openUri does nothing, and every method returns null.
 */
package com.alsavo.baseui.uri;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.event.DDVideoEvent;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取播放器的地址
 */
public class DDVideoPlayContext implements DDUriContext {
    private static final String TITLE = "title";

    private static final String AUTHOR = "author";

    private static final String INDEXPIC = "indexpic";

    private static final String M3U8 = "m3u8";

    private static final String INDEX = "index";

    /**
     * Reads title, author, indexpic and m3u8 from params as strings. Nothing is posted unless
     * object is a HashMap. Its __cmpAllData__ entry may be a single component, whose cmpItems are
     * used, or a list of components. A non-empty list yields a multi-item event starting at the
     * current content's index; otherwise the single-video fields are sent, even when some are
     * null.
     */
    @SuppressWarnings("unchecked")
    public Object data_provider(DDContext context, Map<String, Object> params,
                                DDUriCallback callback, Object object) {
        if (params == null)
            return null;
        final String title = (String) params.get(TITLE);
        final String author = (String) params.get(AUTHOR);
        final String indexpic = (String) params.get(INDEXPIC);
        final String m3u8 = (String) params.get(M3U8);
        if (object != null && object instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) object;
            DDContentBean contentBean = (DDContentBean) map
                    .get("__contentbean__");
            Object allDatas = map.get("__cmpAllData__");
            List<DDComponentBean> componentBeans = null;
            if (allDatas instanceof DDComponentBean)
                componentBeans = ((DDComponentBean) allDatas).cmpItems;
            else if (allDatas instanceof List)
                componentBeans = (List<DDComponentBean>) allDatas;
            if (componentBeans != null && componentBeans.size() > 0) {
                EventBus.getDefault().postSticky(
                        new DDVideoEvent(getCurrentIndex(contentBean,
                                componentBeans), componentBeans,
                                DDVideoEvent.MULTI_DATA_PROVIDER));
            } else {
                EventBus.getDefault().postSticky(
                        new DDVideoEvent(title, indexpic, author, m3u8,
                                DDVideoEvent.SINGLE_DATA_PROVIDER));
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object object) {
        return null;
    }

    /**
     * Expects index as a decimal string: index 2 posts a controller event for position 2. An
     * empty, missing or unparsable index shows an error toast instead.
     */
    public Object control(DDContext context, Map<String, Object> params,
                          DDUriCallback callback, Object object) {
        if (params == null)
            return null;
        String index = (String) params.get(INDEX);
        if (!TextUtils.isEmpty(index)) {
            try {
                int positon = Integer.parseInt(index);
                EventBus.getDefault().postSticky(
                        new DDVideoEvent(positon, DDVideoEvent.CONTROLLER));
                return null;
            } catch (Exception e) {
            }
        }
        DDToast.showToast(context.mContext, context.mContext.getString(R.string.alsavo_string_671));
        return null;
    }

    /**
     * Returns the position whose item id equals the current content id. It returns 0 when there is
     * no current content, no list or no match, so playback starts at the first item.
     */
    private int getCurrentIndex(DDContentBean contentBean,
                                List<DDComponentBean> componentBeans) {
        if (contentBean == null || componentBeans == null)
            return 0;
        if (componentBeans.isEmpty())
            return 0;
        for (int i = 0; i < componentBeans.size(); i++) {
            DDComponentBean bean = componentBeans.get(i);
            DDContentBean itemBean = bean.getItem();
            if (TextUtils.equals(itemBean.id, contentBean.id))
                return i;
        }
        return 0;
    }
}
