/*
 * Renders one tile of the staggered three-tile block: a cover image plus a title. The constructor
 * picks a layout from the list config's style, inflates and injects it, then styles the title. The
 * owner calls setPicSize before setData, because the stored size is the size the image URL is
 * requested at. setData fills the title and image, or resets both when given no data.
 */
package com.alsavo.baseui.component.v2;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentBase;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class DDNewComponentDislocateChild extends DDComponentBase {

    private int style;
    private int childlayoutId;
    private int picWidth;
    private int picHeight;

    @InjectByName
    private DDImageView iv_indexpic;
    @InjectByName
    private DDTextView tv_title;

    public DDNewComponentDislocateChild(DDViewContext viewContext, DDViewGroup root, DDViewConfig viewConfig) {
        super(viewContext, root, viewConfig);
        initViewStyle();
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        // A null item clears a reused tile, giving an empty title and the default background
        // drawable instead of a stale image.
        if (data == null) {
            tv_title.setValue("");
            iv_indexpic.setImageResource(R.drawable.dd_default_repeat_bg);
            return;
        }
        tv_title.setValue(getTitle());
        DDImage cover = getCover();
        DDIndexPic ddIndexPic = mListConfig.indexPic;
        // The corner radius is indexPic.leftTopRadius truncated to int; without an indexPic a
        // radius of 0 is passed.
        Transformation<Bitmap> transformation = DDImageLoader.getCornerTransform(mContext,
                ddIndexPic != null ? (int) ddIndexPic.leftTopRadius : 0);
        DDImageLoader.loadImage(mContext, cover == null ? "" : cover.getImageUrl(picWidth, picHeight), iv_indexpic, transformation);
    }

    @Override
    protected void initViewStyle() {
        if (mListConfig.style != null) {
            style = mListConfig.getStyle();
        } else {
            style = 0;
        }
        setLayoutId();
        // Inflate and inject only when no view exists yet, so a view that is already present is
        // kept.
        if (view == null) {
            setContentView(childlayoutId);
            Injection.init2(this, view);
        }
        initView();
        tv_title.init(mListConfig.title);
    }

    public void setLayoutId() {
        // Styles 0 to 3 share the first child layout; any other value, such as 4 or 5, uses the
        // second.
        if (style == 0 || style == 1 || style == 2 || style == 3) {
            childlayoutId = R.layout.cmp_child_dislocate1;
        } else {
            childlayoutId = R.layout.cmp_child_dislocate2;
        }
    }

    public void setPicSize(int width, int height) {
        this.picWidth = width;
        this.picHeight = height;
        // The cast requires indexpic_layout to sit inside a LinearLayout; keeping picWidth and
        // picHeight equal to the container size makes the requested image match the space it
        // fills.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
        params.width = width;
        params.height = height;
        indexpic_layout.setLayoutParams(params);
    }
}
