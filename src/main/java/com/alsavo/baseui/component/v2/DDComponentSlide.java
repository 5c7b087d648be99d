/*
 * Shows a carousel of images through NSlideImagesWidget, filled in one of two ways.
 * setComponentData turns each component item into a slide with title, brief, cover and the item as
 * its tag, and tapping such a slide opens that item's window. setContentCmpData instead parses a
 * JSON photo list from the content bean under cmpCfg.key and makes untagged slides whose tap opens
 * the picture browser. getComponentView builds and sizes the widget and creates the extend views
 * that setContentCmpData later fills.
 */
package com.alsavo.baseui.component.v2;

import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.extend.DDExtendUtils;
import com.alsavo.baseui.slide.NSlideImagesWidget;
import com.alsavo.baseui.slide.SlideImageBean;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.config.DDSlide;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class DDComponentSlide extends DDCmpBaseItem {
    private static final String TAG = "DDComponentSlide";
    protected NSlideImagesWidget mSlideWidget;
    private ArrayList<Object> mExtendFieldViewList;
    private List<DDPhotoBean> photos;

    public DDComponentSlide(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
        super(context, parent, viewConfig);
    }

    @Override
    protected void setComponentData() {
        // Nothing can be filled until getComponentView has created the widget.
        if (mSlideWidget == null)
            return;

        notifyAllData();
    }

    private void notifyAllData() {
        List<DDComponentBean> items = mComponentBean.cmpItems;
        // An empty item list leaves the widget's current images untouched.
        if (items.size() > 0) {
            List<SlideImageBean> slideItems = new ArrayList<SlideImageBean>();
            for (int i = 0, size = items.size(); i < size; i++) {
                DDComponentBean item = items.get(i);
                DDContentBean contentBean = item.getItem();
                // Items are skipped when their content bean is null or when the slide or its title
                // config is missing, so the slide count can be below the item count.
                if (contentBean != null && mListConfig.slide != null && mListConfig.slide.title != null) {
                    // A hidden title keeps the slide but blanks its title, while the brief and
                    // cover stay.
                    if (mListConfig.slide.title.isVisiable) {
                        slideItems.add(new SlideImageBean(item.id, getTitle(contentBean), getBrief(contentBean), getCover(contentBean) + "", item));
                    } else {
                        slideItems.add(new SlideImageBean(item.id, "", getBrief(contentBean), getCover(contentBean) + "", item));
                    }
                }
            }

            mSlideWidget.setImages(slideItems);
        }
    }

    @Override
    protected View getComponentView() {
        mSlideWidget = new NSlideImagesWidget(mContext);
        DDSlide slide = mListConfig.slide;
        if (slide != null) {
            mSlideWidget.setDDSlide(slide);
            // For example, a screen width of 1080 with side margins of 20 each gives a width of
            // 1040. With whScale 0.5 and top and bottom margins of 10 each, the height is
            // (int)(540 - 20) = 520.
            mSlideWidget.setParentWidth(DDScreenUtils.WIDTH - slide.marginLeft - slide.marginRight);
            mSlideWidget.setParentHeight((int) (DDScreenUtils.WIDTH * slide.whScale - slide.marginTop - slide.marginBottom));
            mSlideWidget.setPaddingByRoot(slide.marginLeft, slide.marginTop, slide.marginRight, slide.marginBottom);
            DDIndexPic indexPic = mListConfig.indexPic;
            // Only the index picture's top-left radius is used, truncated to an int, and it is 0
            // when there is no index picture config.
            mSlideWidget.setIndexPicRadius(indexPic == null ? 0 : (int) indexPic.leftTopRadius);
        }

        mSlideWidget.setItemClickListener(new NSlideImagesWidget.OnItemClickListener() {
            @Override
            public void onClick(SlideImageBean imageBean, int position) {
                // A null tag marks a slide built from the photo list, so the tap opens the picture
                // browser at that index. Tagged slides came from component items and open that
                // item's window.
                if (imageBean.getTag() == null) {
                    picBrowser(position);
                    return;
                }
                DDComponentBean bean = (DDComponentBean) imageBean.getTag();
                DDController.switchWidow(mContext, bean, mModule);
            }
        });

        mSlideWidget.inflate();

        mExtendFieldViewList = new ArrayList<Object>();
        // The extend views are collected into mExtendFieldViewList so that setContentCmpData can
        // bind the content bean to them later.
        DDExtendUtils.initExtendViews(mViewContext, mParent, 0, 8, null, mSlideWidget, null, null, cmpCfg, mExtendFieldViewList);
        return mSlideWidget;
    }

    @Override
    protected void setContentCmpData() {
        if (mContentBean != null) {
            // photos keeps its previous value when the bean or the JSON is empty. It is also the
            // list that picBrowser hands on.
            String json = mContentBean.getValue(cmpCfg.key);
            if (!TextUtils.isEmpty(json)) {
                photos = DDJsonUtils.parseList(json, DDPhotoBean.class);
            }
        }

        if (cmpCfg != null) {
            DDExtendUtils.setExtendLayoutData(mViewContext, mExtendFieldViewList, cmpCfg, position, mContentBean, true);
        }

        if (mSlideWidget != null) {
            // A missing or empty photo list hides the widget. Otherwise each photo becomes an
            // untagged slide whose URL is requested at this view's width.
            if (photos != null && photos.size() > 0) {
                mSlideWidget.setVisibility(View.VISIBLE);
                List<SlideImageBean> slideItems = new ArrayList<SlideImageBean>();
                for (int i = 0, size = photos.size(); i < size; i++) {
                    DDPhotoBean photo = photos.get(i);
                    slideItems.add(new SlideImageBean("", "", "", photo.getImageUrl(getWidth()) + "", null));
                }
                mSlideWidget.setImages(slideItems);
            } else {
                mSlideWidget.setVisibility(View.GONE);
            }
        }
    }

    private void picBrowser(int curIndex) {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        // The browser receives the whole photo list, the tapped index and a flag to show pictures
        // only.
        extra.put("photos", photos);
        extra.put("curIndex", curIndex);
        extra.put("isOnlyShowPic", true);
        DDController.goToPicBrowser(mContext, extra);
    }
}
