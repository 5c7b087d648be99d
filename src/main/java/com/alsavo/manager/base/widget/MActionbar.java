/*
 * A custom action bar: a vertically centred LinearLayout holding one RelativeLayout with three
 * LinearLayout slots. The centre slot spans the full width and holds the title. The left slot,
 * pinned to the left edge, holds a single view with id LEFT_VIEW_ID. The right slot, pinned to the
 * right edge, holds menu views keyed by caller-given ids. Because the centre slot lies under both
 * sides, update pads it by the side widths to keep the title clear of them. Clicks on left and
 * menu views go to the one OnMenuClickListener with the view's id. On API 19 and above the status
 * bar height is added as top padding and to the bar's height.
 */
package com.alsavo.manager.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ActionBar
 * API 19及以上支持沉浸式
 */
public class MActionbar extends LinearLayout {
    /**
     * Used as a view tag, not an id, so setTitleColor and setTitleTextSize can find the default
     * title with findViewWithTag.
     */
    public static final int ACTIONBAR_TITLE = 300;
    private static final int ACTION_WIDTH_DEFAULT = 45;
    /**
     * Id forced onto whichever view sits in the left slot, so setLeftView can find and replace it;
     * also passed as mid to the listener.
     */
    @IdRes
    public static final int LEFT_VIEW_ID = 200;
    private static final int BAR_HEIGHT_DEFAULT = 45;

    /**
     * Height in pixels without the status bar; the constructor replaces the default with 45 dp
     * scaled by density.
     */
    private int barHeight = BAR_HEIGHT_DEFAULT;
    private float density;//屏幕密度
    private LinearLayout layout_left;
    private LinearLayout layout_center;
    private LinearLayout layout_right;
    private TextView mTvTitle;
    private OnMenuClickListener menuClickListener;
    private int titleColor = Color.BLACK;
    private int titleGravity = Gravity.CENTER;
    private float titleTextSize = 19;
    /**
     * Field initialisers run before the constructor body sets density, so this starts at 0; the
     * real value comes from the runnables posted by setTitle and setTitleView.
     */
    protected int actionWidth = toDip(50);
    private Context mContext;

    public MActionbar(Context context) {
        this(context, null);
    }

