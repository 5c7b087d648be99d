/*
 * Tabbed pager for the search page: a FrameLayout holds a DDViewPager, a DDPagerTabStrip over it
 * and a loading cover. The constructor styles the strip from the column config and turns the model
 * list into slug options. Pages are built only by notifyDataSetChanged, and only once a
 * DDTabNodeAdapter is set; it asks the adapter for one DDView per option. getMargins then pushes
 * content below the strip by tabHeight while tabs are shown.
 */
package com.alsavo.search.page;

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
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDSlugConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.search.config.DDConfigCmpSearchTabNode;
import com.alsavo.search.config.DDConfigPageSearch;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DDViewCmpTab extends DDViewGroup {
  private DDConfigCmpSearchTabNode viewConfig;
  private DDPagerTabStrip tabView;
  private FrameLayout container;
  /**
   * Set when a refresh is requested before an adapter exists; setAdapter replays that refresh.
   */
  private boolean notify = false;

  private DDTabNodeAdapter mAdapter;
  private DDViewPager mDDViewPager;
  private DDCoverLayer coverLayout;
  private List<DDView> views;
  private List<DDSlugConfig> options;
  private List<DDSlugConfig> modelList;
  private String slug;
  /**
   * True once pages have been built from a non-empty option list; getMargins adds tabHeight only
   * then.
   */
  private boolean isVisiable = false;
  private int tabHeight;
  private DDConfigPageSearch mPageSearchConfig;

  public DDViewCmpTab(DDViewContext viewContext, DDViewGroup parent, DDConfigPageSearch config) {
    super(viewContext, parent, config);
    mPageSearchConfig = config;
    viewConfig = (DDConfigCmpSearchTabNode) mPageSearchConfig.column;
    tabView = new DDPagerTabStrip(mContext);
    mDDViewPager = new DDViewPager(mContext, null);
    // The pager is added before the strip, so the strip, as a later FrameLayout child, sits on top
    // of it.
    container.addView(mDDViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    container.addView(tabView);
    if (viewConfig != null){
        tabView.setVisibility(View.VISIBLE);
        // tabHeight is still 0 when initViewCfg reads it; the tabs get the height once it is known.
        initViewCfg(viewConfig);
        coverLayout = (DDCoverLayer) LayoutInflater.from(mContext).inflate(R.layout.dd_include_coverlayer, null);
        // 设置主题色
        coverLayout.setProgressColor(getThemeColor());
        container.addView(coverLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The constructor is the only caller of loadData. When modelList is null or empty a single
        // page is built instead.
        modelList = mPageSearchConfig.getModelList();
        if (modelList != null && modelList.size() > 0) {
            // With one model the strip is kept at height 0 and tabHeight is 0, so no tab row takes
            // space. With several models the configured height is used for both the strip and its
            // items; for example, getHeight() of 44 gives a tabHeight of 44.
            if (modelList.size() == 1) {
                FrameLayout.LayoutParams parentMarginLayoutParams = getParentMarginLayoutParams();
                tabHeight = 0;
                parentMarginLayoutParams.height = tabHeight;
                parentMarginLayoutParams.leftMargin = viewConfig.getMarginLeft();
                parentMarginLayoutParams.rightMargin = viewConfig.getMarginRight();
                tabView.setLayoutParams(parentMarginLayoutParams);
            } else {
                FrameLayout.LayoutParams parentMarginLayoutParams = getParentMarginLayoutParams();
                tabHeight = viewConfig.getHeight();
                tabView.setTabItemHeight(tabHeight);
                parentMarginLayoutParams.height = tabHeight;
                parentMarginLayoutParams.leftMargin = viewConfig.getMarginLeft();
                parentMarginLayoutParams.rightMargin = viewConfig.getMarginRight();
                tabView.setLayoutParams(parentMarginLayoutParams);
            }
            loadData();
        } else {
            // Without models no options are set, so the adapter later supplies a single page for a
            // null slug.
            notifyDataSetChanged();
        }
    } else {
        tabView.setVisibility(View.GONE);
        notifyDataSetChanged();
    }
  }

  private void initViewCfg(DDConfigCmpSearchTabNode viewConfig) {
    // The background uses bg for both states, plus the item border and corner radius. The
    // indicator color falls back to 0 when cursorColor is unset, while missing text colors leave
    // the strip's own defaults.
    tabView.setBackground(DDBackgroundUtil.getBackgroundDrawableSingle(viewConfig.bg, viewConfig.bg, viewConfig.getItemBorder(), viewConfig.getCornerRadius()));    tabView.setTitleStyle("title");
    tabView.setTabItemHeight(tabHeight);
    tabView.setIndicatorStyle(viewConfig.cursorType);
    tabView.setIndicatorColor(viewConfig.cursorColor != null ? viewConfig.cursorColor.getColor() : 0);
    tabView.setShouldExpand(viewConfig.isSplit);
    tabView.setTabPadding(viewConfig.getSpace());
    tabView.setTextSize(viewConfig.textSize);
    if (viewConfig.textNorColor != null) tabView.setTabTextColorNor(viewConfig.textNorColor.getColor());
    if (viewConfig.textCurColor != null) tabView.setTabTextColorCur(viewConfig.textCurColor.getColor());
    tabView.setTextEnlarged(viewConfig.isTextEnlarged);
    if (viewConfig.isTextEnlarged){
      tabView.setTextLargedSize(viewConfig.textEnlargedSize);
    }
  }

  @Override
  protected View onCreateView(Context context) {
    container = new FrameLayout(context);
    return container;
  }

  /**
   * Copies only name and slug from each model into new DDSlugConfig objects, then makes them the
   * options and refreshes.
   */
  protected void loadData() {
      List<DDSlugConfig> model = new ArrayList<DDSlugConfig>();
      for (int i = 0; i < modelList.size(); i++) {
          DDSlugConfig tempBean = new DDSlugConfig();
          tempBean.setName(modelList.get(i).name);
          tempBean.setSlug( modelList.get(i).slug);
          model.add(tempBean);
      }
      adapterData(model);
  }

    public List<DDSlugConfig> getModelList() {
        return modelList;
    }

    /**
     * A refresh requested before any adapter was set runs here, once. The constructor always
     * leaves one pending, because only this method assigns mAdapter.
     */
    public void setAdapter(DDTabNodeAdapter adapter) {
    this.mAdapter = adapter;
    if (notify) {
      notifyDataSetChanged();
      notify = false;
    }
  }

  /**
   * Rebuilds views from scratch. With no options the strip is hidden and one page comes from
   * getSlugView(this, null, 0); otherwise option i gets getSlugView(this, option, i). A fresh
   * PagerAdapter and page listener are attached on every call.
   */
  private void notifyDataSetChanged() {
    if (mAdapter == null) {
      this.notify = true;
      return;
    }
    if (coverLayout != null) coverLayout.hideAll();
    views = new ArrayList<DDView>();

    if (options == null || options.isEmpty()) {
      tabView.setVisibility(View.GONE);

      DDView view = mAdapter.getSlugView(this, null, 0);

      views.add(view);
      isVisiable = false;
    } else {
      isVisiable = true;
      tabView.setVisibility(View.VISIBLE);
      for (int i = 0; i < options.size(); i++) {
        DDSlugConfig tempConfig = options.get(i);
        DDView view = mAdapter.getSlugView(this, tempConfig, i);
        views.add(view);
      }
    }

    mDDViewPager.setAdapter(getAdapter());
    tabView.setViewPager(mDDViewPager);
    tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Switching pages releases all videos; mContext must be an Activity for this cast.
        DDVideoReflectUtils.releaseAllVideos((Activity) mContext);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    mDDViewPager.getAdapter().notifyDataSetChanged();
  }

  private void adapterData(List<DDSlugConfig> optionsAdapterData) {
    this.options = optionsAdapterData;
    notifyDataSetChanged();
  }

  private PagerAdapter getAdapter() {
    return new PagerAdapter() {
      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public CharSequence getPageTitle(int position) {
        if (options == null || options.size() == 0) {
          return "";
        }
        return options.get(position).name;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position).getView();
        // Views are reused across adapters, so a page is detached from its old parent before it is
        // added again.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public int getCount() {
        // Always at least 1, so the single fallback page built for empty options is shown; three
        // options give 3.
        int count = null == options ? 1 : (0 == options.size() ? 1 : options.size());
        return count;
      }

      @Override
      public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page whenever it is notified.
        return POSITION_NONE;
      }
    };
  }

  public DDView getCurrentView(int position) {
    // Returns null for positions outside the built views, including before any adapter is set.
    if (position < 0 || position > getViewsSize() - 1) return null;
    return views.get(position);
  }

  private int getViewsSize() {
    return views != null ? views.size() : 0;
  }

  private FrameLayout.LayoutParams getParentMarginLayoutParams() {
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // Uses super.getMargins rather than the override below, so the strip itself is not pushed down
    // by tabHeight. Callers then replace the height.
    DDMargins margins = super.getMargins();
    if (margins != null) {
      lp.leftMargin = margins.getLeft();
      lp.topMargin = margins.getTop();
      lp.rightMargin = margins.getRight();
      lp.bottomMargin = margins.getBottom();
    }
    return lp;
  }

  @Override
  public DDMargins getMargins() {
    // Adds the base margins onto a DDMargins.obtain() instance and, while tabs are shown, adds
    // tabHeight to the top. For example, a base top of 8 with a tabHeight of 44 gives a top of 52
    // when obtain starts at 0.
    DDMargins data = super.getMargins();
    DDMargins margins = DDMargins.obtain();
    if (data != null) {
      margins.setLeft(margins.getLeft() + data.getLeft());
      margins.setTop(margins.getTop() + data.getTop());
      margins.setRight(margins.getRight() + data.getRight());
      margins.setBottom(margins.getBottom() + data.getBottom());
    }
    if (isVisiable) {
      margins.setTop(margins.getTop() + tabHeight);
    }
    return margins;
  }
}
