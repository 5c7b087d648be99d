/*
 * Shows a list of items as a paged grid in a ViewPager, rows times columns per page, with a cursor
 * indicator and optional auto-scroll. setData copies the items, recomputes the page count,
 * rebuilds the indicator and notifies the adapter, which gives each page its slice of items.
 * Auto-scroll is a self-rescheduling Handler message 0 that advances one page every rollTime
 * seconds and wraps to the first. It starts from setData or two seconds after onResume, stops in
 * onPause, halts while the user drags and restarts when the pager settles.
 */
package com.alsavo.app.view.cmp.navigator.slide.ceramic;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.view.cmp.navigator.slide.ceramic.style.DDConfigCmpNavigatorSlideCeramic;
import com.alsavo.app.view.cmp.navigator.slide.ceramic.view.DDViewPagerSlideCeramic;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCursorLayout;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDStyleConfig;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播导航(陶瓷)
 */
public class DDViewCmpNavigatorSlideCeramic extends DDViewCmp implements ViewPager.OnPageChangeListener {
    /**
     * Converts rollTime from seconds to milliseconds; rollTime 3 gives a 3000 ms delay.
     */
    private final static int TIME_UNIT = 1000;
    @InjectByName
    private DDViewPagerSlideCeramic viewPager;
    @InjectByName
    private DDCursorLayout cursorLayout;
    private List<DDComponentBean> navigatorData;
    private DDConfigCmpNavigatorSlideCeramic mStyle;// 样式
    /**
     * Stays 0 until the first setData, so the adapter shows no pages before then.
     */
    private int pageCount;
    /**
     * Edge offsets last added to the cursor margins, kept so the next initIndicator can subtract
     * them and they do not pile up over repeated calls.
     */
    private int appliedEdgeLeft;
    private int appliedEdgeRight;
    private int appliedEdgeBottom;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the component. Each
     * tick clears other queued ticks so they do not stack, moves one page on, wraps from the last
     * page to 0 and schedules the next tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewPager != null) {
                removeMessages(0);
                int currentItem = viewPager.getCurrentItem() + 1;
                if (currentItem >= adapter.getCount()) {
                    currentItem = 0;
                }
                viewPager.setCurrentItem(currentItem, true);
                sendEmptyMessageDelayed(0, mStyle.rollTime * TIME_UNIT);
            }
        }

    };
    private ViewPagerAdapter adapter;

    /**
     * mStyle and the adapter must exist before getViewHolder, which reads the style and attaches
     * the adapter to the pager.
     */
    public DDViewCmpNavigatorSlideCeramic(DDViewContext context, DDViewGroup parent, DDConfigCmpNavigatorSlideCeramic styleConfig) {
        super(context, parent, styleConfig);
        mStyle = styleConfig;
        navigatorData = new ArrayList<>();
        adapter = new ViewPagerAdapter();
        setContentView(getViewHolder(styleConfig));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the auto-scroll tick and the pending delayed restart while paused.
        handler.removeMessages(0);
        handler.removeCallbacks(DELAY_PlAY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delayed runnable restarts the loop only if data already gave more than one page.
        handler.postDelayed(DELAY_PlAY, 2000);
    }

    /**
     * The root gets full width, wrapped height and the item margin; with a null style its params
     * are left untouched.
     */
    protected View getViewHolder(DDStyleConfig styleConfig) {
        View view = DDUIApplication.getView(mContext, R.layout.dd_view_cmp_navigator_slide_ceramic);
        Injection.init(this, view);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        if (mStyle != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(lp);
            DDMargins margin = mStyle.getItemMargin();
            if (margin != null) {
                params.setMargins(margin.getLeft(), margin.getTop(), margin.getRight(), margin.getBottom());
            }
            view.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public void setData(int position, Object object) {
        // Only a non-null bean with non-null cmpItems replaces the data; otherwise the current
        // pages stay. An empty list yields one empty page.
        DDComponentBean dataSourceBean = (DDComponentBean) object;
        if (dataSourceBean != null) {
            if (dataSourceBean.cmpItems != null) {
                navigatorData.clear();
                navigatorData.addAll(dataSourceBean.cmpItems);
                initIndicator();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initIndicator() {
        // Rows and columns must both be positive; a zero product would divide by zero in
        // getPageCount.
        pageCount = getPageCount(navigatorData, mStyle.itemRowsCount * mStyle.itemColumnsCount);
        // Takes back the edge offset of the last call first; init may also reset the margins.
        if (cursorLayout.getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams oldParams = (ViewGroup.MarginLayoutParams) cursorLayout.getLayoutParams();
            oldParams.setMargins(oldParams.leftMargin - appliedEdgeLeft, oldParams.topMargin,
                    oldParams.rightMargin - appliedEdgeRight, oldParams.bottomMargin - appliedEdgeBottom);
        }
        // Unset colors fall back to white for normal cursors, black for the current one and a
        // transparent background.
        cursorLayout.pageCount(pageCount).visiable(mStyle.cursorIsVisiable)
                .location(mStyle.cursorLocation).cursorStyle(mStyle.cursorStyle)
                .margin(mStyle.getCursorMargin()).padding(mStyle.getCursorPadding())
                .cursorSize(mStyle.getCursorSize()).cursorSpace((int) mStyle.getCursorSpace())
                .cursorNorColor(mStyle.cursorNorColor == null ? Color.WHITE : mStyle.cursorNorColor.getColor())
                .cursorCurColor(mStyle.cursorCurColor == null ? Color.BLACK : mStyle.cursorCurColor.getColor())
                .bgColor(mStyle.cursorBg == null ? Color.TRANSPARENT : mStyle.cursorBg.getColor()).init(mStyle.hashCode());
        // Only left, right and bottom are offset. Example: bottom margin 10 with edge bottom 6
        // gives 16; a second call first takes 6 back to 10, then gives 16 again.
        if (mStyle.getEdgeOffset() != null) {
            ViewGroup.MarginLayoutParams params = null;
            if (cursorLayout.getLayoutParams() == null) {
                params = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                params = (ViewGroup.MarginLayoutParams) cursorLayout.getLayoutParams();
            }
            params.setMargins(params.leftMargin + mStyle.getEdgeOffset().getLeft(),
                    params.topMargin, params.rightMargin + mStyle.getEdgeOffset().getRight(),
                    params.bottomMargin + mStyle.getEdgeOffset().getBottom());
            appliedEdgeLeft = mStyle.getEdgeOffset().getLeft();
            appliedEdgeRight = mStyle.getEdgeOffset().getRight();
            appliedEdgeBottom = mStyle.getEdgeOffset().getBottom();
            cursorLayout.setLayoutParams(params);
        }
        // Keeps the indicator on the page the pager shows after the rebuild.
        cursorLayout.onIndicatorSelected(viewPager.getCurrentItem());

        if (pageCount > 1) {
            initIndicatorLoop();
        }
    }

    private final Runnable DELAY_PlAY = new Runnable() {

        @Override
        public void run() {
            if (pageCount > 1) {
                initIndicatorLoop();
            }
        }
    };

    /**
     * Does nothing unless isRoll is set; a rollTime of zero or less clears the pending tick
     * without scheduling another.
     */
    private void initIndicatorLoop() {
        if (mStyle.isRoll) {
            handler.removeMessages(0);
            if (mStyle.rollTime > 0) {
                handler.sendEmptyMessageDelayed(0, mStyle.rollTime * TIME_UNIT);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging cancels the pending tick so auto-scroll does not move the page under the user;
        // settling to idle starts a full new interval, also after each automatic move.
        if (!mStyle.isRoll || pageCount <= 1) {
            return;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            handler.removeMessages(0);
            if (mStyle.rollTime > 0) {
                handler.sendEmptyMessageDelayed(0, mStyle.rollTime * TIME_UNIT);
            }
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        cursorLayout.onIndicatorSelected(position);
    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // pageCount never exceeds the item count, so this modulo leaves every position in
            // range unchanged.
            int tPosition = position;
            int tnavigatorDataCount = navigatorData.size();
            if (tnavigatorDataCount > 1) {
                tPosition %= tnavigatorDataCount;
            }
            DDViewCmpNavigatorSlideCeramicPage itemView = new DDViewCmpNavigatorSlideCeramicPage(mViewContext, getParent(), mStyle);
            List<DDComponentBean> pageList = getPageData(tPosition, pageCount, navigatorData);
            DDComponentBean pageBean = new DDComponentBean();
            pageBean.cmpItems = pageList;
            itemView.setData(tPosition, pageBean);
            container.addView(itemView.holder, 0);
            return itemView.holder;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
         * new data always shows.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Returns a subList view of data, not a copy, from page times countPerPage up to the next page
     * or the list end. Example: 8 per page and 10 items, page 1 gets items 8 and 9.
     */
    private List<DDComponentBean> getPageData(int position, int pageCount, List<DDComponentBean> data) {
        int tRow = mStyle.itemRowsCount;
        int tColumn = mStyle.itemColumnsCount;
        int countPerPage = tRow * tColumn;
        int tempPosition = position % pageCount;
        int end = (tempPosition + 1) * countPerPage;
        end = end > data.size() ? data.size() : end;
        List<DDComponentBean> tempPageList = data.subList(tempPosition * countPerPage, end);
        return tempPageList;

    }

    /**
     * Divides rounding up, but any list no longer than one page, empty included, gives 1. Example:
     * 8 per page, 10 items gives 2; 8 or 0 items give 1.
     */
    private int getPageCount(List<DDComponentBean> data, int countPerPage) {
        int tPageCount;
        tPageCount = data.size() % countPerPage == 0 ? data.size() / countPerPage
                : data.size() / countPerPage + 1;
        tPageCount = data.size() > countPerPage ? tPageCount : 1;
        return tPageCount;
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder holder) {
        // do nothing
        return null;
    }
}
