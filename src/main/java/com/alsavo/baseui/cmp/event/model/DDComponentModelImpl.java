/*
 * Holds the component bean and content bean for one item and answers display and navigation
 * queries from them. setData stores the component bean and its item content, swapping in a
 * presenter-held content in preview mode. Most getters then read content fields through the view
 * context's key mapping, using the view config given at construction. getCurrentCmpAllData walks
 * up the view parents to the nearest page-level parser to fetch the enclosing component's full
 * data, and getOption packs the content bean and, on request, that data into an option map for
 * navigation.
 */
package com.alsavo.baseui.cmp.event.model;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.parse.base.IPageCmpsParser;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.presenter.DDDataPresenter;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * item model 实现类
 */
public class DDComponentModelImpl implements DDComponentContract.Model {

    private DDComponentBean mComponentBean;
    private DDContentBean mContentBean;
    private DDViewConfig mViewConfig;
    private DDViewGroup mParent;
    private DDViewContext mViewContext;

    public DDComponentModelImpl(DDViewContext viewContext, DDViewGroup parentView, DDViewConfig config) {
        mViewContext = viewContext;
        mViewConfig = config;
        mParent = parentView;
    }

    @Override
    public void clearData() {
        // Only the component bean is reset; mContentBean stays, so content getters keep returning
        // the previous item's values until setData or setDDContentBean replaces it.
        mComponentBean = null;
    }

    @Override
    public void setData(Object object) {
        // Any other object, null included, leaves both beans unchanged.
        if (object != null && object instanceof DDComponentBean) {
            mComponentBean = (DDComponentBean) object;
            mContentBean = mComponentBean.getItem();
            // In preview mode a content with a non-empty id is replaced by the copy
            // DDDataPresenter holds for that id, if one exists; otherwise the item's own content
            // is kept.
            if (DDApplication.isPreview() && mContentBean != null && !TextUtils.isEmpty(mContentBean.id)) {
                DDContentBean contentBean = DDDataPresenter.get().getContent(mContentBean.id);
                if (contentBean != null) {
                    mContentBean = contentBean;
                }
            }
        }
    }

    @Override
    public void setDDContentBean(DDContentBean ContentBean) {
        this.mContentBean = ContentBean;
    }

    @Override
    public DDComponentBean getDDComponentBean() {
        return mComponentBean;
    }

    @Override
    public DDContentBean getDDContentBean() {
        return mContentBean;
    }

    @Override
    public Object getCurrentCmpAllData() {
        if (mParent == null) {
            return null;
        }
        DDView view = mParent;
        DDViewConfig viewConfig = mViewConfig;
        // Climbs the parents until a view implementing IPageCmpsParser is reached, returning null
        // if none is found. On each step viewConfig becomes the config of the view just left, so
        // it ends as the config of the page's direct child on this path. Example: item in group A
        // in page gives A's config; item placed straight in the page keeps mViewConfig.
        while (true) {
            if (!(view instanceof IPageCmpsParser)) {
                if (view.getParent() == null) {
                    return null;
                } else {
                    viewConfig = view.getViewConfig();
                    view = view.getParent();
                }
            } else {
                break;
            }
        }
        DDPageCmpsParser pageCmpsParser = ((IPageCmpsParser) view).getPageCmpsParser();
        if (pageCmpsParser != null) {
            DDBaseParser baseViewParser = pageCmpsParser.getViewParse(viewConfig);
            if (baseViewParser != null) {
                return baseViewParser.getCmpRealAllData();
            }
        }
        return null;

    }

    @Override
    public HashMap<String, Object> getOption(boolean isAttachCmpDatas) {
        // "__contentbean__" is always put, even when null; "__cmpAllData__" is added only when
        // requested and found.
        HashMap<String, Object> option = new HashMap<>();
        option.put("__contentbean__", getDDContentBean());
        if (isAttachCmpDatas) {
            Object compAllData = getCurrentCmpAllData();
            if (compAllData != null) {
                option.put("__cmpAllData__", compAllData);
            }
        }
        return option;
    }

    @Override
    public DDViewContext getDDViewContext() {
        return mViewContext;
    }

    @Override
    public List<DDComponentBean> getDataList() {
        // Null when no component bean is set.
        return mComponentBean != null ? mComponentBean.cmpItems : null;
    }

    @Override
    public String getTitleKey() {
        return getContentKey("title");
    }

    @Override
    public String getTitle() {
        return getContentValue(mContentBean, "title");
    }

    @Override
    public String getAuthor() {
        return getContentValue(mContentBean, "author");
    }

    @Override
    public String getCoverKey() {
        return getContentKey("indexpic");
    }

