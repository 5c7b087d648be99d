/*
 * Draws one image-only cell at a size fixed by its creator. The constructor inflates the cell
 * layout, injects its views, sizes the optional vertical dividers, the root and the image to the
 * given width and height, and keeps that size. setData then loads the cover at exactly that size,
 * using the list's corner radius.
 */
package com.alsavo.baseui.component.v2;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentBase;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * 钢琴列表，每个条目布局
 * 图片占满整个条目
 */
public class ItemView_pianokey_image extends DDComponentBase {
    protected DDComponentCfg cmpCfg;
    private int itemWidth;
    private int itemHeight;
    @InjectByName
    private DDImageView iv_indexpic;

    @InjectByName
    private DDListDividerView item_divider_vertical_1;
    @InjectByName
    private DDListDividerView item_divider_vertical_2;

    public ItemView_pianokey_image(DDViewContext viewContext, DDViewGroup root, DDViewConfig viewConfig, int width, int height) {
        super(viewContext, root, viewConfig);
        DDListConfig config = mListConfig;
        setContentView(R.layout.cmp_item_pianokey_2);
        // The list config must be a DDComponentCfg, or this cast throws ClassCastException.
        cmpCfg = (DDComponentCfg) config;
        Injection.init2(this, view);
        initView();

        // Each divider view is null-checked because the layout may omit it; both dividers take the
        // cell height.
        if (item_divider_vertical_1 != null) {
            item_divider_vertical_1.initVerticalLineByBg(config.divider, height);
        }
        if (item_divider_vertical_2 != null) {
            item_divider_vertical_2.initVerticalLineByBg(config.divider, height);
        }
        itemWidth = width;
        itemHeight = height;

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.setMargins(0, 0, 0, 0);
        item_root.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
        params1.gravity = Gravity.CENTER;
        item_root.setLayoutParams(params1);
        // The image fills the whole cell, matching the size passed to getImageUrl in setData.
        ViewGroup.LayoutParams layoutParams = iv_indexpic.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iv_indexpic.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);

        DDImage cover = getCover();
        DDIndexPic ddIndexPic = mListConfig.indexPic;
        // The radius is leftTopRadius truncated to int, or 0 without an indexPic; with no cover an
        // empty URL is handed to the loader.
        Transformation<Bitmap> transformation = DDImageLoader.getCornerTransform(mContext, ddIndexPic != null ? (int) ddIndexPic.leftTopRadius : 0);
        DDImageLoader.loadImage(mContext, cover == null ? "" : cover.getImageUrl(itemWidth, itemHeight), iv_indexpic, transformation);
    }
}
