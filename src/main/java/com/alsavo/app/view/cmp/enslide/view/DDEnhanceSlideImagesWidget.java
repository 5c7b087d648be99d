/*
 * Shows a horizontally paging, endlessly looping image slider with an optional page indicator,
 * configured from a style object and filled from a component bean's child items. Callers must call
 * setConfig, then setParentWidth if needed, then inflate, then setData or setImages, because
 * inflate reads the style and setImages throws until the pager exists. The adapter reports
 * Integer.MAX_VALUE items and wraps every position modulo the real count, and the pager starts
 * near the middle of that range so it can scroll both ways. A self-reposting runnable advances one
 * page per interval while the view is attached. For slider styles 1 and 4, scroll and layout
 * listeners shrink the side pages so the centred page stands out.
 */
package com.alsavo.app.view.cmp.enslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.app.view.cmp.enslide.R;
import com.alsavo.app.view.cmp.enslide.style.DDCmpEnhanceSlideStyle;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.adapter.CmpRVAdapter;
import com.alsavo.baseui.recycleviewpager.DDRecyclerViewPager;
import com.alsavo.baseui.recycleviewpager.RecyclerItemAnimator;
import com.alsavo.baseui.widget.DDCursorLayout;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class DDEnhanceSlideImagesWidget extends FrameLayout implements DDRecyclerViewPager.OnPageChangeListener,
        IOutlineView {
    public static final String TAG = "DDEnhanceSlideImagesWidget";
    /**
     * Stays null until setUpSliderIndexLocation runs with the index visible; setUpSliderIndex
     * passes it through String.valueOf, so a null here becomes the text "null".
     */
    public String mSliderIndexLocation;
    private DDViewContext mDDViewContext;
    private DDViewGroup mDDViewGroup;
    private List<DDComponentBean> mComponentItems;
    private DDComponentBean mComponentBean;
    private DDCmpEnhanceSlideStyle mStyle;
    private DDRecyclerViewPager mViewPager;
    private CmpRVAdapter<DDComponentBean> mAdapter;
    /**
     * Interval in milliseconds. It defaults to 3000 until setConfig replaces it, and a value of 0
     * or less means the slider never auto-advances.
     */
    private int mAutoSwitchTime = 3000;
    private int mCount;
    protected int mLayoutId;
    /**
     * Width handed to each item view when it is created. initViews reduces it by the slider's left
     * and right margins, so it must be set before inflate.
     */
    private int mParentWidth;
    private DDCursorLayout cursorPointLL;
    private Context mContext;
    private DDViewOutlineHelper outlineHelper;
    /**
     * Moves one page forward and re-posts itself, so it keeps running until removeCallbacks is
     * called in prepareLoop, startPlayBanner or stopPlayBanner.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int position = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(++position);
            postDelayed(this, mAutoSwitchTime);
        }
    };

    public DDEnhanceSlideImagesWidget(Context context) {
        super(context);
        this.mContext = context;
    }

    public DDEnhanceSlideImagesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setParentWidth(int parentWidth) {
        DDLog.d(TAG, "setParentWidth : " + parentWidth);
        this.mParentWidth = parentWidth;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    /**
     * Must run before inflate, since specifyLayoutId, initViews and setupViewPager all read
     * mStyle.
     */
    public void setConfig(DDViewContext vContext, DDViewGroup vGroup, DDCmpEnhanceSlideStyle style) {
        mDDViewContext = vContext;
        mDDViewGroup = vGroup;
        mStyle = style;
        // sliderRollTime is in seconds; for example 3 becomes 3000 ms. When rolling is off the
        // time is 0, which disables the loop runnable.
        mAutoSwitchTime = style.sliderIsRoll ? style.sliderRollTime * 1000 : 0;
    }

    public void setData(DDComponentBean data) {
        mComponentBean = data;
        mComponentItems = mComponentBean.cmpItems;
        // With an empty item list the adapter and any running loop keep their previous state.
        if (mComponentItems.size() > 0) {
            setImages(mComponentItems);
        }
    }

    /**
     * Order matters: the indicator is configured for the new count first, then the adapter data is
     * replaced, then the loop restarts from the middle position.
     */
    public void setImages(List<DDComponentBean> images) {
        mCount = images.size();
        DDLog.d(TAG, "setImages ,mCount : " + mCount);
        if (mViewPager == null) {
            throw new RuntimeException("invoke inflate() to finish initialize at first");
        }
        setUpSliderIndex();
        mAdapter.replaceData(images);
        prepareLoop();
    }

    public void inflate() {
        // specifyLayoutId overwrites any value from setLayoutId for slider styles 0 to 5; only
        // other styles keep the layout chosen by the caller.
        specifyLayoutId();
        inflate(getContext(), mLayoutId, this);
        initViews();
    }

    private void initViews() {
        if (this instanceof IOutlineView) {
            // The outline helper gets the item border and corner with no shadow; dispatchDraw then
            // uses it on every draw.
            initOutLineHelper(mStyle.getItemBorder(), mStyle.getCorner(), null, this);
        }
        setBackground(mStyle.getClipDrawable(this, mStyle.getItemBorder(), mStyle.getCorner(), null));
        DDMargins margin = mStyle.getSliderMargin();
        if (margin != null) {
            // For example, a parent width of 1080 with 20 px left and right margins leaves 1040
            // for the items.
            mParentWidth = mParentWidth - margin.getLeft() - margin.getRight();
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            // Before the view is attached it may have no layout params, so a MATCH_PARENT by
            // WRAP_CONTENT set is made to carry the margins.
            if (layoutParams == null) {
                layoutParams = new MarginLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            layoutParams.setMargins(margin.getLeft(), margin.getTop(), margin.getRight(), margin.getBottom());
            setLayoutParams(layoutParams);
        }

        DDMargins padding = mStyle.getSliderPadding();
        if (padding != null) {
            setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
        }

        setupViewPager();
        // The indicator is looked up only after inflation; setUpSliderIndex and onPageChange
        // depend on this field being set.
        cursorPointLL = (DDCursorLayout) findViewById(R.id.cursor_point_ll);
    }

    @Override
    public void initOutLineHelper(DDBorder b, DDCorner c, DDShadow s, View view) {
        if (outlineHelper == null) {
            outlineHelper = new DDViewOutlineHelper();
        }
        outlineHelper.initialize(b, c, s, view);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs before super.dispatchDraw so the outline is applied before the children are drawn.
        if (outlineHelper != null) {
            outlineHelper.outline(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void setUpSliderIndex() {
        // No indicator is set up for zero or one image, since there is nothing to page between.
        if (mCount <= 1) {
            return;
        }
        setUpSliderIndexLocation();
        // Colours missing from the style fall back to white for normal dots, black for the current
        // dot and a transparent background.
        cursorPointLL.pageCount(mCount).visiable(mStyle.indexIsVisiable).location(String.valueOf(mSliderIndexLocation))
                .cursorStyle(mStyle.sliderIndexContent).margin(mStyle.getIndexMargin())
                .padding(mStyle.getIndexPadding()).cursorSize(mStyle.getSliderIndexSize())
                .cursorSpace(mStyle.getIndexSpace())
                .cursorNorColor(mStyle.sliderNorColor != null ? mStyle.sliderNorColor.getColor() : Color.WHITE)
                .cursorCurColor(mStyle.sliderCurColor != null ? mStyle.sliderCurColor.getColor() : Color.BLACK)
                .bgColor(mStyle.sliderIndexBgColor != null ? mStyle.sliderIndexBgColor.getColor() : Color.TRANSPARENT)
                .init(mStyle.hashCode());
    }

    public void setUpSliderIndexLocation() {
        if (!mStyle.indexIsVisiable) {
            return;
        }
        DDLog.d(TAG, "setUpSliderIndexLocation() sliderIndexLocation : " + mStyle.sliderIndexLocation);
        // Codes 0, 1 and 2 map to left, center and right. Any other code falls back to left and
        // shows a toast that includes the bad value.
        switch (mStyle.sliderIndexLocation) {
            case 0:
                mSliderIndexLocation = "left";
                break;
            case 1:
                mSliderIndexLocation = "center";
                break;
            case 2:
                mSliderIndexLocation = "right";
                break;
            default:
                mSliderIndexLocation = "left";
                DDToast.showToast("DDEnhanceSlideImagesWidget, setUpSliderIndexLocation()---"
                        + mContext.getString(R.string.alsavo_string_498) + "(sliderIndexLocation):"
                        + mStyle.sliderIndexLocation);
                break;
        }
    }

    private void prepareLoop() {
        // Clears any pending advance first, so repeated setImages calls never leave two loops
        // running.
        removeCallbacks(mLoopRunnable);
        if (mCount == 0) {
            return;
        } else if (mCount == 1) {
            // A single image gets no loop; calling onPageChange(0) hides the indicator because the
            // count is not above one.
            onPageChange(0);
            return;
        }
        // start in the middle of the virtual item range, aligned to the first real item
        int initPos = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mCount;
        mViewPager.initCurrentItem(initPos);
        if (mAutoSwitchTime > 0) {
            postDelayed(mLoopRunnable, mAutoSwitchTime);
        }
    }

    private void setupViewPager() {
        mViewPager = (DDRecyclerViewPager) findViewById(R.id.viewpager);
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mViewPager.setOnPageChangeListener(this);
        // The anonymous subclass supplies convert. It wraps the position again when there is more
        // than one item and reads the bean straight from mComponentBean.cmpItems.
        mAdapter = new MyAdapter(getContext()) {
            @Override
            public void convert(DDRViewHolder holder, DDComponentBean itemData, int pos) {
                if (mCount > 1) {
                    pos = pos % mCount;
                }
                if (mComponentItems != null && mComponentItems.size() > 0) {
                    holder.getDDViewCmp().setData(pos, mComponentBean.cmpItems.get(pos));
                }
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Styles 1 and 4 get the scaling listeners; styles 2 and 5 only get a fixed size and the
        // item animator.
        if (mStyle.sliderStyle == 1 || mStyle.sliderStyle == 4) {
            mViewPager.setHasFixedSize(true);
            mViewPager.setItemAnimator(new RecyclerItemAnimator());
            mViewPager.addOnScrollListener(mOnScrollListener);
            mViewPager.addOnLayoutChangeListener(mOnLayoutChangeListener);
        } else if (mStyle.sliderStyle == 2 || mStyle.sliderStyle == 5) {
            mViewPager.setHasFixedSize(true);
            mViewPager.setItemAnimator(new RecyclerItemAnimator());
        }
    }

    private void specifyLayoutId() {
        // Styles 0 and 3, 1 and 4, and 2 and 5 share the same layout, so the styles in each pair
        // differ only in how setupViewPager configures the pager.
        switch (mStyle.sliderStyle) {
            case 0:
                mLayoutId = R.layout.dd_widget_new_slide_enhance_images;
                break;
            case 1:
                mLayoutId = R.layout.dd_widget_new_slide_enhance_fling;
                break;
            case 2:
                mLayoutId = R.layout.dd_widget_new_slide_enhance_gallery;
                break;
            case 3:
                mLayoutId = R.layout.dd_widget_new_slide_enhance_images;
                break;
            case 4:
                mLayoutId = R.layout.dd_widget_new_slide_enhance_fling;
                break;
            case 5:
                mLayoutId = R.layout.dd_widget_new_slide_enhance_gallery;
                break;
            default:
                return;
        }
    }

    @Override
    public void onPageChange(int currentItem) {
        // The indicator shows only when there are several items, it is marked visible, and its
        // content is neither empty nor the literal "NULL". Otherwise it is hidden.
        if (mCount > 1 && mStyle.indexIsVisiable && !TextUtils.isEmpty(mStyle.sliderIndexContent)
                && !TextUtils.equals("NULL", mStyle.sliderIndexContent)) {
            // Turns the virtual position into a real index; for example, 1073741821 with 4 items
            // selects dot 1.
            int index = currentItem % mCount;
            cursorPointLL.setVisibility(View.VISIBLE);
            cursorPointLL.onIndicatorSelected(index);
        } else {
            cursorPointLL.setVisibility(View.GONE);
        }
    }

    void startPlayBanner() {
        removeCallbacks(mLoopRunnable);
        // The loop restarts only when an interval is set, there is more than one item and inflate
        // has run.
        if (mAutoSwitchTime > 0 && mCount > 1 && mViewPager != null) {
            postDelayed(mLoopRunnable, mAutoSwitchTime);
        }
        // Adds the scaling listeners back for styles 1 and 4 after stopPlayBanner removed them on
        // detach.
        if (mStyle != null && (mStyle.sliderStyle == 1 || mStyle.sliderStyle == 4) && mViewPager != null
                && mOnScrollListener != null && mOnLayoutChangeListener != null) {
            mViewPager.addOnScrollListener(mOnScrollListener);
            mViewPager.addOnLayoutChangeListener(mOnLayoutChangeListener);
        }
    }

    void stopPlayBanner() {
        removeCallbacks(mLoopRunnable);
        if (mViewPager != null && mOnScrollListener != null && mOnLayoutChangeListener != null) {
            mViewPager.removeOnScrollListener(mOnScrollListener);
            mViewPager.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching and detaching pair startPlayBanner with stopPlayBanner, so the loop runnable
        // is never left pending while the view is off screen.
        startPlayBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayBanner();
    }

    abstract class MyAdapter extends CmpRVAdapter<DDComponentBean> {
        MyAdapter(Context context) {
            super(context, new OnCreateViewHolderCallback() {
                @Override
                public DDViewCmp onCreateViewHolder() {
                    // Each item view receives mParentWidth as it is when the holder is created, so
                    // later width changes do not resize existing items.
                    return new DDCmpEnhanceSlideItem(mDDViewContext, mDDViewGroup, mStyle, mParentWidth);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Both the view type and the binding use the wrapped position, so the base adapter
            // only ever sees indexes inside the real list.
            return super.getItemViewType(getSafePosition(position));
        }

        @Override
        public void onBindViewHolder(DDRViewHolder holder, int position) {
            super.onBindViewHolder(holder, getSafePosition(position));
        }

        int getSafePosition(int position) {
            return position % mCount;
        }

        @Override
        public int getItemCount() {
            // Zero or one item is shown as is, without looping. Two or more report
            // Integer.MAX_VALUE so the list can scroll almost endlessly in either direction.
            return mCount <= 1 ? mCount : Integer.MAX_VALUE;
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int childCount = recyclerView.getChildCount();
            int itemWidth = recyclerView.getChildAt(0).getWidth();
            // The gap each side of a centred child; a child's left edge equals this value when it
            // sits exactly in the middle.
            int padding = (recyclerView.getWidth() - itemWidth) >> 1;
            for (int i = 0; i < childCount; i++) {
                View v = recyclerView.getChildAt(i);
                final float factor = 0.1f;
                float rate = 0;
                // A child at or left of centre shrinks toward its right edge: scale 1 - 0.1 ×
                // rate, with rate capped at 1. For example, width 1080 with items 900 wide gives
                // padding 90; a child with left -360 has rate 0.5 and scale 0.95.
                if (v.getLeft() <= padding) {
                    if (v.getLeft() >= padding - v.getWidth()) {
                        rate = (padding - v.getLeft()) * 1f / v.getWidth();
                    } else {
                        rate = 1;
                    }
                    v.setPivotX(v.getWidth());
                    v.setScaleY(1 - factor * rate);
                    v.setScaleX(1 - factor * rate);
                } else {
                    // A child right of centre grows from 0.9 toward 1 about its left edge as it
                    // nears the centre. A child starting beyond width - padding keeps rate 0 and
                    // scale 0.9.
                    if (v.getLeft() <= recyclerView.getWidth() - padding) {
                        rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                    }
                    v.setPivotX(0);
                    v.setScaleY(0.9f + factor * rate);
                    v.setScaleX(0.9f + factor * rate);
                }
            }
        }
    };

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            DDLog.d(TAG, "onLayoutChange() : " + mViewPager.getChildCount());
            // Sets the resting scales after layout, before any scroll event has run. With fewer
            // than three children only the neighbour of the current page is shrunk to 0.9.
            if (mViewPager.getChildCount() < 3) {
                if (mViewPager.getChildAt(1) != null) {
                    if (mViewPager.getCurrentItem() == 0) {
                        View v1 = mViewPager.getChildAt(1);
                        v1.setScaleY(0.9f);
                        v1.setScaleX(0.9f);
                    } else {
                        View v1 = mViewPager.getChildAt(0);
                        v1.setScaleY(0.9f);
                        v1.setScaleX(0.9f);
                    }
                }
            } else {
                // With three or more children the first and third are shrunk to 0.9 about their
                // inner edges and the middle is shown at full size, matching what onScrolled gives
                // at rest.
                if (mViewPager.getChildAt(0) != null) {
                    View v0 = mViewPager.getChildAt(0);
                    v0.setPivotX(v0.getWidth());
                    v0.setScaleY(0.9f);
                    v0.setScaleX(0.9f);
                }
                if (mViewPager.getChildAt(1) != null) {
                    View v1 = mViewPager.getChildAt(1);
                    v1.setScaleY(1f);
                    v1.setScaleX(1f);
                }
                if (mViewPager.getChildAt(2) != null) {
                    View v2 = mViewPager.getChildAt(2);
                    v2.setPivotX(0);
                    v2.setScaleY(0.9f);
                    v2.setScaleX(0.9f);
                }
            }
        }
    };

}