    @Override
    public Object getCover() {
        Object result = null;
        //内容源需要使用 缓存来使用
        result = mContentBean != null ? mContentBean.getResult("result_indexpic") : null;
        if (result != null) {
            return result;
        }
        // The mapped value is a string; if it parses as JSON into a DDImage the image is returned,
        // otherwise the raw string. Parse failures are swallowed, leaving the string.
        result = getContentValue(mContentBean, "indexpic");
        try {
            if (!TextUtils.isEmpty((String) result)) {
                DDImage image = DDJsonUtils.getGson().fromJson((String) result, DDImage.class);
                if (image != null) {
                    result = image;
                }
            }
        } catch (Exception e) {
        }
        //加入缓存  结果一致
        if (mContentBean != null) {
            mContentBean.setResult("result_indexpic", result);
        }
        return result;
    }


    @Override
    public List<DDImage> getImages() {
        List<DDImage> images = null;
        try {
            String imagesStr = getContentValue(mContentBean, "pics");
            if (!TextUtils.isEmpty(imagesStr)) {
                // The TypeToken subclass carries the generic List<DDImage> type so Gson builds
                // DDImage elements; bad JSON is logged and null is returned.
                images = DDJsonUtils.getGson().fromJson(imagesStr, (new TypeToken<List<DDImage>>() {
                }.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

    @Override
    public String getOutlink() {
        return mContentBean != null ? mContentBean.getOutlink() : "";
    }

    @Override
    public String getOriginVideoUrl() {
        return "";
    }

    /**
     * 优先使用content内容映射的 M3U8
     */
    @Override
    public String getM3U8() {
        // Order tried: mapped "m3u8" value, then the content's video url, then the raw unmapped
        // "m3u8" value.
        String m3u8 = getContentValue(mContentBean, "m3u8");
        if (!TextUtils.isEmpty(m3u8)) {
            return m3u8;
        }
        if (mContentBean != null && !TextUtils.isEmpty(mContentBean.getVideoUrl())) {
            return mContentBean.getVideoUrl();
        }
        return mContentBean != null ? mContentBean.getValue("m3u8") : "";
    }

    /**
     * 优先使用content内容映射的 M3U8
     */
    @Override
    public String getM3U8(DDContentBean contentBean) {
        // Same order as getM3U8() but for the given bean instead of mContentBean.
        String m3u8 = getContentValue(contentBean, "m3u8");
        if (!TextUtils.isEmpty(m3u8)) {
            return m3u8;
        }
        if (contentBean != null && !TextUtils.isEmpty(contentBean.getVideoUrl())) {
            return contentBean.getVideoUrl();
        }
        return contentBean != null ? contentBean.getValue("m3u8") : "";
    }

    @Override
    public DDImage getIndexPic() {
        String indexPicValue = "";
        DDImage indexPic = null;
        try {
            // Unlike getCover, reads the raw "indexpic" key with no mapping and no cache, and
            // yields null when the value is empty or unparseable.
            indexPicValue = mContentBean != null ? mContentBean.getValue("indexpic") : "";
            if (!TextUtils.isEmpty(indexPicValue)) {
                indexPic = DDJsonUtils.getGson().fromJson(indexPicValue, DDImage.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexPic;
    }

    @Override
    public String getEvent() {
        // Read straight from maps without key mapping; a missing key or maps gives "".
        return mContentBean != null && mContentBean.maps != null && mContentBean.maps.containsKey("event") ? mContentBean.maps.get("event") : "";
    }

    @Override
    public String getUrl() {
        return mContentBean != null && mContentBean.maps != null && mContentBean.maps.containsKey("url") ? mContentBean.maps.get("url") : "";
    }

    @Override
    public String getContentValue(DDContentBean contentBean, String key) {
        // The view context maps the logical key through this item's view config, so the same key
        // can resolve to different fields per component; null content gives "".
        return contentBean != null ? mViewContext.getMappingValue(key, mViewConfig, contentBean) : "";
    }

    @Override
    public String getContentValueBySolidifyKey(DDContentBean contentBean, String key) {
        // Bypasses the mapping and reads the key as stored.
        return contentBean != null ? contentBean.getValue(key) : "";
    }

    @Override
    public String getContentKey(String key) {
        return mViewContext.getMappingKey(key, mViewConfig);
    }

    @Override
    public String getIsNewValue() {
        String isNewValue = "";
        if (mContentBean != null && mContentBean.maps != null) {
            // Returned as the raw string; the presenter treats only "true" as new.
            isNewValue = mContentBean.maps.containsKey("is_new") ? mContentBean.maps.get("is_new") : "";
        }
        return isNewValue;
    }

}
