/*
 * Shows the preview pages as a grouped, expandable list and sends each tap to the matching preview
 * screen. getContentView calls initDatas, which sorts the page configs from PreviewConfigUtil into
 * five groups. Those groups feed an ExpandListAdapter, and the adapter reports clicks back to this
 * fragment. A child tap records its group and child index and passes the PreviewPageConfig to
 * goToPage, which opens the guide, the welcome screen or a page by id. The search button in the
 * action bar opens PreviewSearchActivity.
 */
package com.alsavo.manager.preview;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.manager.base.ui.BaseActionBarFragment;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.preview.bean.BasePageBean;
import com.alsavo.manager.preview.bean.PreviewPageGroup;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;
import com.alsavo.manager.preview.view.ExpandListAdapter;
import com.alsavo.manager.preview.view.ExpandListDivider;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagesFragment extends BaseActionBarFragment implements ExpandListAdapter.ExpandListClickListener {
    /**
     * Built by initDatas. It stays null when the page list cannot be fetched, and the adapter is
     * then given null.
     */
    private List<BasePageBean> mDatas;

    private RecyclerView pagesList;

    //点击的条目位置索引
    private int currentGroupIndex = -1;
    private int currentChildIndex = -1;

    //搜索图标id
    private static final int MENU_SEARCH = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.preview_pages_list, null);

        pagesList = (RecyclerView) view.findViewById(R.id.pages_list);

        //初始化数据
        initDatas();
        //初始化设置列表
        ExpandListAdapter tempListAdapter = new ExpandListAdapter(mContext, mDatas);
        // Clicks on group headers and on children come back to onGroupItemClick and
        // onChildItemClick below.
        tempListAdapter.setOnItemClickListener(this);

        // The anonymous layout manager gives each item full width and wrapped height by default.
        pagesList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException thrown during layout is caught and only printed, so
                // layout of this pass ends without the exception reaching the caller.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // Tells RecyclerView that adapter changes do not change the list's own size, so it can
        // skip measuring the whole list again on item changes.
        pagesList.setHasFixedSize(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#F3F3F3"));
        // Groups are separated by a 10 dp band painted with the #F3F3F3 colour.
        pagesList.addItemDecoration(new ExpandListDivider(colorDrawable, ScreenUtil.dpToPx(10)));
        pagesList.setAdapter(tempListAdapter);

        return view;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("页面列表");
        //搜索按钮
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(40), DDScreenUtils.dpToPx(40));
        int padding = DDScreenUtils.dpToPx(10);
        View searchView = getActionView(R.drawable.sl_preview_navbar_search);
        // A 40 dp square with 10 dp padding on each side leaves a 20 dp area for the search icon.
        searchView.setPadding(padding, padding, padding, padding);
        searchView.setLayoutParams(params);
        // MENU_SEARCH is the id that onMenuClick switches on when this view is tapped.
        actionBar.addCustomerMenu(MENU_SEARCH, searchView);
    }

    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
        switch (id) {
            case MENU_SEARCH:
                Intent intent = new Intent(mContext, PreviewSearchActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    private void goToPage(PreviewPageConfig pageConfig) {
        // Guide and welcome entries open their own screens and return early. Any other config
        // opens through PreviewGotoUtil by its id.
        if (pageConfig.isGuidePage()) {
            PreviewGotoUtil.toGuideActivity();
            return;
        } else if (pageConfig.isWelcomePage()) {
            PreviewGotoUtil.toWelcome();
            return;
        }

        String id = pageConfig.getId();
        PreviewGotoUtil.toPageView(id);
    }

    private void initDatas() {
        // The five groups always get a title and icon, but they are added to mDatas only when the
        // page list is fetched.
        PreviewPageGroup homeGroup = new PreviewPageGroup("起始页", R.drawable.icon_pages_homepage);
        PreviewPageGroup normalGroup = new PreviewPageGroup("通用页", R.drawable.icon_pages_normal);
        PreviewPageGroup contentGroup = new PreviewPageGroup("详情页", R.drawable.icon_pages_content);
        PreviewPageGroup functionPageGroup = new PreviewPageGroup("功能页", R.drawable.icon_pages_funcpage);
        PreviewPageGroup launcherGroup = new PreviewPageGroup("开机界面", R.drawable.icon_pages_launcher);
        List<DDModuleConfig> list = PreviewConfigUtil.getPagesList();
        if (null != list) {//数据获取成功
            // The capacities 1 and 2 are only initial sizes, and these lists grow if more entries
            // qualify.
            List<PreviewPageConfig> homeList = new ArrayList<>(1);
            List<PreviewPageConfig> normalList = new ArrayList<>();
            List<PreviewPageConfig> contentList = new ArrayList<>();
            List<PreviewPageConfig> functionPageList = new ArrayList<>();
            List<PreviewPageConfig> launcherList = new ArrayList<>(2);
            PreviewPageConfig temp;
            for (int i = 0; i < list.size(); i++) {
                // Each DDModuleConfig is cast to PreviewPageConfig, so any other type in the list
                // throws a ClassCastException here.
                PreviewPageConfig configItem = (PreviewPageConfig) list.get(i);
                // A first page is copied into a new config that holds only its id and name. Its
                // "first" tag therefore does not overwrite the tag that the original gets below,
                // and the original can also appear in another group.
                if (configItem.isFirstPage()) {
                    temp = new PreviewPageConfig(configItem.getId(), configItem.getName());
                    temp.setFirstPage(true);
                    temp.setGroupTag("first");
                    homeList.add(temp);
                }

                // Common and link pages share the normal group. A config that matches several
                // checks goes only to the first branch that matches. Function pages are kept only
                // if PreviewGotoUtil accepts their uri, and the others are dropped.
                if (configItem.isCommonPage() || configItem.isLinkPage()) {
                    configItem.setGroupTag("normal");
                    normalList.add(configItem);
                } else if (configItem.isDetailPage()) {
                    configItem.setGroupTag("detail");
                    contentList.add(configItem);
                } else if (configItem.isFuncPage()) {
                    if (PreviewGotoUtil.isPreviewFuncPage(configItem.uri)) {//功能页
                        configItem.setGroupTag("function");
                        functionPageList.add(configItem);
                    }
                }
            }
            //启动页和引导页
            if (PreviewGotoUtil.isPreviewWelcome()) {
                // The launcher group gets synthetic entries with the ids "welcome" and "guide"
                // when previewing them is enabled, so it ends up with 0, 1 or 2 children.
                temp = new PreviewPageConfig("welcome", "启动页");
                launcherList.add(temp);
            }
            if (PreviewGotoUtil.isPreviewGuide()) {
                temp = new PreviewPageConfig("guide", "引导页");
                launcherList.add(temp);
            }

            //将数据 设置到组内
            homeGroup.setChilds(homeList);
            normalGroup.setChilds(normalList);
            contentGroup.setChilds(contentList);
            functionPageGroup.setChilds(functionPageList);
            launcherGroup.setChilds(launcherList);

            // The insertion order here is the display order: home, normal, detail, function,
            // launcher. Groups are added even when they are empty.
            mDatas = new ArrayList<>(5);
            mDatas.add(homeGroup);
            mDatas.add(normalGroup);
            mDatas.add(contentGroup);
            mDatas.add(functionPageGroup);
            mDatas.add(launcherGroup);
        }
    }

    @Override
    public void onGroupItemClick(int groupPosition, View view) {
        // Only the index is recorded here. A group tap starts no navigation.
        currentGroupIndex = groupPosition;
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition, Object childItem, View view) {
        // Children that are not a PreviewPageConfig are ignored, and the recorded indices stay
        // unchanged for them.
        if (childItem instanceof PreviewPageConfig) {
            PreviewPageConfig page = (PreviewPageConfig) childItem;
            currentGroupIndex = groupPosition;
            currentChildIndex = childPosition;
            goToPage(page);
        }
    }
}
