/*
 * Builds a filter area: a FrameLayout holding a pager that fills it and, drawn over its top, a tab
 * strip styled from the component's DDComponentCfg style. The constructor sets the strip's
 * visibility and height from that style. setOptions then asks the supplied adapter for one
 * sub-container per option, or a single one when there are none, installs a fresh PagerAdapter
 * over those containers and links the strip to the pager. The strip overlays the pager rather than
 * sitting above it, so each page is given a top padding of topMargin plus the tab height to stay
 * clear of it.
 */
package com.alsavo.baseui.component.v2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.container.DDContainerAdapter;
import com.alsavo.baseui.container.DDSubContainerBase;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v2.config.DDComponentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * description:过滤器节点，当前页面不占固定的位置，根据上级位置传递进来的高度占位
 */
@Deprecated
public class DDComponentFilterNode {
    private Context mContext;
    private DDComponentConfig mDDComponentConfig;
    /**
     * Whether the strip is shown. The pager adapter reports one titled page per option only while
     * this is true, and otherwise a single untitled page.
     */
    private boolean isVisiable;

    private FrameLayout container;
    private DDPagerTabStrip tabView;
    private DDViewPager mDDViewPager;
    private List<DDSubContainerBase> containers;

    /**
     * Strip height in pixels as read from the style. It stays 0 unless a visible style was found,
     * so setOptions then adds nothing to the page padding.
     */
    private int tabHeight;
    private int topMargin;
    private List<DDOptionsBean> options;

    public DDComponentFilterNode(Context context, DDComponentConfig componentConfig, int topMargin) {
        this.mContext = context;
        this.mDDComponentConfig = componentConfig;
        this.topMargin = topMargin;
        container = new FrameLayout(mContext);
        tabView = new DDPagerTabStrip(mContext);
        mDDViewPager = new DDViewPager(mContext, null);

        // The pager is added first so the tab strip, added after it, is drawn on top of it.
        container.addView(mDDViewPager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        container.addView(tabView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // A null config, a null style or a style whose isVisiable is false hides the strip. The
        // style must be a DDComponentCfg because it is cast here.
        if (componentConfig == null || componentConfig.style == null || !((DDComponentCfg) componentConfig.style).isVisiable) {
            tabView.setVisibility(View.GONE);
            isVisiable = false;
        } else {
            DDComponentCfg config = (DDComponentCfg) componentConfig.style;
            tabView.setVisibility(View.VISIBLE);
            tabView.setIndicatorStyle(config.cursorType);
            config.bg.setBgToView(mContext, tabView);
            // These are the FrameLayout.LayoutParams passed to addView above, so the cast holds.
            // The strip is pushed down by topMargin and given the configured height.
            FrameLayout.LayoutParams lpColumns = (FrameLayout.LayoutParams) tabView.getLayoutParams();
            tabHeight = config.height;
            lpColumns.height = tabHeight;
            lpColumns.topMargin = topMargin;
            tabView.setLayoutParams(lpColumns);
            tabView.setIndicatorColor(config.cursorColor.getColor());

            tabView.setShouldExpand(config.isSplit);
            tabView.setTabPadding(config.space);
            tabView.setTextSize(config.textSize);
            // Text colours are optional, and when one is absent the strip keeps its own default.
            if (config.textNorColor != null) {
                tabView.setTabTextColorNor(config.textNorColor.getColor());
            }
            if (config.textCurColor != null) {
                tabView.setTabTextColorCur(config.textCurColor.getColor());
            }
            isVisiable = true;
        }
    }

    /**
     * @return Describe:判断当前页面是否有过滤器
     */
    public boolean isHaveFilterNode(DDComponentConfig componentConfig) {
        // Same test as in the constructor, but applied to the passed config rather than the stored
        // one.
        if (componentConfig == null || componentConfig.style == null || !((DDComponentCfg) componentConfig.style).isVisiable) {
            return false;
        }
        return true;
    }

    /**
     * @return Describe:返回过滤器占位高度
     */
    public int filterNodeHeight(DDComponentConfig componentConfig) {
        // Returns 0 when no visible filter is configured. Otherwise it also shows the strip and
        // records its height, so a later setOptions pads pages by it. For example, a style height
        // of 88 returns 88 and sets tabHeight to 88.
        if (!isHaveFilterNode(componentConfig))
            return 0;

        DDComponentCfg config = (DDComponentCfg) componentConfig.style;
        tabView.setVisibility(View.VISIBLE);

        tabHeight = config.height;
        return config.height;
    }

    /**
     * Describe:过滤器tab填充。
     *
     * @param options
     * @param adapter
     */
    public void setOptions(List<DDOptionsBean> options, DDContainerAdapter<?> adapter) {
        this.options = options;
        containers = new ArrayList<DDSubContainerBase>();
        DDSubContainerBase c;
        int paddingTop = topMargin;
        // With no options the strip is hidden and one container is requested with a null option at
        // index 0 and padding topMargin, so the pager still shows one page.
        if (options == null || options.isEmpty()) {
            tabView.setVisibility(View.GONE);
            isVisiable = false;
            c = adapter.getContainer(null, 0, paddingTop, 0);
            containers.add(c);
        } else {
            if (isHaveFilterNode(mDDComponentConfig)) {
                tabView.setVisibility(View.VISIBLE);
                isVisiable = true;
            }
            // For example, a topMargin of 100 and a tabHeight of 88 give each option's container a
            // paddingTop of 188.
            paddingTop = paddingTop + tabHeight;
            for (int i = 0; i < options.size(); i++) {
                DDOptionsBean optionsBean = options.get(i);
                c = adapter.getContainer(optionsBean, i, paddingTop, 0);
                containers.add(c);
            }
        }
        // A new adapter is built on every call and replaces the previous one. The strip is bound
        // after the adapter is set so it can read the page count and titles.
        mDDViewPager.setAdapter(getAdapter());
        tabView.setViewPager(mDDViewPager);
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // Switching pages releases every playing video in the hosting screen. mContext
                // must be an Activity for this cast.
                DDVideoReflectUtils.releaseAllVideos((Activity) mContext);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mDDViewPager.getAdapter().notifyDataSetChanged();
    }

    private PagerAdapter getAdapter() {
        return new PagerAdapter() {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles and count follow options only while the strip is visible. Otherwise one
                // untitled page is reported, which covers the single container built for an empty
                // option list.
                if (isVisiable && options != null && options.size() != 0) {
                    return options.get(position).name;
                } else {
                    return "";
                }
            }

            @Override
            public int getCount() {
                if (isVisiable && options != null && options.size() != 0) {
                    return options.size();
                }
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Containers outlive each adapter, so a view still attached to an earlier parent
                // is detached first. Adding a view that already has a parent would throw
                // IllegalStateException.
                DDSubContainerBase ddSubContainerBase = containers.get(position);
                View view = ddSubContainerBase.getView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page instead of
            // keeping the old ones.
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
    }

    public View getView() {
        return container;
    }
}
