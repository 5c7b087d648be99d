/*
 * Shows help requests split into sections, one tab and one scrolling list per section, paged
 * sideways under a tab strip, with an action-bar title that opens a drop-down for choosing between
 * the new-reply and new-topic lists. initModule asks for the section list; onSectionLoaded shapes
 * it and hands it to initDataView, which builds one ListViewLayout per section, tags each with its
 * section id and wires the pager and tab strip. Each list calls back into onLoadData, which turns
 * its tag into the section passed to loadHomeData. currentIndex, currentSection and currentList
 * track the visible page; the page listener keeps them in step, and filterList and the menu rely
 * on them.
 */
package com.alsavo.app.mc4;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.app.mc2.widget.SeekhelpItem;
import com.alsavo.app.mcbase.BaseSeekhelpPage;
import com.alsavo.app.mcbase.common.OnDataLoaded;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 微求助二级 微求助
 */
public class DDPageSeekhelp4 extends BaseSeekhelpPage implements OnDataLoaded, DataLoadListener<ListViewLayout> {

    protected DDViewPager pagerView;
    protected DDPagerTabStrip columnTab;

    /**
     * Index of the visible pager page; filterList skips the list at this index when clearing.
     */
    private int currentIndex = 0;
    /**
     * One list per section entry, in the same order as the pager pages and the section list, so an
     * index means the same section in all three.
     */
    private ArrayList<ListViewLayout> listViews;

    private TextView menu_newreply, menu_newtopic, menu_reply_check,
            menu_topic_check;
    private ImageView menuCorner;
    private PopupWindow menuSwitchPop;
    /**
     * Never null after the constructor, so initDataView can read styling from it without checks.
     */
    private DDConfigSeekhelp4 curPageConfig;

    public DDPageSeekhelp4(DDViewContext context, DDViewGroup parent, DDConfigSeekhelp4 config) {
        super(context, parent, config);
        // A page built by class name (the seekhelp4 module) has no config: the defaults serve.
        curPageConfig = config != null ? config : new DDConfigSeekhelp4();
        // Routes list load requests to onLoadData.
        dataLoadListener = this;
    }

    @Override
    protected View getDetailView() {
        // Must run before the title is used: it creates titleView, which initDataView and
        // showMenuSwitch read.
        customActionBar();
        View viewLayout = DDUIApplication.getView(mContext, R.layout.seekhelp4_main);
        pagerView = (DDViewPager) viewLayout.findViewById(R.id.pager_view);
        columnTab = (DDPagerTabStrip) viewLayout.findViewById(R.id.columns_view);
        return viewLayout;
    }

    @Override
    protected void initModule() {
        loadSectionList();
    }

