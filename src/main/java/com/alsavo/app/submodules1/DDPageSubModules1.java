/*
 * Shows a row of tabs over a ViewPager, with one fragment per navigator entry, inside a page
 * container. initPage resolves the tab column config, builds the views in init, then calls
 * loadNavigatorsData. The base class then reports back through progress, fail or
 * notifyDataChanged, and those calls drive the cover layer and refill the adapter. mNavigators and
 * itemList are filled together and read by the adapter. Navigators that open a separate page are
 * never kept as the current tab: selecting one, by swipe or through a switch event, opens that
 * page and moves the pager back to currentPosition.
 */
package com.alsavo.app.submodules1;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.alsavo.app.submodules1.style.DDConfigPageSubModules1;
import com.alsavo.app.submodules1.style.DDConfigSubModules1;
import com.alsavo.app.submodulesbase.DDPageSubModulesBase;
import com.alsavo.app.submodulesbase.event.DDSwitchPageEvent;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.tab.DDSegmentedView;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.config.DDColumn;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDPageSubModules1 extends DDPageSubModulesBase implements ViewPager.OnPageChangeListener {

    /**
     * Tab titles keyed by navigator id, in insertion order. The pager's page count is read from
     * this map.
     */
    private LinkedHashMap<String, String> itemList;
    private DDConfigPageSubModules1 mConfig;
    private DDConfigSubModules1 mContainerConfig;
    private DDColumn column;
    private FrameLayout rootView;
    protected FragmentPagerAdapter adapter;

    /**
     * Chosen by column.style; an index outside the array falls back to the first layout.
     */
    private static int[] layoutIds = new int[]{R.layout.dd_page_submodules1_1, R.layout.dd_page_submodules1_2};

    protected RelativeLayout layout_submodule;
    protected DDSegmentedView submodule_view;
    protected DDCoverLayer coverlayer_layout;
    protected ViewPager pager_view;
    protected HorizontalScrollView horizontal_scrollview;

    /**
     * Index of the last tab shown inside the pager; it never points at a navigator that opens a
     * separate page.
     */
    private int currentPosition = 0;

    public DDPageSubModules1(DDViewContext viewContext, DDViewGroup containerView, DDConfigPageSubModules1 viewConfig) {
        super(viewContext, containerView, viewConfig);
    }

    @Override
    public void initPage() {
        super.initPage();
        mConfig = (DDConfigPageSubModules1) mViewConfig;
        // column is set only when the controller is a DDConfigSubModules1, and init reads
        // column.style right after this.
        if (mConfig != null && mConfig.controller instanceof DDConfigSubModules1) {
            mContainerConfig = (DDConfigSubModules1) mConfig.controller;
            column = mContainerConfig.getMappingComponentCfg(mContext).column;
        }
        mNavigators = new ArrayList<>();
        itemList = new LinkedHashMap<>();
        init();
        // The listener is added after init, because pager_view is created there.
        pager_view.addOnPageChangeListener(this);

        loadNavigatorsData();
    }

    @Override
    protected View getPageView(Context context) {
        rootView = new FrameLayout(context);
        return rootView;
    }

    @Override
    protected void onChangeDefaultTabIndex(@IntRange(from = 1) int defaultIndex) {
        pager_view.setCurrentItem(defaultIndex);
    }

    @Override
    protected void progress() {
        coverlayer_layout.showLoading();
    }

    @Override
    protected void notifyDataChanged(List<DDNavigatorBean> data) {
        if (data != null && !data.isEmpty()) {
            itemList.clear();
            mNavigators.clear();
            for (DDNavigatorBean item : data) {
                // A repeated id overwrites its map entry while mNavigators still gets a new
                // element, so itemList can be shorter than mNavigators.
                itemList.put(item.id, item.name);
                mNavigators.add(item);
            }
            adapter.notifyDataSetChanged();
            initConfig();
        }
        // Null or empty data leaves the earlier lists as they were. The empty view appears only if
        // nothing was loaded before.
        if (adapter.getCount() == 0) {
            coverlayer_layout.showEmpty();
        } else {
            coverlayer_layout.hideAll();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void fail(NetCode code) {
        coverlayer_layout.showFailure();
    }

    private void init() {
        DDMargins margins = super.getMargins();
        View view;
        // style 0 puts the tab strip in the action bar; any other style keeps it inside the page,
        // above the pager.
        int style = column.style;
        int layoutId = layoutIds[0];
        if (style >= 0 && style < layoutIds.length) {
            layoutId = layoutIds[style];
        }
        view = DDUIApplication.getView(mContext, layoutId);
        Injection.init(this, view);

        coverlayer_layout = (DDCoverLayer) view.findViewById(R.id.coverlayer_layout);
        if (style == 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View actionImage = inflater.inflate(R.layout.dd_container_submodule_top, null);
            submodule_view = (DDSegmentedView) actionImage.findViewById(R.id.submodule_view);
            setActionBarContentView(actionImage);
        } else {
            layout_submodule = (RelativeLayout) view.findViewById(R.id.layout_submodule);
            // The bottom padding is 50 dp plus the base bottom margin.
            layout_submodule.setPadding(0, 0, 0, DDScreenUtils.dpToPx(50) + margins.getBottom());
            submodule_view = (DDSegmentedView) view.findViewById(R.id.submodule_view);
            horizontal_scrollview = (HorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DDScreenUtils.dpToPx(15);
            layoutParams.rightMargin = DDScreenUtils.dpToPx(15);
            horizontal_scrollview.setLayoutParams(layoutParams);
        }
        pager_view = (ViewPager) view.findViewById(R.id.pager_view);
        pager_view.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        coverlayer_layout.setProgressColor(getThemeColor());

        // Child fragment manager, so the tab fragments belong to the hosting fragment.
        adapter = new SubModulesAdapter(mViewContext.getChildFragmentManager());
        pager_view.setAdapter(adapter);

        submodule_view.setViewPager(pager_view);
        // Tapping the failure or empty view retries the navigator load.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNavigatorsData();
            }
        };
        coverlayer_layout.setFailureClickLisntener(clickListener);
        coverlayer_layout.setEmptyClickListener(clickListener);

        // rootView must already exist, created by getPageView.
        rootView.addView(view);
    }

    private void initConfig() {
        try {
            if (column != null) {
                int tabHeight = column.height;
                int textSize = column.textSize;
                submodule_view.setTabHeight(tabHeight);
                submodule_view.setTextSize(textSize);
                try {
                    // A missing color throws here; the tabs keep their default colors and the
                    // remaining tab setup still runs.
                    int cursor_color = column.cursorColor.getColor();
                    int textColorPressed = column.textCurColor.getColor();
                    int backGroundColorPressed = column.bgColor.getColor();
                    int textColorNormal = column.textNorColor.getColor();
                    submodule_view.setColors(cursor_color, textColorPressed, backGroundColorPressed, textColorNormal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                submodule_view.setStretch(true);
                // Tabs are rebuilt from itemList, and the first one is selected.
                submodule_view.setItems(itemList);
                submodule_view.setDefaultSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isOverrideActionBar() {
        return true;
    }

    /**
     * Delivered on the main thread. Only events whose module id matches this page are handled. The
     * index must be valid for mNavigators, or get throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchPageEvent(DDSwitchPageEvent event) {
        if (event.getModuleId() == mComponentConfig.ori_module_id) {
            int index = event.getIndex();
            DDNavigatorBean navigator = mNavigators.get(index);
            if (isNavigatorPushNewPage(navigator)) {
                openNewPage(index);
                if (currentPosition != index) {
                    // Moves the pager back so that the separately opened entry does not stay
                    // selected.
                    pager_view.setCurrentItem(currentPosition);
                }
            } else {
                currentPosition = index;
                onChangeDefaultTabIndex(currentPosition);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // When the pager is moved back to currentPosition, this callback returns here and does not
        // open the page again.
        if (currentPosition == position) {
            return;
        }
        DDNavigatorBean navigator = mNavigators.get(position);
        if (isNavigatorPushNewPage(navigator)) {
            openNewPage(position);
            if (currentPosition != position) {
                pager_view.setCurrentItem(currentPosition);
            }
        } else {
            currentPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * init reads super.getMargins() and applies those margins to the pager itself, while this
     * override reports none to its callers.
     */
    @Override
    public DDMargins getMargins() {
        return DDMargins.EMPTY;
    }

    class SubModulesAdapter extends FragmentPagerAdapter {

        public SubModulesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DDNavigatorBean navigator = mNavigators.get(position);
            // Entries that open a separate page get an empty placeholder fragment, so page indices
            // still match mNavigators.
            if (isNavigatorPushNewPage(navigator)) {
                return new Fragment();
            } else {
                return switchPage(position);
            }
        }

        @Override
        public int getCount() {
            return itemList.size();
        }
    }
}
