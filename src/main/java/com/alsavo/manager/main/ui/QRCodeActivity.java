/*
 * Shows an app's QR codes in two tabs, release and test, each one a QRCodeFragment. onCreate reads
 * the app id from the "data" extra, and initView looks the app up in the program info held in user
 * preferences. If either lookup fails, it shows a toast and leaves the pager without an adapter.
 * Otherwise it styles the tab strip, builds both fragments from the same app bean and links the
 * pager, adapter and tab strip. currentIndex tracks the selected page so that the action bar menu
 * item opens the save dialog of the fragment on screen.
 */
package com.alsavo.manager.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.zenbefen.android.main.UserSharedPreference;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.main.bean.AppProgramInfo;
import com.alsavo.manager.main.util.Constants;

import java.util.ArrayList;

public class QRCodeActivity extends BaseActionBarActivity {

    @BindView(R.id.qr_pager)
    DDViewPager qr_pager;
    @BindView(R.id.qr_tab)
    DDPagerTabStrip qr_tab;
    /**
     * Titles are matched to pages by position, so their order must follow the order in which
     * initView adds the fragments.
     */
    private String[] pageTitles = {"发布版", "测试版"};
    private ArrayList<Fragment> tabViews;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Stays -1 until initView succeeds, and while it is -1 the menu item does nothing.
     */
    private int currentIndex = -1;

    /**
     * The app id travels under the "data" key that onCreate reads back.
     */
    public static void move(Context activity, String appId) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra("data", appId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_look);
        ButterKnife.bind(this);
        String appId = getIntent().getStringExtra("data");
        initView(appId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("二维码");
        // The id 4000 is the one onMenuClick switches on.
        actionBar.addMenu(4000, getActionView(R.drawable.sl_preview_navbar_setting));
    }

    @Override
    public void onMenuClick(int itemId, View view) {
        super.onMenuClick(itemId, view);
        switch (itemId) {
            case 4000:
                // Guards the case where initView returned early and tabViews was never created.
                if(currentIndex!=-1) {
                    ((QRCodeFragment) tabViews.get(currentIndex)).showQrChooseDialog();
                }
                break;
        }
    }

    private void initView(String appId) {
        AppProgramInfo programInfo = UserSharedPreference.getSp().getAppProgram();
        if(programInfo==null){
            DDToast.showToast("未查询到项目信息");
            return;
        }
        AppInfoBean appinfoBean = programInfo.getAppClient(appId);
        if (appinfoBean == null) {
            DDToast.showToast("未查询到应用信息");
            return;
        }
        tabViews = new ArrayList<>();
        // The same 50dp height later becomes the pager's top padding, so the pages start below the
        // tab strip.
        int tab_height = DDScreenUtils.dpToPx(50);
        qr_tab.setBackgroundColor(themeColor);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) qr_tab.getLayoutParams();
        layoutParams.height = tab_height;
        qr_tab.setLayoutParams(layoutParams);
        qr_tab.setShouldExpand(true);
        qr_tab.setTextSize(16);
        // Unselected tab titles are drawn in translucent white, and the selected one in opaque
        // white.
        qr_tab.setTabTextColorNor(Color.parseColor("#B2FFFFFF"));
        qr_tab.setTabTextColorCur(Color.parseColor("#FFFFFFFF"));

        QRCodeFragment releaseFragment = new QRCodeFragment();
        Bundle releaseBundle = new Bundle();
        // Both fragments get the same app bean, and only the "type" argument tells them which
        // version to show.
        releaseBundle.putString("type", Constants.VERSION_TYPE_RELEASE);
        releaseBundle.putSerializable("data",appinfoBean);
        releaseFragment.setArguments(releaseBundle);
        tabViews.add(releaseFragment);

        QRCodeFragment debugFragment = new QRCodeFragment();
        Bundle debugBundle = new Bundle();
        debugBundle.putString("type", Constants.VERSION_TYPE_DEBUG);
        debugBundle.putSerializable("data",appinfoBean);
        debugFragment.setArguments(debugBundle);
        tabViews.add(debugFragment);

        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        qr_pager.setAdapter(tabPagerAdapter);
        qr_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex on the visible page so the menu reaches the right fragment.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        qr_tab.setViewPager(qr_pager);
        // The first page does not fire onPageSelected, so the starting index is set here.
        currentIndex = 0;
        qr_pager.setPadding(0, tab_height, 0, 0);// 为顶部标签栏留出空间
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * Returns the prebuilt fragment for each position instead of making a new one.
         */
        @Override
        public Fragment getItem(int position) {
            return tabViews.get(position);
        }

        @Override
        public int getCount() {
            // Reports no pages while tabViews is null.
            return tabViews != null ? tabViews.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
