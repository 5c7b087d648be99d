/*
 * Hosts a tab strip over a view pager with one coupon page per state (valid, used and invalid).
 * loadData builds the three state beans and passes them through adapterData to
 * notifyDataSetChanged. That method asks the DDCouponTabAdapter for one DDView per state and
 * installs a fresh PagerAdapter over them. The tab strip's height is added to the top margin this
 * group reports through getMargins while the tabs are shown.
 */
package com.alsavo.coupons.page;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.coupons.bean.DDCouponStateBean;
import com.alsavo.coupons.utils.DDCouponsConstants;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DDViewCouponTab extends DDViewGroup {
    /**
     * Set when a rebuild is asked for with no adapter; setAdapter then runs the pending rebuild.
     */
    private boolean notify = false;
    private List<DDCouponStateBean> options;
    private FrameLayout container;
    private DDCoverLayer coverLayout;
    private DDCouponTabAdapter mAdapter = new DDCouponTabAdapter();
    private List<DDView> views;
    private int tabHeight;
    /**
     * True while the tab strip is shown, so getMargins adds tabHeight to the top margin.
     */
    private boolean isVisiable = false;

    private DDPagerTabStrip tabView = new DDPagerTabStrip(mContext);
    private DDViewPager mDDViewPager = new DDViewPager(mContext, null);

    public DDViewCouponTab(DDViewContext context, DDViewGroup viewGroup, DDConfigPage mCfgpage) {
        super(context, viewGroup, mCfgpage);
        // Children are added in drawing order: pager at the back, tab strip above it, and the
        // cover layer on top of both.
        container.addView(mDDViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(tabView);
        tabView.setVisibility(View.VISIBLE);
        initViewCfg();
        coverLayout = (DDCoverLayer) LayoutInflater.from(mContext).inflate(R.layout.dd_include_coverlayer, null);
        coverLayout.setProgressColor(getThemeColor());
        container.addView(coverLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The strip gets the parent's margins, and its height is then fixed at tabHeight, which is
        // 45 dp converted to pixels.
        FrameLayout.LayoutParams params = getParentMarginLayoutParams();
        tabHeight = DDScreenUtils.dpToPx(45);
        params.height = tabHeight;
        tabView.setLayoutParams(params);
        // loadData must run last, because the rebuild it starts uses the pager, the strip and the
        // cover layer set up above.
        loadData();
    }

    private void initViewCfg() {
        tabView.setBackgroundColor(new DDColor("#ffffffff").getColor());
        tabView.setTitleStyle("title");
        tabView.setTabItemHeight(tabHeight);
        tabView.setIndicatorStyle(1);
        tabView.setIndicatorHeight(DDScreenUtils.dpToPx(2));
        tabView.setIndicatorWidthMode(1);
        tabView.setXOffset(-10);
        tabView.setIndicatorColor(DDThemeColorUtils.getThemeColor());
        tabView.setShouldExpand(true);
        tabView.setTabPadding(0);
        tabView.setTextSize(14);
        tabView.setTabTextColorNor(new DDColor("#ff333333").getColor());
        tabView.setTabTextColorCur(DDThemeColorUtils.getThemeColor());
        tabView.setTextEnlarged(false);
    }

    @Override
    protected View onCreateView(Context context) {
        // container has no field initializer, so the value assigned here is kept and is used by
        // the constructor straight after super returns.
        container = new FrameLayout(context);
        return container;
    }

    /**
     * The tab list is fixed rather than fetched; the sign on each bean is the same status string
     * the coupon items are matched against.
     */
    protected void loadData() {
        List<DDCouponStateBean> list = new ArrayList<DDCouponStateBean>();
        DDCouponStateBean valid = new DDCouponStateBean();
        valid.setName(DDCouponsConstants.COUPON_VALID_NAME);
        valid.setSign("valid");
        list.add(valid);
        DDCouponStateBean used = new DDCouponStateBean();
        used.setName(DDCouponsConstants.COUPON_USED_NAME);
        used.setSign("used");
        list.add(used);
        DDCouponStateBean invalid = new DDCouponStateBean();
        invalid.setName(DDCouponsConstants.COUPON_INVALID_NAME);
        invalid.setSign("invalid");
        list.add(invalid);
        adapterData(list);
    }

    /**
     * Replacing the adapter rebuilds the pages only if an earlier rebuild was skipped for lack of
     * one.
     */
    public void setAdapter(DDCouponTabAdapter adapter) {
        this.mAdapter = adapter;
        if (notify) {
            notifyDataSetChanged();
            notify = false;
        }
    }

    /**
     * Rebuilds every page view from options, so it must run after options is set, as adapterData
     * does.
     */
    private void notifyDataSetChanged() {
        if (mAdapter == null) {
            notify = true;
            return;
        }
        if (coverLayout != null) coverLayout.hideAll();

        views = new ArrayList<DDView>();
        // With no options the strip is hidden and a single page is made with a null bean at index
        // 0; getCount returns 1 to match.
        if (options == null || options.isEmpty()) {
            tabView.setVisibility(View.GONE);
            DDView v = mAdapter.getCouponView(DDViewCouponTab.this, null, 0);
            views.add(v);
            isVisiable = false;
        } else {
            isVisiable = true;
            tabView.setVisibility(View.VISIBLE);
            for (int i = 0; i < options.size(); i++) {
                DDCouponStateBean bean = options.get(i);
                DDView v = mAdapter.getCouponView(DDViewCouponTab.this, bean, i);
                views.add(v);
            }
        }

        // A new PagerAdapter is installed on each rebuild, and the strip is rebound so its titles
        // come from that adapter.
        mDDViewPager.setAdapter(getAdapter());
        tabView.setViewPager(mDDViewPager);
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Videos are released on every page change; mContext must be an Activity or this
                // cast throws.
                DDVideoReflectUtils.releaseAllVideos((Activity) mContext);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Together with POSITION_NONE in getItemPosition, this makes the pager drop and re-create
        // every page.
        mDDViewPager.getAdapter().notifyDataSetChanged();
    }

    private void adapterData(List<DDCouponStateBean> options) {
        this.options = options;
        notifyDataSetChanged();
    }

    private PagerAdapter getAdapter() {
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public CharSequence getPageTitle(int position) {
                if (options == null || options.size() == 0) {
                    return "";
                } else {
                    return options.get(position).getName();
                }
            }

            @Override
            public int getCount() {
                // Returns options.size(), or 1 when options is null or empty, to match the single
                // fallback page.
                return options != null ? options.size() == 0 ? 1 : options.size() : 1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Page views are kept in views and reused across rebuilds, so a view still
                // attached to an old parent is detached before it is added.
                View contentView = views.get(position).getView();
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                container.addView(contentView);
                return contentView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        return adapter;
    }

    /**
     * Starts at full width and wrap-content height, then copies each side of the parent's margins
     * when there are any.
     */
    private FrameLayout.LayoutParams getParentMarginLayoutParams() {
        FrameLayout.LayoutParams parentParms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DDMargins pParentMargins = super.getMargins();
        if (pParentMargins != null) {
            parentParms.leftMargin = pParentMargins.getLeft();
            parentParms.topMargin = pParentMargins.getTop();
            parentParms.rightMargin = pParentMargins.getRight();
            parentParms.bottomMargin = pParentMargins.getBottom();
        }
        return parentParms;
    }

    @Override
    public DDMargins getMargins() {
        // Adds the parent's margins side by side to what DDMargins.obtain returns. If obtain
        // returns zeros, a parent top of 10 and a tabHeight of 90 give a top of 100, so the pages
        // begin below the strip.
        DDMargins parentMargins = super.getMargins();
        DDMargins self = DDMargins.obtain();
        if (parentMargins != null) {
            self.setLeft(self.getLeft() + parentMargins.getLeft());
            self.setTop(self.getTop() + parentMargins.getTop());
            self.setRight(self.getRight() + parentMargins.getRight());
            self.setBottom(self.getBottom() + parentMargins.getBottom());
        }
        if (isVisiable) {
            self.setTop(self.getTop() + tabHeight);
        }
        return self;
    }
}
