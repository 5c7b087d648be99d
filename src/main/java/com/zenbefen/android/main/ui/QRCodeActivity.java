/*
 * Shows an app's QR codes on two swipeable pages, release first and test second, each a
 * QRCodeFragment given its build type through the "data" argument. A tab strip above the pager
 * takes its titles from pageTitles by position, so that array and tabViews must stay in the same
 * order. currentIndex follows the selected page. The action bar's menu 4000 asks the fragment at
 * that index to show its save dialog.
 */
package com.zenbefen.android.main.ui;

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
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.zenbefen.android.main.util.Constants;

import java.util.ArrayList;

public class QRCodeActivity extends BaseActionBarActivity {

    /**
     * Tab titles by page position: index 0 labels the release page and index 1 the test page.
     */
    private String[] pageTitles = {"发布版", "测试版"};
    private ArrayList<Fragment> tabViews;
    @BindView(R.id.qr_pager)
    DDViewPager qr_pager;
    @BindView(R.id.qr_tab)
    DDPagerTabStrip qr_tab;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Selected page index; -1 means initView has not run, and onMenuClick then does nothing beyond
     * the base class.
     */
    private int currentIndex = -1;

    public static void move(Context context) {
        context.startActivity(new Intent(context, QRCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_look);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setTitle("二维码");
        actionBar.setBackgroundColor(Color.BLACK);
        actionBar.setLeftView(getActionView(R.drawable.sl_preview_navbar_back));
        actionBar.addMenu(4000, getActionView(R.drawable.sl_preview_navbar_setting));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // The base class handles the click first; for 4000 the current page is cast to
        // QRCodeFragment, which holds because initView adds only that type.
        super.onMenuClick(mid, v);
        if (mid == 4000 && currentIndex != -1) {
            QRCodeFragment fragment = (QRCodeFragment) tabViews.get(currentIndex);
            fragment.showQrChooseDialog();
        }
    }

    private void initView() {
        tabViews = new ArrayList<>();
        // 50 dp converted to pixels, used as both the tab strip's height and the pager's top
        // padding, so page content starts below the strip's height.
        int height = DDScreenUtils.dpToPx(50);
        qr_tab.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) qr_tab.getLayoutParams();
        param.height = height;
        qr_tab.setLayoutParams(param);
        qr_tab.setShouldExpand(true);
        qr_tab.setTextSize(16);
        qr_tab.setTabTextColorNor(Color.parseColor("#888888"));
        qr_tab.setTabTextColorCur(Color.WHITE);
        QRCodeFragment publishFragment = new QRCodeFragment();
        Bundle rData = new Bundle();
        rData.putString("data", Constants.VERSION_TYPE_RELEASE);
        publishFragment.setArguments(rData);
        tabViews.add(publishFragment);
        QRCodeFragment testFragment = new QRCodeFragment();
        Bundle tData = new Bundle();
        tData.putString("data", Constants.VERSION_TYPE_DEBUG);
        testFragment.setArguments(tData);
        tabViews.add(testFragment);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        qr_pager.setAdapter(tabPagerAdapter);
        qr_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        qr_tab.setViewPager(qr_pager);
        // The listener reports only later selections, so the index is set to the first page by
        // hand once the pager is set up.
        currentIndex = 0;
        qr_pager.setPadding(0, height, 0, 0);
    }

    /**
     * Serves the fragments built in initView from tabViews by position; getCount falls back to 0
     * while the list is null.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return tabViews.get(position);
        }

        @Override
        public int getCount() {
            return tabViews != null ? tabViews.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
