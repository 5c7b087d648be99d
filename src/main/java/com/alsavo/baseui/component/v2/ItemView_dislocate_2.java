/*
 * Builds one cell of a staggered list: an index picture, a title and a horizontal divider line,
 * laid out against the item width the caller passes in. The constructor chooses one of four
 * layouts by list style and the lineOnTopOrBottom flag, then injects the named views. It derives
 * picWidth and picHeight and sizes indexpic_layout and the corner views with them. setData reuses
 * those sizes for the cover URL. Unlike ItemView_dislocate_1, glueBig here only halves the stroke
 * term; it does not double the width.
 */
package com.alsavo.baseui.component.v2;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentBase;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class ItemView_dislocate_2 extends DDComponentBase {
    @InjectByName
    private DDImageView iv_indexpic;
    @InjectByName
    private DDTextView tv_title;
    private int picWidth;
    private int picHeight;
    @InjectByName
    private DDListDividerView item_divider_horizontal;

    public ItemView_dislocate_2(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig,
                                int totalWidth, int lineOnTopOrBottom, boolean glueBig) {
        super(context, parent, viewConfig);
        DDListConfig listConfig = mListConfig;
        // Styles "4" to "7" use layouts 5 and 6, and any other style uses 2 and 4; a zero
        // lineOnTopOrBottom selects the first of each pair. style must be non-null.
        if (!listConfig.style.equals("4") && !listConfig.style.equals("5") && !listConfig.style.equals("6")
                && !listConfig.style.equals("7")) {
            setContentView(lineOnTopOrBottom == 0 ? R.layout.cmp_item_dislocate_2 : R.layout.cmp_item_dislocate_4);
        } else {
            setContentView(lineOnTopOrBottom == 0 ? R.layout.cmp_item_dislocate_5 : R.layout.cmp_item_dislocate_6);
        }
        // The @InjectByName fields are only filled from here on, so they cannot be used before
        // this call.
        Injection.init2(this, view);
        initView();
        DDText title = listConfig.title;
        tv_title.init(title);
        tv_title.setLines(title.lineNum);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
        // Same width rule as ItemView_dislocate_1: the total width less both strokes and the
        // horizontal paddings.
        picWidth = totalWidth - listConfig.strokeWidth * 2 - listConfig.itemPaddingLeft - listConfig.itemPaddingRight;
        // For example, picWidth 338, whScale 0.75, indexPic.height 40, paddings 10 and 10 and
        // stroke 1 give 253 - 40 - 20 - 2 = 191; with glueBig the stroke term becomes 2 / 2 = 1,
        // giving 192.
        picHeight = (int) (picWidth * listConfig.indexPic.whScale)
                - listConfig.indexPic.height
                - listConfig.itemPaddingTop
                - listConfig.itemPaddingBottom
                //两侧的图片是拼接起来的，单侧计算的时候要除2
                - (listConfig.strokeWidth * 2 / (glueBig ? 2 : 1));
        lp.width = picWidth;
        lp.height = picHeight;
        lp.gravity = Gravity.CENTER;
        indexpic_layout.setLayoutParams(lp);
        // Skipped when injection left the divider null.
        if (item_divider_horizontal != null)
            item_divider_horizontal.initHorizontalLine(listConfig.divider);
        initCornerViews(picWidth, picHeight, picWidth, picHeight);
    }

    /**
     * 设置 分割线的可见性
     */
    public void setDividerVisible(int isVisible) {
        // Takes a View visibility constant; unlike the constructor, this assumes the divider was
        // injected.
        item_divider_horizontal.setVisibility(isVisible);
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        // Null data resets the cell to an empty title and the default repeat background.
        if (data == null) {
            tv_title.setValue("");
            iv_indexpic.setImageResource(R.drawable.dd_default_repeat_bg);
        } else {
            tv_title.setValue(getTitle());
            DDImage image = getCover();
            DDIndexPic indexPic = mListConfig.indexPic;
            // A missing indexPic gives radius 0; otherwise leftTopRadius is truncated to an int.
            Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, indexPic == null ? 0 : (int) indexPic.leftTopRadius);
            // The cover is requested at the constructor's picture size; a null cover loads an
            // empty URL string.
            DDImageLoader.loadImage(mContext, image == null ? "" : image.getImageUrl(picWidth, picHeight), iv_indexpic, transform);
        }
    }

    /**
     * 屏蔽可见性，不暴露接口给外界
     *
     * @return
     */
    @Override
    public int getVisiablityInThisComponent() {
        return View.INVISIBLE;
    }

    @Override
    protected int[] initMargins() {
        // All four entries are zero, so this item adds no margin.
        return new int[]{0, 0, 0, 0};
    }


}