    public MActionbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        density = mContext.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);

        // For example, density 3 gives 45 * 3 = 135 px.
        barHeight = (int) (BAR_HEIGHT_DEFAULT * density);
        layout_left = new LinearLayout(context);
        layout_right = new LinearLayout(context);
        layout_center = new LinearLayout(context);

        android.widget.RelativeLayout layout = new android.widget.RelativeLayout(context);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout_left.setLayoutParams(llp);
        layout_left.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout_right.setLayoutParams(rlp);
        layout_right.setOrientation(LinearLayout.HORIZONTAL);
        layout_right.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams cLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        cLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_center.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
        layout_center.setLayoutParams(cLp);


        // The centre slot is added first, so the left and right slots lie above it and get touches
        // first where they overlap.
        layout.addView(layout_center);
        layout.addView(layout_left);
        layout.addView(layout_right);
        setActionBarHeight(barHeight);
        addView(layout);
    }

    /**
     * 设置高度
     */
    private void setActionBarHeight(int height) {
        barHeight = height;
        // On API 19 and above, for example a 135 px bar with a 72 px status bar gets 72 px top
        // padding and a total height of 207 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int statusBarHeight = getStatusBarHeight(mContext);
            height += statusBarHeight;
            setPadding(0, statusBarHeight, 0, 0);
        }

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }


    public int getStatusBarHeight(Context c) {
        Class<?> clazz;
        int result = 0;
        try {

            // The status bar dimension id is read by reflection; any failure is caught and yields
            // 0, so the bar then gets no extra top padding.
            clazz = Class.forName("com.android.internal.R$dimen");
            Object instance = clazz.newInstance();
            int resId = Integer.parseInt(clazz.getField("status_bar_height").get(instance).toString());
            result = c.getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 获取ActionBar高度
     */
    public int getBarHeight() {
        // The status bar height is looked up again on every call rather than cached.
        int height = barHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height += getStatusBarHeight(mContext);
        }
        return height;
    }

    /**
     * Truncates, e.g. density 2.75 and 50 give 137.
     */
    private int toDip(int data) {
        return (int) (density * data);
    }


    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * 设置中间标题 若当前有标题,则去掉上次的
     */
    public TextView setTitle(String title) {
        if (mTvTitle == null) {
            mTvTitle = new TextView(mContext);
            mTvTitle.setTag(ACTIONBAR_TITLE);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTvTitle.setLayoutParams(lp);
            mTvTitle.setSingleLine();
            mTvTitle.setIncludeFontPadding(false);
            mTvTitle.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
            mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            mTvTitle.setTextColor(titleColor);
            layout_center.addView(mTvTitle);
        }

        mTvTitle.setText(title);
        // 设置居中的位置
        post(new Runnable() {

            @Override
            public void run() {
                actionWidth = layout_left.getWidth() + toDip(5);
                update();
            }
        });

        return mTvTitle;
    }

    /**
     * 自定义添加一个TitleView
     */
    public View setTitleView(View titleView) {
        layout_center.removeAllViews();
        // Keeps mTvTitle only when the same view is passed back; otherwise the next setTitle
        // builds a new TextView.
        if (titleView != mTvTitle) {
            mTvTitle = null;
        }
        layout_center.addView(titleView);

        post(new Runnable() {
            @Override
            public void run() {
                actionWidth = layout_left.getWidth() + toDip(5);//预留5个dp
                update();
            }
        });
        return titleView;
    }

    /**
     * 修改title的颜色
     */
    public void setTitleColor(@ColorInt int Color) {
        titleColor = Color;
        // Only a view carrying the title tag is recoloured, so a custom title view without it
        // keeps its colour; the stored colour applies to titles created later.
        View view = layout_center.findViewWithTag(ACTIONBAR_TITLE);
        if (view != null
                && view instanceof TextView) {
            ((TextView) view).setTextColor(Color);
        }
    }

    /**
     * 修改title的文字大小
     */
    public void setTitleTextSize(int textSize) {
        titleTextSize = textSize;
        View view = layout_center.findViewWithTag(ACTIONBAR_TITLE);
        if (view != null
                && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * 检测是否超出间距
     */
    private void update() {
        int actionWidth = this.actionWidth;
        int rightWidth = layout_right.getWidth();

        // titleGravity is initialised to CENTER and never reassigned in this class, so the CENTER
        // branch is the one taken.
        switch (titleGravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                actionWidth = (actionWidth == 0 ? this.actionWidth : actionWidth);
                layout_center.setPadding(actionWidth, 0, rightWidth, 0);
                break;

            case Gravity.CENTER:
                // Both sides get the larger width so the title stays centred, e.g. left 140 and
                // right 270 give 270 px padding on each side.
                actionWidth = actionWidth > rightWidth ? actionWidth : rightWidth;
                actionWidth = (actionWidth == 0 ? this.actionWidth : actionWidth);
                layout_center.setPadding(actionWidth, 0, actionWidth, 0);
                break;
        }
    }


    /**
     * 左边设置返回
     */
    public View setLeftImage(@DrawableRes int resId) {
        ImageView iv = new ImageView(mContext);
        // The drawable is set as background and the view is sized to 50 dp square.
        iv.setBackgroundResource(resId);
        iv.setLayoutParams(new LayoutParams(toDip(50), toDip(50)));
        return setLeftView(iv);
    }

    /**
     * 左边设置返回
     */
    public View setLeftView(View view) {
        if (view == null) {
            return null;
        }
        // The listener is attached only if it is already set, so setMenuClickListener must come
        // first for the left view to report clicks.
        if (menuClickListener != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    menuClickListener.onMenuClick(LEFT_VIEW_ID, v);
                }
            });
        }
        // Removes the previous left view, if any, so the slot only ever holds one view.
        View findView = layout_left.findViewById(LEFT_VIEW_ID);
        layout_left.removeView(findView);
        view.setId(LEFT_VIEW_ID);
        layout_left.addView(view);
        // update pads with the actionWidth last measured by setTitle or setTitleView, not with
        // this new view's width.
        update();
        return view;
    }

    /**
     * 可用于右边的view,默认高度 为ActionBar
     *
     * @param mid    menuId
     * @param resMen 图片ID
     */
    public View addMenu(int mid, int resMen) {
        // A repeated id returns the existing view and ignores resMen.
        View findView = layout_right.findViewById(mid);
        if (findView != null) {
            return findView;
        }

        ImageView iv = new ImageView(mContext);
        iv.setBackgroundResource(resMen);
        return addMenu(mid, iv);
    }

    /**
     * 可用于右边的view,默认高度 为ActionBar
     */
    public View addMenu(int mid, View view) {
        View findView = layout_right.findViewById(mid);
        if (findView != null) {
            return findView;
        }

        // The listener is checked at click time, so it may be set after the menu is added.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(mid, v);
                }
            }
        });
        view.setId(mid);
        // Every view added here is forced to a 45 dp square, replacing any layout params the
        // caller set.
        view.setLayoutParams(new LayoutParams(toDip(ACTION_WIDTH_DEFAULT), toDip(ACTION_WIDTH_DEFAULT)));

        //移除父容器
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        layout_right.addView(view);
        update();
        return view;
    }

    /**
     * 自定义的右边view,默认高度 为ActionBar
     */
    public View addCustomerMenu(int mid, View view) {
        // Unlike addMenu, this keeps the caller's layout params and does not detach the view from
        // an existing parent.
        View findView = layout_right.findViewById(mid);
        if (findView != null) {
            return findView;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(mid, v);
                }
            }
        });
        view.setId(mid);
        layout_right.addView(view);
        update();
        return view;
    }

    /**
     * 移除按钮
     */
    public void removeMenu(int mid) {
        View findView = layout_right.findViewById(mid);
        if (findView == null) {
            return;
        }
        // Padding is recalculated because the right slot is now narrower.
        layout_right.removeView(findView);
        update();
    }

    /**
     * 设置button是否可以点击
     */
    public void enableMenu(int mid, boolean enable) {
        // An unknown id is ignored silently.
        View findView = layout_right.findViewById(mid);
        if (findView == null) {
            return;
        }
        findView.setEnabled(enable);
    }

    /**
     * Single callback for the left view (mid equals LEFT_VIEW_ID) and all right-side menus (mid is
     * the id they were added with).
     */
    public interface OnMenuClickListener {
        /**
         * 按钮的点击事件
         *
         * @param mid  menuId
         * @param view view
         */
        void onMenuClick(int mid, View view);
    }
}
