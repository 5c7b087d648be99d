/*
 * Shows a looping image carousel inside a FrameLayout, with an optional title strip and a page
 * indicator. Callers set the width, pass the style to setSlideConfig, call inflate() to build the
 * views, then pass items to setData or setImages. The pager adapter reports a very large item
 * count when there are several items and maps each position back by modulo. A posted runnable
 * advances one page per interval while the view is attached. Each page change updates the
 * indicator and the title. The order is required: getParentWidth throws before a width is set, and
 * setImages throws before inflate().
 */
package com.alsavo.app.view.cmp.slide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alsavo.app.view.cmp.slide.R;
import com.alsavo.app.view.cmp.slide.style.DDCmpSliderStyle;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.adapter.CmpRVAdapter;
import com.alsavo.baseui.recycleviewpager.DDRecyclerViewPager;
import com.alsavo.baseui.widget.DDCursorLayout;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.List;

/**
 * Acts as the pager's page-change listener so it can update the indicator and title, and
 * implements IOutlineView so dispatchDraw can hand the canvas to the outline helper.
 */
public class SlideImagesWidget extends FrameLayout implements DDRecyclerViewPager.OnPageChangeListener, IOutlineView {

    public static final String TAG = "com.alsavo.app.view.cmp.slide.view.SlideImagesWidget";
    /**
     * Text form of the index location ("left", "center" or "right"), filled by
     * setUpSliderIndexLocation and passed to the cursor layout.
     */
    public String mSliderIndexLocation;
    /**
     * These codes are compared with integer fields of the slider style; title location codes are
     * only applied when the style is SLIDER_INDEX_STYLE_1.
     */
    protected static final int SLIDER_TITLE_LOCATION_TOP = 0;
    protected static final int SLIDER_TITLE_LOCATION_CENTER = 1;
    protected static final int SLIDER_TITLE_LOCATION_BOTTOM = 2;
    protected static final int SLIDER_TITLE_ALIGNMENT_LEFT = 0;
    protected static final int SLIDER_TITLE_ALIGNMENT_CENTER = 1;
    protected static final int SLIDER_TITLE_ALIGNMENT_RIGHT = 2;
    protected static final int SLIDER_INDEX_LOCATION_LEFT = 0;
    protected static final int SLIDER_INDEX_LOCATION_CENTER = 1;
    protected static final int SLIDER_INDEX_LOCATION_RIGHT = 2;
    /**
     * Style codes choose the layout in getLayoutIdByStyle; style 1 also enables title positioning
     * in setUpTitleLocation.
     */
    protected static final int SLIDER_INDEX_STYLE_0 = 0;
    protected static final int SLIDER_INDEX_STYLE_1 = 1;
    protected static final int SLIDER_INDEX_STYLE_2 = 2;
    protected static final int SLIDER_INDEX_STYLE_3 = 3;

    private LinearLayout slideTitleBgLayout;
    private DDCursorLayout cursorPointLL;
    private TextSwitcher mTextSwitcher;
    private int mTitleTextBgColor;
    /**
     * Zero means inflate() picks the layout from the style; a non-zero value from setLayoutId is
     * used as is.
     */
    protected int mLayoutId = 0;
    /**
     * Real number of items, set in setImages. Only counts above 1 enable looping, the indicator
     * and modulo mapping.
     */
    private int mCount;
    /**
     * Interval in milliseconds between automatic page turns; setSlideConfig replaces the default,
     * and 0 turns auto-play off.
     */
    private int mAutoSwitchTime = 3000;
    private CmpRVAdapter<DDComponentBean> mAdapter;
    private DDRecyclerViewPager mViewPager;
    private List<DDComponentBean> componentItems;
    private DDComponentBean componentBean;
    /**
     * After setSlideConfig, mParentWidth holds the width minus the horizontal slider margins, and
     * mParentHeight holds that width times the width-to-height scale.
     */
    private int mParentHeight, mParentWidth;
    /**
     * Background color used while the title is pressed; it stays 0 (fully transparent) when the
     * style gives none.
     */
    private int mTitleTextPreColor;
    private int mTitleTextColor;
    private Context mContext;
    private DDViewOutlineHelper outlineHelper;
    private DDCmpSliderStyle mCmpSliderStyle;
    private DDViewGroup mDDViewGroup;
    private DDViewContext mDDViewContext;