    /**
     * Takes the final section list, which is also the pager's page list; the pager adapter and
     * page listener below keep reading this same list object, so later changes to it show up in
     * them.
     */
    private void initDataView(final List<SeekhelpSectionBean> columns) {
        if (titleView != null) {
            titleView.setText(getModuleTitle());
        }
        // Several sections, or just one: the tab strip is shown and styled from the config, and
        // the first entry becomes current.
        if (columns != null && columns.size() > 0) {
            currentSection = columns.get(0);
            columnTab.setVisibility(View.VISIBLE);
            columnTab.setIndicatorStyle(curPageConfig.columnCursorType);
            columnTab.setBackgroundColor(curPageConfig.columnBg.getColor());
            FrameLayout.LayoutParams lpColumns = (FrameLayout.LayoutParams) columnTab.getLayoutParams();
            lpColumns.height = curPageConfig.getColumnHeight();
            columnTab.setLayoutParams(lpColumns);
            columnTab.setIndicatorColor(curPageConfig.columnCursorColor.getColor());

            columnTab.setShouldExpand(curPageConfig.columnIsSplit);
            columnTab.setTabPadding(curPageConfig.getColumnSpace());
            columnTab.setTextSize((int) curPageConfig.columnTextSize);
            if (curPageConfig.columnTextNorColor != null) {
                columnTab.setTabTextColorNor(curPageConfig.columnTextNorColor.getColor());
            }
            if (curPageConfig.columnTextCurColor != null) {
                columnTab.setTabTextColorCur(curPageConfig.columnTextCurColor.getColor());
            }
        } else if (columns != null) {
            columnTab.setVisibility(View.GONE);
            if (currentSection == null) {
                SeekhelpSectionBean defaultBean = new SeekhelpSectionBean();
                defaultBean.name = moduleConfig.name;
                defaultBean.isChoose = true;
                columns.add(defaultBean);
            } else if (!columns.contains(currentSection)) {
                columns.add(currentSection);
            }
        }
        ArrayList<ListViewLayout> newItems = new ArrayList<ListViewLayout>();
        // Lists are padded by the tab strip's height so their first rows start below the strip.
        int paddingTop = curPageConfig.getColumnHeight();
        int paddingBottom = 0;
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            ListViewLayout listViewLayout;
            // Lists at an index that already exists are reused on a later call, keeping their
            // adapter and data; only extra indices get a new list. Lists past the new size are
            // dropped when listViews is replaced.
            if (listViews != null && i < listViews.size()) {
                listViewLayout = listViews.get(i);
            } else {
                listViewLayout = new ListViewLayout(mContext, null);
                listViewLayout.setListLoadCall(this);
                listViewLayout.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {

                    @Override
                    public ViewHolder getItemView() {
                        SeekhelpItem item = new SeekhelpItem(mContext, skPageConfig);
                        item.setItemOperateListener(DDPageSeekhelp4.this);
                        item.setMenuOperateListener(DDPageSeekhelp4.this);
                        return item;
                    }
                }) {
                    // Reports non-empty whatever its count, so the emptiness check on page change
                    // uses getCount instead.
                    @Override
                    public boolean isEmpty() {
                        return false;
                    }
                });
                listViewLayout.getListView().setPullLoadEnable(false);
                listViewLayout.getListView().setPadding(paddingTop, paddingBottom);
                listViewLayout.setProgressBarColor(getThemeColor());
            }
            // The tag carries the section id to onLoadData; a reused list gets the id of whichever
            // section now sits at its index.
            listViewLayout.setTag(columns.get(i).id);
            newItems.add(listViewLayout);
        }
        listViews = newItems;
        // The first page is taken as the current list for filterList and the load callbacks.
        currentList = listViews.get(0);
        pagerView.setAdapter(new PagerAdapter() {
            @Override
            public CharSequence getPageTitle(int position) {
                return columns.get(position).name;
            }

            @Override
            public int getCount() {
                return columns.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ListViewLayout view = listViews.get(position);
                // The pager may call this for a view it has not removed yet; adding a view that
                // already has a parent would throw, so it is only attached when detached.
                if (view.getParent() == null) {
                    ((ViewPager) container).addView(view, 0);
                }
                // Called each time the page is instantiated, including when a page that was
                // destroyed comes back.
                view.firstLoad();
                return view;
            }
        });
        columnTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the index, section, title and current list in step with the visible page.
                currentIndex = position;
                currentSection = columns.get(currentIndex);
                if (titleView != null) {
                    titleView.setText(getModuleTitle());
                }
                currentList = listViews.get(currentIndex);
                DataAdapter listAdapter = ((DataAdapter) (currentList.getListView()
                        .getMyAdapter()));
                // Pages whose data filterList cleared, or that never loaded, reload when shown;
                // pages that hold data are left as they are.
                if (listAdapter.getCount() == 0) {
                    currentList.onRefresh();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Binds the strip to the pager; the page listener set just before is the one the strip
        // reports page changes to.
        columnTab.setViewPager(pagerView);

    }

    private void customActionBar() {
        // setting action bar
        LinearLayout menuRoot = new LinearLayout(mContext);
        menuRoot.setOrientation(LinearLayout.HORIZONTAL);
        // titleView is made here, so it exists before the menus are added and before initDataView
        // sets its text.
        titleView = new TextView(mContext);
        titleView.setTextSize(20);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        // Width is capped at 40% of the screen, e.g. 432 px on a 1080 px screen, with overflow
        // ellipsized.
        titleView.setMaxWidth((int) (DDScreenUtils.WIDTH * 0.4));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuSwitch();
            }
        });
        menuRoot.addView(titleView);
        // Small arrow beside the title whose image shows whether the drop-down is open.
        menuCorner = new ImageView(mContext);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(8), DDScreenUtils.toDip(8));
        cp.gravity = Gravity.BOTTOM;
        menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_nor);
        menuRoot.addView(menuCorner, cp);
        // menu ids: 1000 title drop-down, 1003 user, 1002 publish
        addActionBarLeftMenu(1000, menuRoot);
        addActionBarCustomerMenu(1003, menuUser);
        addActionBarCustomerMenu(1002, menuPublish);
    }

    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
        // The title drop-down menu id opens the switcher; other ids are handled only by the
        // superclass.
        if (id == 1000) {
            showMenuSwitch();
        }
    }

    /**
     * Built lazily on the first showMenuSwitch call, so menuCorner and titleView already exist.
     */
    private void initMenuSwitch() {
        View popRoot = DDUIApplication.getView(mContext, R.layout.seekhelp4_menu_switch);
        menu_newreply = (TextView) popRoot.findViewById(R.id.seekhelp4_menu_newreply);
        menu_reply_check = (TextView) popRoot.findViewById(R.id.seekhelp4_menu_reply_check);
        menu_newtopic = (TextView) popRoot.findViewById(R.id.seekhelp4_menu_newtopic);
        menu_topic_check = (TextView) popRoot.findViewById(R.id.seekhelp4_menu_topic_check);
        // Fixed 113 dp width; the last argument makes the popup focusable.
        menuSwitchPop = new PopupWindow(popRoot,
                DDScreenUtils.dpToPx(113), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Any touch on the popup's root closes it; returning false lets the touch still reach the
        // clicked row.
        popRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuSwitchPop != null && menuSwitchPop.isShowing()) {
                    menuSwitchPop.dismiss();
                }
                return false;
            }
        });
        // Every way of closing, whether by selection, outside touch or toggling, resets the arrow
        // image.
        menuSwitchPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_nor);
            }
        });
        // Only one check mark shows at a time; choosing a row reloads with the matching flag, then
        // closes.
        menu_newreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_reply_check.setVisibility(View.VISIBLE);
                menu_topic_check.setVisibility(View.INVISIBLE);
                filterList(true);
                menuSwitchPop.dismiss();
            }
        });
        menu_newtopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_topic_check.setVisibility(View.VISIBLE);
                menu_reply_check.setVisibility(View.INVISIBLE);
                filterList(false);
                menuSwitchPop.dismiss();
            }
        });
    }

    /**
     * Does nothing until the action bar view exists. The popup drops below the action bar, shifted
     * right to the title's screen x plus toDip(10); with the title at x = 40 px the offset is 40 +
     * toDip(10).
     */
    private void showMenuSwitch() {
        View actionBarView = getActionBarView();
        if (actionBarView != null) {
            int[] location = new int[2];
            titleView.getLocationOnScreen(location);
            int paddingLeft = location[0] + DDScreenUtils.toDip(10);
            // The first call builds and opens the popup; later calls toggle it, so tapping the
            // title while it is open closes it.
            if (menuSwitchPop == null) {
                initMenuSwitch();
                menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_exp);
                menuSwitchPop.showAsDropDown(actionBarView, paddingLeft, 0);
            } else {
                if (menuSwitchPop.isShowing()) {
                    menuSwitchPop.dismiss();
                } else {
                    menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_exp);
                    menuSwitchPop.showAsDropDown(actionBarView, paddingLeft, 0);
                }
            }
        }
    }

    /**
     * Sets the flag before the early return, so the choice is kept even when no lists exist yet.
     * The lists on other pages are emptied rather than reloaded; their getCount then reads 0, so
     * the page listener reloads each one when it is shown. Only the visible list reloads right
     * away.
     */
    public void filterList(boolean isLatestReply) {
        isReplyList = isLatestReply;
        if (listViews == null) {
            return;
        }
        for (int i = 0; i < listViews.size(); i++) {
            if (currentIndex == i) {
                continue;
            }
            ListViewLayout temp = listViews.get(i);
            DataAdapter listAdapter = ((DataAdapter) (temp.getListView()
                    .getMyAdapter()));
            listAdapter.clearData();
        }
        currentList.onRefresh();
    }

    @Override
    public void onLoadData(ListViewLayout listView, boolean isRefresh) {
        // Uses the section tagged on the list; falls back to the module's configured section while
        // no section is selected.
        String section = moduleConfig.sectionId;
        // The tag is set on every list initDataView builds, so the currentSection fallback only
        // applies to lists without a tag.
        if (listView.getTag() != null) {
            section = (String) listView.getTag();
        } else if (currentSection != null) {
            section = currentSection.id;
        }
        loadHomeData(listView, section, isRefresh);
    }

    /** A row's section label shows that section's tab, as seekhelp2's switches its list to the section. */
    @Override
    public void onSectionClick(ViewHolder holder, Object data) {
        for (int i = 0; i < sectionList.size(); i++) {
            if (TextUtils.equals(((SeekhelpDetailBean) data).sectionId, sectionList.get(i).id)) {
                pagerView.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onListDataLoaded(boolean isSuccess, String msg, Object data) {

    }

    @Override
    public void onSectionLoaded(boolean isSuccess, String msg, Object data) {
        // A failed or empty result leaves the page unbuilt: initDataView is not called.
        if (!isSuccess || sectionList == null) {
            return;
        }
        // A single section is shown on its own; otherwise a combined entry is put first and
        // selected. For example, three sections become four pages, the combined one first.
        if (sectionList.size() == 1) {
            currentSection = sectionList.get(0);
        } else {
            SeekhelpSectionBean allBean = new SeekhelpSectionBean();
            allBean.id = "";
            allBean.name = "全部版块";
            sectionList.add(0, allBean);
            currentSection = allBean;
        }
        initDataView(sectionList);

    }
}
