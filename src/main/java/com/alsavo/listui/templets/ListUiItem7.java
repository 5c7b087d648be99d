/*
 * A list item view that fills up to three extra pictures from the item model's image list, on
 * first bind and again on each update, always after the base class has done its own work. It
 * offers four layouts. A layout that lacks one of the three image views leaves that slot unfilled,
 * because each view is checked for null before use.
 */
package com.alsavo.listui.templets;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class ListUiItem7 extends DDBaseItemView {

    /**
     * May be null when the chosen layout has no such view, and setData checks for that.
     */
    @InjectByName
    private DDImageView iv_indexpic1;
    @InjectByName
    private DDImageView iv_indexpic2;
    @InjectByName
    private DDImageView iv_indexpic3;

    public ListUiItem7(DDViewContext dVContext, DDViewGroup DDViewGroup, DDComponentItemStyle style) {
        super(dVContext, DDViewGroup, style);
    }

    // 先执行父类的setData，再刷新多图数据
    @Override
    public void setData(int position, Object object) {
        super.setData(position, object);
        setData();
    }

    @Override
    public void handlerUpdateData() {
        super.handlerUpdateData();
        // Pictures are loaded again after the base update so they follow the refreshed model.
        setData();
    }

    private void setData() {
        if (iv_indexpic1 != null || iv_indexpic2 != null || iv_indexpic3 != null) {
            if (itemModel != null) {
                List<DDImage> images = itemModel.getImages();
                if (images != null && !images.isEmpty()) {
                    // Indexes 0 to 2 go to the three views in order, and a null entry loads an
                    // empty url. A list of five images fills the three views, and the loop then
                    // stops at index 3.
                    for (int i = 0; i < images.size(); i++) {
                        DDImage ddImage = images.get(i);
                        if (i == 0 && iv_indexpic1 != null) {
                            DDImageLoader.loadImage(mContext, ddImage == null ? "" : ddImage.getImageUrl(0, 0), iv_indexpic1);
                        }
                        if (i == 1 && iv_indexpic2 != null) {
                            DDImageLoader.loadImage(mContext, ddImage == null ? "" : ddImage.getImageUrl(0, 0), iv_indexpic2);
                        }
                        if (i == 2 && iv_indexpic3 != null) {
                            DDImageLoader.loadImage(mContext, ddImage == null ? "" : ddImage.getImageUrl(0, 0), iv_indexpic3);
                        }
                        if (i == 3) {
                            break;
                        }
                    }
                }
            }
        }
    }


    @Override
    protected int[] addLayoutsArray() {
        return new int[]{R.layout.new_item_7_1, R.layout.new_item_7_2, R.layout.new_item_7_3, R.layout.new_item_7_4};
    }
}