    public SlideImagesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public SlideImagesWidget(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setParentWidth(int parentWidth) {
        this.mParentWidth = parentWidth;
    }

    public void setParentHeight(int parentHeight) {
        this.mParentHeight = parentHeight;
    }

    /**
     * Requires setParentWidth with a positive value first, or getParentWidth throws. Example:
     * width 1080 with margins 20 and 20 gives 1040; a scale of 0.5 then gives a height of 520. A
     * roll time of 3 seconds becomes 3000 ms, and when rolling is off the interval is 0.
     */
    public void setSlideConfig(DDViewContext viewContext, DDViewGroup mDDViewGroup, DDCmpSliderStyle mCmpSliderStyle) {
        this.mDDViewContext = viewContext;
        this.mDDViewGroup = mDDViewGroup;
        this.mCmpSliderStyle = mCmpSliderStyle;
        this.mAutoSwitchTime = mCmpSliderStyle.sliderIsRoll ? mCmpSliderStyle.sliderRollTime * 1000 : 0;
        setParentWidth(getParentWidth() - mCmpSliderStyle.getSliderMargin().getLeft() - mCmpSliderStyle.getSliderMargin().getRight());
        setParentHeight((int) (getParentWidth() * mCmpSliderStyle.sliderWhScale));
        mTitleTextBgColor = mCmpSliderStyle.titleTextBg.getColor();
        // The pressed color and the text color keep their previous values when the style leaves
        // them null.
        if (mCmpSliderStyle.titleTextPreBg != null) {
            mTitleTextPreColor = mCmpSliderStyle.titleTextPreBg.getColor();
        }
        if (mCmpSliderStyle.titleTextColor != null) {
            mTitleTextColor = mCmpSliderStyle.titleTextColor.getColor();
        }
    }

    /**
     * Fails fast because the pager size and the derived height are both computed from this width.
     */
    private int getParentWidth() {
        if (mParentWidth <= 0) {
            throw new RuntimeException("parent's width should beyond zero");
        }

        return mParentWidth;
    }

    private int getParentHeight() {
        return mParentHeight;
    }

    /**
     * Must run after setSlideConfig, because the layout choice and initViews read the style.
     * initViews runs after addView so that findViewById can reach the inflated children.
     */
    public void inflate() {
        if (mLayoutId == 0) {
            mLayoutId = getLayoutIdByStyle();
        }

        View root = DDUIApplication.getView(getContext(), mLayoutId);
        addView(root);
        initViews();
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }


    //获取样式布局ID
    public int getLayoutIdByStyle() {
        // Starts from the style 0 layout, so an unknown style shows a toast and still returns a
        // usable layout.
        int mSliderLayoutId = R.layout.dd_widget_n_slideimages_0;
        switch (mCmpSliderStyle.style) {
            case SLIDER_INDEX_STYLE_0:
                mSliderLayoutId = R.layout.dd_widget_n_slideimages_0;
                break;
            case SLIDER_INDEX_STYLE_1:
                mSliderLayoutId = R.layout.dd_widget_n_slideimages_1;
                break;
            case SLIDER_INDEX_STYLE_2:
                mSliderLayoutId = R.layout.dd_widget_n_slideimages_2;
                break;
            case SLIDER_INDEX_STYLE_3:
                mSliderLayoutId = R.layout.dd_widget_n_slideimages_3;
                break;
            default:
                DDToast.showToast(TAG + ", " + "getLayoutIdByStyle()---" + mContext.getString(R.string.alsavo_string_498) + "(mSliderLayoutStyle) : " + mCmpSliderStyle.style);
                break;
        }
        return mSliderLayoutId;
    }

    /**
     * An empty item list skips setImages, so no indicator is set up and no loop starts.
     */
    public void setData(DDComponentBean componentBean) {
        this.componentBean = componentBean;
        componentItems = componentBean.cmpItems;
        if (componentItems.size() > 0) {
            setImages(componentItems);
        }
    }

    public void setTitleEvent() {
        if (mTextSwitcher != null && mCmpSliderStyle != null) {
            Uri eventWithTitleUri = mCmpSliderStyle.getEventWithTitleUri();
            if (eventWithTitleUri != null) {
                if (!TextUtils.equals("alsavo://none", eventWithTitleUri.toString())) {
                    mTextSwitcher.setClickable(true);
                    mTextSwitcher.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Forwards to the item view of the page shown, not to the one bound last.
                            DDRViewHolder holder = (DDRViewHolder) mViewPager.findViewHolderForAdapterPosition(mViewPager.getCurrentItem());
                            if (holder != null) {
                                ((DDSlideImageItem) holder.getDDViewCmp()).titleOnClick();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * mCount is set first because the indicator setup and the adapter's getItemCount read it. Data
     * is replaced before prepareLoop so that the initial item index targets a filled adapter.
     * Title visibility is judged from componentItems, not from the argument.
     */
    public void setImages(List<DDComponentBean> components) {
        mCount = components.size();
        if (mViewPager == null) {
            throw new RuntimeException("invoke inflate() to finish initialize at first");
        }
        setUpSliderIndex();
        mAdapter.replaceData(components);
        updateTitleVisibility();
        prepareLoop();
    }

    /**
     * Pending ticks are removed first so that repeated calls never run two loops at once.
     */
    private void prepareLoop() {
        removeCallbacks(mLoopRunnable);
        if (mCount == 0) {
            return;
        }

        // With one item the pager is not repositioned, so onPageChange(0) is called directly to
        // show its title.
        if (mCount == 1) {
            onPageChange(0);
            return;
        }

        // Picks the largest multiple of mCount not above 1073741823, far from both ends of the
        // adapter's range, so the pager can scroll either way and modulo gives item 0. Example:
        // with mCount 5 the offset is 3, the index is 1073741820, and 1073741820 % 5 is 0.
        int offset = 1073741823 % mCount;
        int index = 1073741823 - offset;
        mViewPager.initCurrentItem(index);
        if (mAutoSwitchTime > 0) {
            postDelayed(mLoopRunnable, mAutoSwitchTime);
        }
    }

    /**
     * The title is hidden only when titles are disabled or every item's title is empty. INVISIBLE
     * keeps the switcher's space in the layout.
     */
    private void updateTitleVisibility() {
        boolean hideTitle = true;
        for (int i = 0, size = componentItems.size(); i < size; i++) {
            DDComponentBean component = componentItems.get(i);
            if (mCmpSliderStyle.isTitleVisiable && !TextUtils.isEmpty(component.getItem().getTitle())) {
                hideTitle = false;
                break;
            }
        }
        if (mTextSwitcher != null) {
            mTextSwitcher.setVisibility(hideTitle ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Applies the outline, the clipped background, margins and padding from the style, then builds
     * the title and the pager. When the widget has no layout params yet, it gets match-parent
     * width and wrap-content height before the margins are set.
     */
    public void initViews() {
        slideTitleBgLayout = (LinearLayout) findViewById(R.id.slide_title_bg_layout);
        cursorPointLL = (DDCursorLayout) findViewById(R.id.cursor_point_ll);

        if (this instanceof IOutlineView) {
            initOutLineHelper(mCmpSliderStyle.getItemBorder(), mCmpSliderStyle.getCorner(), null, this);
        }
        this.setBackground(mCmpSliderStyle.getClipDrawable(this, mCmpSliderStyle.getItemBorder(), mCmpSliderStyle.getCorner(), null));

        MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
        if (params == null) {
            params = new MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        params.setMargins(mCmpSliderStyle.getSliderMargin().getLeft(), mCmpSliderStyle.getSliderMargin().getTop(), mCmpSliderStyle.getSliderMargin().getRight(), mCmpSliderStyle.getSliderMargin().getBottom());
        this.setLayoutParams(params);
        this.setPadding(mCmpSliderStyle.getSliderPadding().getLeft(), mCmpSliderStyle.getSliderPadding().getTop(), mCmpSliderStyle.getSliderPadding().getRight(), mCmpSliderStyle.getSliderPadding().getBottom());
        setupTitle();
        setupViewPager();
    }

    /**
     * 初始化轮播图 滑动圆形点
     */
    private void setUpSliderIndex() {
        // With zero or one item the indicator is not configured; onPageChange hides it in that
        // case.
        if (mCount <= 1) {
            return;
        }
        setUpSliderIndexLocation();
        // Configures the cursor layout in one chain. Missing normal, current or background colors
        // fall back to white, black and transparent, and init receives the style's hash code.
        cursorPointLL.pageCount(mCount).visiable(mCmpSliderStyle.indexIsVisiable).location(String.valueOf(mSliderIndexLocation)).cursorStyle(mCmpSliderStyle.sliderIndexContent).margin(mCmpSliderStyle.getIndexMargin()).padding(mCmpSliderStyle.getIndexPadding()).cursorSize(mCmpSliderStyle.getSliderIndexSize()).cursorSpace(mCmpSliderStyle.getIndexSpace()).cursorNorColor(mCmpSliderStyle.sliderNorColor == null ? Color.WHITE : mCmpSliderStyle.sliderNorColor.getColor()).cursorCurColor(mCmpSliderStyle.sliderCurColor == null ? Color.BLACK : mCmpSliderStyle.sliderCurColor.getColor()).bgColor(mCmpSliderStyle.sliderIndexBgColor == null ? Color.TRANSPARENT : mCmpSliderStyle.sliderIndexBgColor.getColor()).init(mCmpSliderStyle.hashCode());
    }

    /**
     * An unknown location falls back to "left" and shows a toast naming it.
     */
    public void setUpSliderIndexLocation() {
        switch (mCmpSliderStyle.sliderIndexLocation) {
            case SLIDER_INDEX_LOCATION_LEFT:
                mSliderIndexLocation = "left";
                break;
            case SLIDER_INDEX_LOCATION_CENTER:
                mSliderIndexLocation = "center";
                break;
            case SLIDER_INDEX_LOCATION_RIGHT:
                mSliderIndexLocation = "right";
                break;
            default:
                mSliderIndexLocation = "left";
                DDToast.showToast(TAG + ", " + "setUpSliderIndexLocation()---" + mContext.getString(R.string.alsavo_string_498) + "(sliderIndexLocation): " + mSliderIndexLocation);
                break;
        }
    }

    /**
     * The pager is sized to the width and height derived in setSlideConfig.
     */
    private void setupViewPager() {
        mViewPager = (DDRecyclerViewPager) findViewById(R.id.viewpager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getParentWidth(), getParentHeight());

        mViewPager.setLayoutParams(params);

        mAdapter = new MyAdapter(getContext()) {
            @Override
            public void convert(DDRViewHolder holder, DDComponentBean item, int position) {
                // onBindViewHolder may already pass a reduced position; reducing it again leaves
                // it unchanged.
                if (mCount > 1) {
                    position %= mCount;
                }
                if (componentItems != null && componentItems.size() > 0) {
                    ((DDSlideImageItem) (holder.getDDViewCmp())).setData(position, componentBean.cmpItems.get(position));
                }
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Creates the helper once and re-initializes it on every call with the latest border, corner
     * and shadow.
     */
    @Override
    public void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View v) {
        if (outlineHelper == null)
            outlineHelper = new DDViewOutlineHelper();

        outlineHelper.initialize(border, corner, shadow, v);
    }

    /**
     * The helper acts on the canvas before the children are drawn, so the children paint on top of
     * it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (outlineHelper != null)
            outlineHelper.outline(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * A title needs both the visibility flag and a positive text size. When this is false
     * mTextSwitcher stays null, and the null checks elsewhere skip all title work.
     */
    private boolean hasTitle() {
        return mCmpSliderStyle.isTitleVisiable && mCmpSliderStyle.titleTextSize > 0;
    }

    private void setupTitle() {
        DDLog.e(TAG, "hasTitle() : " + hasTitle());
        if (!hasTitle()) {
            return;
        }
        mTextSwitcher = (TextSwitcher) findViewById(R.id.title);
        // TextSwitcher calls makeView for each of its two child views, so both views share this
        // styling.
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView title = new TextView(getContext());
                title.setSingleLine(true);
                title.setTextColor(mTitleTextColor);
                title.setIncludeFontPadding(false);
                title.setTextSize(mCmpSliderStyle.titleTextSize);
                title.setEllipsize(TextUtils.TruncateAt.END);
                if (mCmpSliderStyle.titleTextIsBold) {
                    title.getPaint().setFakeBoldText(true);//加粗
                }
                if (mCmpSliderStyle.titleShadowEffect && mCmpSliderStyle.titleShadowColor != null) {
                    TextPaint paint = title.getPaint();

                    int direction = mCmpSliderStyle.titleShadowDirection;
                    float radius = mCmpSliderStyle.getTitleShadowRadius();
                    float dx = mCmpSliderStyle.getTitleHOffset();
                    float dy = mCmpSliderStyle.getTitleVOffset();
                    int shadowColor = mCmpSliderStyle.titleShadowColor.getColor();

                    // The direction sets the signs of the offsets: 0 is up-left, 1 up-right, 2
                    // down-left and 3 down-right; any other value adds no shadow. Example: dx 2,
                    // dy 3 and direction 1 give an offset of (2, -3).
                    if (direction == 0) {
                        paint.setShadowLayer(radius, -dx, -dy, shadowColor);
                    } else if (direction == 1) {
                        paint.setShadowLayer(radius, dx, -dy, shadowColor);
                    } else if (direction == 2) {
                        paint.setShadowLayer(radius, -dx, dy, shadowColor);
                    } else if (direction == 3) {
                        paint.setShadowLayer(radius, dx, dy, shadowColor);
                    }
                    SlideImagesWidget.this.invalidate();
                }
                // An unknown alignment falls back to right and shows a toast.
                switch (mCmpSliderStyle.titleTextAlignment) {
                    case SLIDER_TITLE_ALIGNMENT_LEFT:
                        title.setGravity(Gravity.LEFT | Gravity.CENTER);
                        break;
                    case SLIDER_TITLE_ALIGNMENT_CENTER:
                        title.setGravity(Gravity.CENTER);
                        break;
                    case SLIDER_TITLE_ALIGNMENT_RIGHT:
                        title.setGravity(Gravity.RIGHT | Gravity.CENTER);
                        break;
                    default:
                        title.setGravity(Gravity.RIGHT | Gravity.CENTER);
                        DDToast.showToast(TAG + ", " + "setUpTextAlignment()---" + mContext.getString(R.string.alsavo_string_498) + "(titleTextAlignment):" + mCmpSliderStyle.titleTextAlignment);
                        break;
                }
                return title;
            }
        });
        // These calls run after the factory so that the switcher's children already exist when
        // background, margins, location and click handling are applied.
        setTitleColor();
        setTitleMargin();
        setTitlePadding();
        setUpTitleLocation();
        setTitleEvent();
    }

    public void setTitlePadding() {
        if (mTextSwitcher != null) {
            mTextSwitcher.setPadding(mCmpSliderStyle.getTitlePadding().getLeft(), mCmpSliderStyle.getTitlePadding().getTop(), mCmpSliderStyle.getTitlePadding().getRight(), mCmpSliderStyle.getTitlePadding().getBottom());
        }
    }

    public void setTitleMargin() {
        if (mTextSwitcher != null) {
            // The cast expects the switcher's parent to be a LinearLayout; margins are only
            // applied when layout params already exist.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextSwitcher.getLayoutParams();
            if (params != null) {
                params.setMargins(mCmpSliderStyle.getTitleMargin().getLeft(), mCmpSliderStyle.getTitleMargin().getTop(), mCmpSliderStyle.getTitleMargin().getRight(), mCmpSliderStyle.getTitleMargin().getBottom());
                mTextSwitcher.setLayoutParams(params);
            }
        }
    }

    /**
     * Without a title, the unpressed background is transparent.
     */
    private int getTitleBackground() {
        if (!hasTitle()) {
            return Color.TRANSPARENT;
        }
        return mTitleTextBgColor;
    }

    /**
     * Builds a background with two states: pressed uses the pressed color, and every other state
     * uses the title background. The switcher ends up not clickable, so only setTitleEvent turns
     * clicks back on.
     */
    public void setTitleColor() {
        mTextSwitcher.setClickable(true);
        GradientDrawable day = new GradientDrawable();
        StateListDrawable nightSelector = new StateListDrawable();
        day.setColor(getTitleBackground());

        GradientDrawable night = new GradientDrawable();
        night.setColor(mTitleTextPreColor);// 按下时的颜色
        nightSelector.addState(new int[]{android.R.attr.state_pressed}, night);
        nightSelector.addState(new int[]{}, day);
        mTextSwitcher.setBackground(nightSelector);
        mTextSwitcher.setClickable(false);
    }

    /**
     * Only the style 1 layout moves the title strip. Without titleLocationIsEffect it is always
     * aligned to the bottom, and an unknown location also falls back to bottom with a toast.
     */
    private void setUpTitleLocation() {
        if (!mCmpSliderStyle.isTitleVisiable) {
            return;
        }
        if (mCmpSliderStyle.style == SLIDER_INDEX_STYLE_1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideTitleBgLayout.getLayoutParams();
            if (mCmpSliderStyle.titleLocationIsEffect) {
                switch (mCmpSliderStyle.sliderTitleLocation) {
                    case SLIDER_TITLE_LOCATION_TOP:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case SLIDER_TITLE_LOCATION_CENTER:
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;
                    case SLIDER_TITLE_LOCATION_BOTTOM:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    default:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        DDToast.showToast(TAG + ", " + "setUpTitleLocation()---" + mContext.getString(R.string.alsavo_string_498) + "(sliderTitleLocation):" + mCmpSliderStyle.sliderTitleLocation);
                        break;
                }
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            slideTitleBgLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears any pending tick before posting, so attaching again never doubles the speed. Nothing
     * is posted when auto-play is off, there is at most one item, or the pager is not built yet.
     */
    void startPlayBanner() {
        removeCallbacks(mLoopRunnable);
        if (mAutoSwitchTime > 0 && mCount > 1 && mViewPager != null) {
            postDelayed(mLoopRunnable, mAutoSwitchTime);
        }
    }

    void stopPlayBanner() {
        removeCallbacks(mLoopRunnable);
    }

    /**
     * Auto-play runs only while the widget is attached, and detaching removes the pending tick.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayBanner();
    }

    /**
     * The pager reports its virtual index, which is reduced to a real item. Example: with mCount
     * 5, index 1073741822 maps to item 2.
     */
    @Override
    public void onPageChange(int position) {
        if (mCount > 1) {
            position = position % mCount;
        }
        // The indicator stays visible only when it is enabled, there are several items, and its
        // content is neither empty nor "NULL"; otherwise it is set to GONE.
        if (mCmpSliderStyle.indexIsVisiable && mCount > 1 && !TextUtils.isEmpty(mCmpSliderStyle.sliderIndexContent) && !TextUtils.equals("NULL", mCmpSliderStyle.sliderIndexContent)) {
            cursorPointLL.onIndicatorSelected(position);
        } else {
            cursorPointLL.setVisibility(View.GONE);
        }

        if (componentItems == null || componentItems.isEmpty()) {
            return;
        }

        if (position > componentItems.size()) {
            return;
        }

        // The local variable shadows the componentBean field; the title comes from the view
        // context's "title" mapping for this item.
        DDComponentBean componentBean = componentItems.get(position);
        if (mTextSwitcher != null) {
            String title = mDDViewContext.getMappingValue("title", mCmpSliderStyle, componentBean.getItem());
            if (TextUtils.isEmpty(title)) {
                // An empty title replaces the state-list background with a transparent one. The
                // next non-empty title notices this and rebuilds the background and the click
                // listener.
                mTextSwitcher.setCurrentText("");
                mTextSwitcher.setBackgroundResource(android.R.color.transparent);
            } else {
                if (!(mTextSwitcher.getBackground() instanceof StateListDrawable)) {
                    setTitleColor();
                    setTitleEvent();
                }
                mTextSwitcher.setText(title);
            }
        }
    }

    /**
     * Left abstract so that setupViewPager can supply convert; each new holder wraps a
     * DDSlideImageItem built from the current context, group and style.
     */
    abstract class MyAdapter extends CmpRVAdapter<DDComponentBean> {
        MyAdapter(Context context) {
            super(context, new OnCreateViewHolderCallback() {
                @Override
                public DDViewCmp onCreateViewHolder() {
                    return new DDSlideImageItem(mDDViewContext, mDDViewGroup, mCmpSliderStyle);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(getSafePosition(position));
        }

        @Override
        public void onBindViewHolder(DDRViewHolder holder, int position) {
            super.onBindViewHolder(holder, getSafePosition(position));
        }

        /**
         * Maps any virtual position to a real item index, so the view type and binding both follow
         * the real item.
         */
        int getSafePosition(int position) {
            return position % mCount;
        }

        /**
         * With several items the pager sees Integer.MAX_VALUE items for endless paging; otherwise
         * it sees the real count.
         */
        @Override
        public int getItemCount() {
            if (mCount > 1) {
                return Integer.MAX_VALUE;
            }
            return mCount;
        }
    }

    /**
     * Moves the pager one page forward and reposts itself, so the loop continues until
     * removeCallbacks runs in prepareLoop, startPlayBanner or stopPlayBanner. It reads
     * mAutoSwitchTime on each run.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int index = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(index + 1);
            postDelayed(this, mAutoSwitchTime);
        }
    };
}
