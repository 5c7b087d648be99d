/*
 * Renders one row of a vertical tab column as a FrameLayout holding either a text or an image
 * view, plus an optional line or rectangle indicator, all styled from a DDConfigCmpLeftFilterNode.
 * setConfig must run first: it stores the config, picks the content view and indicator from the
 * config's style strings, and attaches them. setTabData then fills the content from a
 * DDOptionsBean, and setTabSelected switches background, indicator visibility and text style
 * together. The nested views are inner classes, so they read the enclosing tab's mConfig directly
 * and can only be built after it is set.
 */
package com.alsavo.view.page.list.vertical_filter_node;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.bean.DDOptionsBean;

class DDColumnTab extends FrameLayout {

    /**
     * Set only by setConfig; every other method and the inner view constructors read it, so it
     * must be non-null before they run.
     */
    private DDConfigCmpLeftFilterNode mConfig;
    private View mStyleView;
    private Indicator mIndicator;
    /**
     * Stays null when columnCursorType is neither "line" nor "rect", which is why setTabSelected
     * checks it before use.
     */
    private TabView mTabView;

    public DDColumnTab(@NonNull final Context context) {
        super(context);
    }

    public void setConfig(final DDConfigCmpLeftFilterNode config) {
        mConfig = config;
        // Only the exact strings "text" and "image" are accepted; any other value, including null,
        // throws before anything is attached to the tab.
        if ("text".equals(config.columnItemStyle)) {
            mTabView = new TextTab(getContext());
            mStyleView = (View) mTabView;
        } else if ("image".equals(config.columnItemStyle)) {
            mTabView = new ImageTab(getContext());
            mStyleView = (View) mTabView;
        } else {
            throw new IllegalArgumentException("can't handle columnItemStyle = " + config.columnItemStyle);
        }
        // The indicator constructors attach themselves to this tab, so they run before
        // addView(mStyleView); the content view is added later and is drawn above the indicator.
        if (isLineIndicator()) {
            mIndicator = new Line(getContext());
        } else if (isRectIndicator()) {
            mIndicator = new RectBg(getContext());
        }
        addView(mStyleView);
    }

    private boolean isRectIndicator() {
        return "rect".equals(mConfig.columnCursorType);
    }

    private boolean isLineIndicator() {
        return "line".equals(mConfig.columnCursorType);
    }

    void setTabData(DDOptionsBean data) {
        mTabView.setTabData(data);
    }

    void setTabSelected(boolean tabSelected) {
        // Unset colors come back as 0 from the config getters, which gives a fully transparent
        // background.
        setBackgroundColor(
                tabSelected ? mConfig.getColumnItemPreBg()
                        : mConfig.getColumnItemNorBg()
        );
        if (mIndicator != null) {
            mIndicator.onSelected(tabSelected);
        }
        mTabView.onSelected(tabSelected);
    }

    interface Selectable {
        void onSelected(boolean selected);
    }

    interface TabView extends Selectable {
        void setTabData(DDOptionsBean data);
    }

    interface Indicator extends Selectable {

    }

    class TextTab extends TextView implements TabView {

        public TextTab(final Context context) {
            super(context);
            // -2 is WRAP_CONTENT for both sides, so the text is sized to its content and centered
            // in the tab.
            FrameLayout.LayoutParams layoutParams = new LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.CENTER;
            setLayoutParams(layoutParams);
        }

        @Override
        public void onSelected(final boolean selected) {
            // The int sizes go to setTextSize(float), which reads them as scaled pixels; an unset
            // size is 0.
            setTextSize(selected ? mConfig.column_item_text_pre_size : mConfig.column_item_text_nor_size);
            setTextColor(selected ? mConfig.getColumnTextPreColor() : mConfig.getColumnTextNorColor());
        }

        @Override
        public void setTabData(DDOptionsBean data) {
            setText(data.name);
        }
    }

    class ImageTab extends ImageView implements TabView {

        public ImageTab(final Context context) {
            super(context);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(
                    mConfig.getColumnItemImageWidth(),
                    mConfig.getColumnItemImageHeight()
            );
            layoutParams.gravity = Gravity.CENTER;
            setLayoutParams(layoutParams);
        }

        @Override
        public void onSelected(final boolean selected) {

        }

        @Override
        public void setTabData(DDOptionsBean data) {
            // A null or empty image string is skipped, leaving whatever image the view already
            // shows.
            if (!TextUtils.isEmpty(data.image)) {
                DDImageLoader.loadImage(getContext(), data.image, this);
            }
        }
    }

    class Line extends View implements Indicator {
        public Line(final Context context) {
            super(context);
            // Starts hidden; onSelected makes it visible only while this tab is the selected one.
            setVisibility(View.GONE);
            setBackgroundColor(mConfig.getColumnCursorColor());

            FrameLayout.LayoutParams layoutParams = new LayoutParams(
                    mConfig.getColumnCursorWidth(),
                    mConfig.getColumnCursorHeight()
            );
            // Only "bottom", "left" and "right" set a gravity; any other value keeps the
            // FrameLayout default, which places the bar at the top-left.
            if ("bottom".equals(mConfig.columnCursorPosition)) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            } else if ("left".equals(mConfig.columnCursorPosition)) {
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else if ("right".equals(mConfig.columnCursorPosition)) {
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            // View has no addView, so this call resolves to the enclosing DDColumnTab and attaches
            // the bar to it with the computed size and gravity.
            addView(this, layoutParams);
        }

        @Override
        public void onSelected(final boolean selected) {
            setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    class RectBg extends View implements Indicator {

        public RectBg(final Context context) {
            super(context);
            setVisibility(View.GONE);
            setBackgroundColor(mConfig.getColumnCursorColor());

            FrameLayout.LayoutParams layoutParams = new LayoutParams(
                    mConfig.getColumnCursorWidth(),
                    mConfig.getColumnCursorHeight()
            );
            // Centered with the cursor width and height, and added before the content view, so it
            // acts as a colored block behind the text or image.
            layoutParams.gravity = Gravity.CENTER;
            addView(this, layoutParams);
        }

        @Override
        public void onSelected(final boolean selected) {
            setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }


}
