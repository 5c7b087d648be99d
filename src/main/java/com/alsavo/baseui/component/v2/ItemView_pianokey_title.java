/*
 * Builds one selectable title cell as a plain holder view rather than a component. The constructor
 * inflates the layout, injects its views, reads normal and selected colors for text and background
 * from the list config, and sizes the root. Clicks on the root go to an OnTitleCheck listener,
 * while the owner decides selection and calls setSelected to swap the colors.
 */
package com.alsavo.baseui.component.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.config.DDText;

/**
 * 钢琴列表，每个条目布局
 * 点击有效
 */
public class ItemView_pianokey_title {
    public View holder;
    private int titleNorColor;
    private int titlePreColor;
    private int itemPreColor;
    private int itemNorColor;
    private OnTitleCheck titleCheckListener;

    @InjectByName
    public DDTextView tv_title;

    @InjectByName
    private DDListDividerView item_divider_horizontal;

    @InjectByName
    private DDItemRootView item_root;

    public ItemView_pianokey_title(Context context, DDModule module, DDListConfig config, int width, int height) {
        holder = DDUIApplication.getView(context, R.layout.cmp_item_pianokey_1);
        Injection.init2(this, holder);

        DDText ddText = config.title;

        // config.title, its textColor and textSelectedColor, and itemNorBg and itemPreBg are all
        // dereferenced here, so each must be non-null.
        titleNorColor = ddText.textColor.getColor();
        titlePreColor = ddText.textSelectedColor.getColor();

        itemNorColor = config.itemNorBg.getColor();
        itemPreColor = config.itemPreBg.getColor();

        item_root.setBackgroundColor(itemNorColor);
        tv_title.init(ddText);
        tv_title.setGravity(Gravity.CENTER);
        if (item_divider_horizontal != null) {
            item_divider_horizontal.initHorizontalLineByBg(config.divider);
        }
        if (item_root != null) {
            // The cast requires item_root to sit inside a LinearLayout; the given width and height
            // replace whatever the layout file declares.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_root.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.CENTER;
            item_root.setLayoutParams(layoutParams);
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it can be set after construction;
                    // with none set, clicks do nothing. It receives the clicked root view.
                    if(titleCheckListener != null) {
                        titleCheckListener.onCheck(view);
                    }
                }
            });
        }
    }

    /**
     * 设置是否选中
     *
     * @param selected 选中时改变颜色
     */
    public void setSelected(boolean selected) {
        // Both branches set the selected state, the text color and the background, so either call
        // fully resets a reused cell.
        if (selected) {
            item_root.setSelected(true);
            tv_title.setTextColor(titlePreColor);
            item_root.setBackgroundColor(itemPreColor);
        } else {
            item_root.setSelected(false);
            tv_title.setTextColor(titleNorColor);
            item_root.setBackgroundColor(itemNorColor);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setDividerVisible(int visible) {
        item_divider_horizontal.setVisibility(visible);
    }

    public void setTitle(String title) {
        // A null or empty title hides the text with INVISIBLE, keeping its space, and leaves the
        // previous text in place.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置item点击监听，点击可以实现钢琴挡的点击效果
     */
    public void setOnTitleCheck(OnTitleCheck on) {
        titleCheckListener = on;
    }

    public interface OnTitleCheck {
        public void onCheck(View child);
    }
}
