/*
 * Page submodule that shows a row of tabs over a content frame in which each tab's Fragment is
 * displayed. initPage validates the config, reads the per-tab styles and the child fragment
 * manager, then starts loading navigators. notifyDataChanged rebuilds one TabItem per navigator,
 * gives each an equal share of the screen width, selects the first navigator's tab and shows its
 * page. Tapping a tab either switches to its Fragment, which is cached by URL and shown or hidden
 * in a single transaction, or opens a new page and restores the previous selection. A matching
 * EventBus event clicks a tab by index.
 */
package com.alsavo.page.tabbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.app.submodulesbase.DDPageSubModulesBase;
import com.alsavo.app.submodulesbase.event.DDSwitchPageEvent;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.page.tabbar.style.DDConfigPageTabBar;
import com.alsavo.page.tabbar.style.DDConfigPageTabBarContainer;
import com.alsavo.page.tabbar.style.DDConfigTabItem;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDPageSubModulesTabBar extends DDPageSubModulesBase {


    @InjectByName
    private RelativeLayout rl_tab;

    private FrameLayout rootView;
    @InjectByName
    private FrameLayout tab_fra;
    @InjectByName
    private HorizontalScrollView tab_horizontalscrollview;
    @InjectByName
    private LinearLayout tab_layout;
    @InjectByName
    private ImageView tab_bg;
    @InjectByName
    private View tab_divider;
    @InjectByName
    private View tab_divider_parent;

    /**
     * Child fragment manager of the view context; set in init and used for every page switch.
     */
    private FragmentManager fm;
    /**
     * Id of the content frame created in getPageView; every page Fragment is added to it.
     */
    private int contentId;
    /**
     * Tab view that is currently selected; the click listener compares against it and moves the
     * selection.
     */
    private View lastItem;
    /**
     * URL of the Fragment currently shown; switchModule does nothing when asked for this same URL.
     */
    private String currentUrl;
    private DDConfigPageTabBar mTabBarConfig;
    private DDConfigTabItem mItemsCommonConfig;
    private int spotOffsetMax;// 凸出tab的高度的最大值
    /**
     * Page Fragments keyed by navigator URL, so navigators that share a URL share one Fragment.
     */
    private ArrayMap<String, Fragment> mCacheFragments = new ArrayMap<>();
    /**
     * Kept in the same order as mNavigators, so a tab index from an event maps straight to its
     * TabItem.
     */
    private List<TabItem> mTabItems = new ArrayList<>();


    public DDPageSubModulesTabBar(DDViewContext context, DDViewGroup parent,
                                  DDConfigPageTabBarContainer config) {

        super(context, parent, config);
    }

    @Override
    public void initPage() {
        super.initPage();

        // When there is no config or the controller is not a DDConfigPageTabBar, mTabBarConfig
        // stays null and nothing is loaded.
        if (mViewConfig == null || !(((DDConfigPageTabBarContainer) mViewConfig).controller instanceof DDConfigPageTabBar)) {
            return;
        }

        mNavigators = new ArrayList<>();

        mTabBarConfig = (DDConfigPageTabBar) ((DDConfigPageTabBarContainer) mViewConfig).controller;

        // notifyDataChanged reads mTabBarConfig, mItemsCommonConfig and fm, so init runs before
        // navigators are loaded.
        init();
        loadNavigatorsData();
    }

    @Override
    protected View getPageView(Context context) {
        // Padding uses the base margins for left, right and bottom, with the top set to zero.
        rootView = ((FrameLayout) DDUIApplication.getView(mContext, R.layout.dd_page_tabbar));
        DDMargins margins = super.getMargins();
        rootView.setPadding(margins.getLeft(), 0, margins.getRight(), margins.getBottom());
        FrameLayout content = new FrameLayout(mContext);
        content.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        contentId = generateViewId();
        content.setId(contentId);
        // Adding the content frame at index 0 places it beneath the tab views inflated from the
        // layout.
        rootView.addView(content, 0);
        // Binds the @InjectByName fields by view name from rootView once the layout is complete.
        Injection.init(this, rootView);
        return rootView;
    }

    @Override
    public DDMargins getMargins() {
        // Keeps the base top margin, zeroes the sides and makes the bottom equal to the tab
        // height, so mTabBarConfig must already be set.
        DDMargins margins = DDMargins.obtain();
        DDMargins tmp = super.getMargins();
        margins.setLeft(0);
        margins.setTop(tmp.getTop());
        margins.setRight(0);
        margins.setBottom(mTabBarConfig.getTabHeight());
        return margins;
    }


    private void init() {
        // Scans the configured items for the largest spot offset, the amount a tab rises above the
        // bar.
        if (mTabBarConfig.items != null && !mTabBarConfig.items.isEmpty()) {
            for (int i = 0; i < mTabBarConfig.items.size(); i++) {
                int spotOffSet = ((DDConfigTabItem) mTabBarConfig.items.get(i)).getSpotOffset();
                if (spotOffSet > spotOffsetMax) {
                    spotOffsetMax = spotOffSet;
                }
            }
        }
        // Shared style used for every position that has no item config of its own or whose item
        // config sets isUseGlobal.
        mItemsCommonConfig = new DDConfigTabItem(mTabBarConfig);
        fm = mViewContext.getChildFragmentManager();
    }

    int tabBarHeight = 0;

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initMenuFrame() {
        // Clearing the row first lets repeated data loads rebuild the tabs instead of appending
        // duplicates.
        tab_layout.removeAllViews();
        tabBarHeight = (int) mTabBarConfig.getTabHeight();
        tab_layout.getLayoutParams().height = tabBarHeight;
        tab_bg.getLayoutParams().height = tabBarHeight;
        tab_divider_parent.getLayoutParams().height = tabBarHeight;
        ViewGroup.LayoutParams lps = tab_divider.getLayoutParams();
        // The divider's height comes from the divider space, not the tab height used for the row,
        // background and divider parent.
        lps.height = (int) mTabBarConfig.getDividerSpace();
        tab_divider.setLayoutParams(lps);
        tab_divider.setBackground(new ColorDrawable(mTabBarConfig.getDividerBg()));
        tab_bg.setBackground(getDrawable(mTabBarConfig.bg));
    }

    private Drawable getDrawable(DDImageColor color) {
        // A null colour yields a null drawable, which clears the background.
        if (color == null) return null;
        Drawable bg = null;
        if (color.isImage() && !TextUtils.isEmpty(color.image)) {
            bg = DDApplication.getDrawable(color.image, DDConfig.getGUID());
            // Tiling is applied only to bitmap images with repeat set; nine-patch images are left
            // to stretch as they are.
            if (bg != null && !(bg instanceof NinePatchDrawable)
                    ) {
                if (color.repeat) {
                    ((BitmapDrawable) bg).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    ((BitmapDrawable) bg).setDither(true);
                }
            }
        } else {
            // For a colour entry, the drawable stays null when no colour is given.
            if (color.color != null) {
                bg = new ColorDrawable(color.color.getColor());
            }
        }
        return bg;
    }

    @Override
    protected void notifyDataChanged(final List<DDNavigatorBean> datas) {
        // A null or empty list is ignored, so the existing tabs and page stay as they are.
        if (datas == null || datas.isEmpty()) {
            return;
        }

        initMenuFrame();
        mNavigators.clear();
        mNavigators.addAll(datas);

        mTabItems.clear();
        int lastItemSelectedIndex = getFirstNavigatorIndex();
        for (int i = 0; i < datas.size(); i++) {
            final DDNavigatorBean bean = datas.get(i);
            DDConfigTabItem config = getConfigTabItem(datas, i);
            TabItem tabItem = getTabItem(bean, config, i);
            mTabItems.add(tabItem);
            // 拼接topmenu
            View item = tabItem.getView();
            // Spotted tabs are taller than the bar; for example, a 150 px bar with a 30 px offset
            // gives a 180 px tab that sticks out.
            int heightTemp = tabBarHeight + config.getSpotOffset();
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, heightTemp);
            // Each tab gets an equal share of the screen width; for example, 1080 px across 4
            // navigators gives 270 px per tab.
            lps.width = DDScreenUtils.WIDTH / datas.size();
            tab_layout.addView(item, lps);
            // Only the tab at getFirstNavigatorIndex is selected and has its page shown; if that
            // index is outside the list, no tab is selected.
            if (i == lastItemSelectedIndex) {
                lastItem = item;
                lastItem.setSelected(true);
                switchModule(bean, lastItemSelectedIndex, true);
            }

        }
    }

    @Override
    protected void progress() {

    }

    @Override
    protected void fail(NetCode notice) {

    }

    private DDConfigTabItem getConfigTabItem(List<DDNavigatorBean> datas, int position) {
        // Falls back to the shared style when the position is past the configured items; for
        // example, with 3 item configs and 5 navigators, positions 3 and 4 use the shared style.
        DDConfigTabItem config = mItemsCommonConfig;
        if (mTabBarConfig.items != null && position < mTabBarConfig.items.size()) {
            DDConfigTabItem item = (DDConfigTabItem) mTabBarConfig.items.get(position);
            if (!item.isUseGlobal) {
                config = item;
            }
        }
        return config;
    }

    @Override
    protected void onChangeDefaultTabIndex(@IntRange(from = 1) int index) {
        if (!mTabItems.isEmpty()) {
            // performClick goes through the tab's click listener, so selection and page switching
            // follow the same path as a real tap.
            mTabItems.get(index).getView().performClick();
        }
    }

    @NonNull
    private TabItem getTabItem(final DDNavigatorBean bean, DDConfigTabItem config, final int position) {
        TabItem tab = new TabItem(mViewContext, this, config);
        tab.setData(bean);
        tab.getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing.
                if (lastItem != v) {
                    boolean pushNewPage = isNavigatorPushNewPage(bean);
                    if (pushNewPage) {
                        openNewPage(position);
                    } else {
                        switchModule(bean, position, true);
                    }
                    v.setSelected(true);
                    lastItem.setSelected(false);
                    // After a new page is opened, clicking the old tab runs this listener again
                    // for it: its URL still equals currentUrl, so no transaction is made, and only
                    // the selection moves back to it.
                    final View tmp = lastItem;// 新开页面点击后点击原来最后一个
                    lastItem = v;
                    if (pushNewPage) {
                        tmp.performClick();// 回复选中效果
                    }
                }
            }
        });

        return tab;
    }

    /**
     * 显示导航对应的Fragment，未缓存时先创建
     *
     * @param bean
     * @param position
     * @param cache
     */
    private void switchModule(DDNavigatorBean bean, int position, boolean cache) {

        // A new Fragment is created only for a URL that is not yet cached. Every cached Fragment
        // is then hidden except the one for this URL, which is shown and recorded as currentUrl.
        final String murl = bean.url;
        if (TextUtils.isEmpty(currentUrl) || !TextUtils.equals(currentUrl, murl)) {
            FragmentTransaction ft = fm.beginTransaction();
            // 创建Fragment
            if (!mCacheFragments.containsKey(murl)) {
                Fragment fragment = switchPage(position);
                ft.add(contentId, fragment);
                if (cache) {
                    mCacheFragments.put(murl, fragment);
                }
            }
            for (String key : mCacheFragments.keySet()) {
                Fragment f = mCacheFragments.get(key);
                if (TextUtils.equals(key, murl)) {
                    ft.show(f);
                    currentUrl = murl;
                } else {
                    ft.hide(f);
                }
            }
            // Commits even if the host state was already saved, accepting that this switch may be
            // lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * EventBus delivers this on the main thread, which it needs because it clicks views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchPageEvent(DDSwitchPageEvent event) {
        int ori_module_id = event.getModuleId();
        int index = event.getIndex();
        refreshSwitch(ori_module_id, index);
    }

    private void refreshSwitch(int ori_module_id, int index) {
        // Events for other modules are ignored. The index must be valid for the tabs.
        if (ori_module_id == mComponentConfig.ori_module_id) {
            // A tap on the tab: it shows its page, or opens its new page and the chosen tab stays.
            onChangeDefaultTabIndex(index);
        }
    }

}
