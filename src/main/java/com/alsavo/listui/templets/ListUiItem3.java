/*
 * A list item view that chooses among eight layouts and sizes its main picture from the pixel
 * width and height of the image it receives, so the picture fills the width and keeps the image's
 * shape. setImage stores those dimensions in two fields, and setExtendData reads them later to
 * give the floating widget over the picture the same shape, so setImage has to run first for the
 * overlay to be resized. A divider is built only when the style names a divider color and a
 * non-zero height, and the item root margin is switched off.
 */
package com.alsavo.listui.templets;

import android.graphics.Bitmap;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;

public class ListUiItem3 extends DDBaseItemView {

    private static final String TAG = "ListUiItem3";
    private static final int LINES = 2;
    /**
     * Pixel width of the last image given to setImage: -1 before any call and 0 after an empty
     * url. setPicFloatParams acts only when this and the height are both positive.
     */
    private int indexPicWidth = -1;//图片宽
    /**
     * Pixel height paired with indexPicWidth, set and reset at the same points.
     */
    private int indexPicHeihgt = -1;//图片实际高度

    public ListUiItem3(DDViewContext dVContext, DDViewGroup DDViewGroup, DDComponentItemStyle style) {
        super(dVContext, DDViewGroup, style);
    }

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{R.layout.new_item_2_1, R.layout.new_item_2_2, R.layout.new_item_2_3, R.layout.new_item_2_4, R.layout.new_item_2_7, R.layout.new_item_2_9,
                R.layout.new_item_2_10, R.layout.new_item_2_11};
    }

    @Override
    public void setImage(Object url) {
        // Only a DDImage carries a size, so only it reshapes the picture box. A plain String url
        // keeps whatever layout params the picture already has.
        if (url != null && url instanceof DDImage) {
            PercentFrameLayout.LayoutParams layoutParams = (PercentFrameLayout.LayoutParams) iv_indexpic.getLayoutParams();
            DDImage ddImage = (DDImage) url;
            indexPicWidth = ddImage.width;
            indexPicHeihgt = ddImage.height;
            // A zero width or height gives no usable ratio, so the image then fills the width and
            // wraps its height. Setting width and height to 0 lets the percent values decide the size.
            if (layoutParams != null && ddImage.width != 0 && ddImage.height != 0) {
                layoutParams.width = 0;
                layoutParams.height = 0;
                PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
                info.widthPercent = 1f;
                // For example, a 640x480 image gives 640/480 = 1.333, so at full width the
                // picture's height is three quarters of its width.
                info.aspectRatio = (float) ddImage.width / (float) ddImage.height; //true  widthPercent:heightPercent
            } else if (layoutParams != null) {
                layoutParams.width = 0;
                layoutParams.height = PercentFrameLayout.LayoutParams.WRAP_CONTENT;
                PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
                info.widthPercent = 1f;
                info.aspectRatio = 0;
            }
            iv_indexpic.setLayoutParams(layoutParams);
        }
        if (iv_indexpic != null) {
            // The corner radius comes from the item style and is applied to whatever is loaded
            // below.
            Transformation<Bitmap> cornerTransform = DDImageLoader.getCornerTransform(mContext, componentItemStyle.getIndexPicRadius());
            // realUrl stays empty for a null url or for a type other than DDImage or String, and
            // an empty value leads to the no-picture branch.
            String realUrl = "";
            if (url != null) {
                if (url instanceof DDImage) {
                    realUrl = ((DDImage) url).getImageUrl(0, 0);
                } else if (url instanceof String) {
                    realUrl = (String) url;
                }
            }

            if (!TextUtils.isEmpty(realUrl)) {//加载图片
                DDImageLoader.loadImageFitWidth(mContext, url == null ? "" : realUrl, iv_indexpic, cornerTransform);
            } else {//无图片处理 - 隐藏图片控件宽高
                iv_indexpic.setImageDrawable(null);
                // Zeroing the stored size stops a later setPicFloatParams from resizing the
                // overlay for an item that has no picture.
                indexPicWidth = 0;
                indexPicHeihgt = 0;
                PercentFrameLayout.LayoutParams layoutParams = (PercentFrameLayout.LayoutParams) iv_indexpic.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                    PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
                    // Width 0 with a width percent of 0 collapses the box. This also replaces the
                    // full-width setting made above when a DDImage had no usable url.
                    info.widthPercent = 0f;
                    info.aspectRatio = 0;
                }
                iv_indexpic.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setExtendData(int viewId, Object model) { //扩展组件数据
        // The overlay is resized before the base class fills extended data, and only when the
        // picture container exists and the style defines a floating widget.
        if (indexpic_layout != null && componentItemStyle.indexpicFloatwidget != null) {
            setPicFloatParams();
        }
        super.setExtendData(viewId, model);
    }

    /**
     * 图文模板中浮动扩展控件参数设置
     */
    private void setPicFloatParams() {
        // Only the child at index 1 of the picture container is resized. Without a second child or
        // without a known positive image size, nothing changes.
        if (indexpic_layout.getChildCount() > 1 && indexPicWidth > 0 && indexPicHeihgt > 0) {
            View childAt = indexpic_layout.getChildAt(1);
            PercentFrameLayout.LayoutParams layoutParams = (PercentFrameLayout.LayoutParams) childAt.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = 0;
                layoutParams.height = 0;
                PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
                if (indexPicWidth > 0 && indexPicHeihgt > 0) {
                    info.widthPercent = 1f;
                    // The overlay gets the picture's own ratio, so both take the same area. For
                    // example, 1200x600 gives 2.0.
                    info.aspectRatio = (float) indexPicWidth / (float) indexPicHeihgt;
                } else {
                    info.widthPercent = 0f;
                    info.aspectRatio = 0f;
                }
                childAt.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dividerBuilder) {
        RecyclerDivider divider = null;
        // No style or no divider color means no divider, and a height of 0 also means none.
        if (componentItemStyle != null && componentItemStyle.dividerColor != null) {
            if (componentItemStyle.getDividerHeight() == 0) { //无分割线
                return null;
            }
            int dividerHeight = componentItemStyle.getDividerHeight();
            DDMargins dividerMargin = componentItemStyle.getDividerMargin();
            int dividerColor = 0;
            if (componentItemStyle.dividerColor != null) {
                dividerColor = componentItemStyle.getDividerColor();
            }
            // Item margins are passed along with the horizontal divider settings, and the vertical
            // divider uses color 0 at the style's vertical width.
            divider = dividerBuilder
                    .itemLeftMargin(componentItemStyle.getItemMargin().getLeft())
                    .itemRightMargin(componentItemStyle.getItemMargin().getRight())
                    .horizontal(RecyclerDivider.HorizontalDivider.obtainBuilder()
                            .color(dividerColor)
                            .height(dividerHeight)
                            .margins(dividerMargin.getLeft(),
                                    dividerMargin.getRight(),
                                    dividerMargin.getTop(),
                                    dividerMargin.getBottom())
                            .build())
                    .vertical(RecyclerDivider.VerticalDivider.obtainBuilder()
                            .color(0)
                            .width(componentItemStyle.getVerticalDividerWidth())
                            .build())
                    .build();
        }
        return divider;
    }

    @Override
    protected boolean isNeedItemRootMargin() {
        return false;
    }
}
