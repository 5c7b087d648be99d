/*
 * Builds one cell of a staggered list: an index picture, a title and a vertical divider line,
 * sized from the item width the caller passes in. The constructor picks one of four layouts from
 * the list style and the lineOnLeftOrRight flag, then injects the named views. It computes
 * picWidth and picHeight and applies them to indexpic_layout and the corner views. setData reuses
 * the same two sizes to request the cover URL, so the image is asked for at the size it is laid
 * out at.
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
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * 类似 斜行列表 的布局
 *
 */
public class ItemView_dislocate_1 extends DDComponentBase {

    @InjectByName
    private DDImageView iv_indexpic;
    @InjectByName
    private DDTextView tv_title;
    private int picWidth;
    private int picHeight;
    @InjectByName
    private DDListDividerView item_divider_vertical;

    /**
     * ItemView_dislocate_1的类型
     *
     * @param context
     * @param parent
     * @param viewConfig
     * @param totalWidth        item 的总宽度
     * @param lineOnLeftOrRight
     * @param glueBig
     */
    public ItemView_dislocate_1(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig,
                                int totalWidth, int lineOnLeftOrRight, boolean glueBig) {
        super(context, parent, viewConfig);
        DDListConfig listConfig = mListConfig;
        // Styles "4" to "7" use layouts 7 and 8, and any other style uses 1 and 3; a zero
        // lineOnLeftOrRight picks the first of each pair. style must be non-null for these equals
        // calls.
        if (!listConfig.style.equals("4") && !listConfig.style.equals("5") && !listConfig.style.equals("6")
                && !listConfig.style.equals("7")) {
            setContentView(lineOnLeftOrRight == 0 ? R.layout.cmp_item_dislocate_1 : R.layout.cmp_item_dislocate_3);
        } else {
            setContentView(lineOnLeftOrRight == 0 ? R.layout.cmp_item_dislocate_7 : R.layout.cmp_item_dislocate_8);
        }
        // Injection fills the @InjectByName fields from view, so tv_title, iv_indexpic and
        // item_divider_vertical are only usable after this call.
        Injection.init2(this, view);
        initView();
        DDText title = listConfig.title;
        tv_title.init(title);
        tv_title.setLines(title.lineNum);
        // indexpic_layout comes from the base class, and its params are cast to
        // LinearLayout.LayoutParams, so its parent in every chosen layout must be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
        // The width is the item width minus both strokes and the horizontal padding; for example,
        // totalWidth 360, stroke 1 and padding 10 on each side give 360 - 2 - 10 - 10 = 338.
        picWidth = totalWidth - listConfig.strokeWidth * 2 - listConfig.itemPaddingLeft - listConfig.itemPaddingRight;
        if (glueBig) {
            //两侧的图片是拼接起来的，故图片高度 是单侧图片的高度 加上拼接的分隔线的高度
            DDDivider divider = listConfig.divider;
            // The glued picture spans two cells plus the divider between them. For example,
            // totalWidth 180, divider 2, zero stroke and padding, whScale 1.0 and indexPic.height
            // 40 give (360 + 2) * 1.0 - 40 = 322.
            picHeight = (int) ((int) (totalWidth * 2 + divider.height - listConfig.strokeWidth * 2 - listConfig.itemPaddingLeft - listConfig.itemPaddingRight)
                    * listConfig.indexPic.whScale)
                    - listConfig.indexPic.height
                    - listConfig.itemPaddingTop
                    - listConfig.itemPaddingBottom
                    - listConfig.strokeWidth * 2;
        } else {
            // Otherwise the height is just the width times whScale, truncated; for example, 338 *
            // 0.75 = 253.5 gives 253.
            picHeight = (int) (picWidth * listConfig.indexPic.whScale);
        }
        lp.width = picWidth;
        lp.height = picHeight;
        lp.gravity = Gravity.CENTER;
        indexpic_layout.setLayoutParams(lp);
        // Skipped when injection left the divider null.
        if (item_divider_vertical != null) {
            item_divider_vertical.initVerticalLine(listConfig.divider, -1);
        }
        // Both size pairs passed to the corner views are the picture size computed above.
        initCornerViews(picWidth, picHeight, picWidth, picHeight);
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

    /**
     * 设置 分割线的可见性
     */
    public void setDividerVisible(int isVisible) {
        // Takes a View visibility constant such as View.GONE; unlike the constructor, this assumes
        // the divider was injected.
        item_divider_vertical.setVisibility(isVisible);
    }

    @Override
    protected int[] initMargins() {
        // All four entries are zero, so this item contributes no margin.
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        // Null data resets the cell to an empty title and the default repeat background rather
        // than keeping the previous row's content.
        if (data == null) {
            tv_title.setValue("");
            iv_indexpic.setImageResource(R.drawable.dd_default_repeat_bg);
        } else {
            tv_title.setValue(getTitle());
            DDImage image = getCover();
            DDIndexPic indexPic = mListConfig.indexPic;
            // A missing indexPic gives radius 0; otherwise leftTopRadius is truncated to an int.
            Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, indexPic == null ? 0 : (int) indexPic.leftTopRadius);
            // The URL is requested at the constructor's picWidth by picHeight; a null cover loads
            // an empty URL string.
            DDImageLoader.loadImage(mContext, image == null ? "" : image.getImageUrl(picWidth, picHeight), iv_indexpic, transform);
        }
    }
}
