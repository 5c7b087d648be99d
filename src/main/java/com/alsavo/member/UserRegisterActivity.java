/*
 * Hosts the registration screens in a swipeable pager, choosing phone, email or both from
 * DDRegisterModeConfig. initView fills tabViews in the order phone then email. It shows the tab
 * strip only when both modes are enabled, and shifts the pager down by the strip's height.
 * TabPagerAdapter serves pages from tabViews and titles from pageTitles.
 */
package com.alsavo.member;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.v3.config.DDRegisterModeConfig;

import java.util.ArrayList;

/**
 * 注册用的，根据需要与手机注册和邮箱注册的判断
 */
public class UserRegisterActivity extends BaseActivity {
    @InjectByName
    private DDPagerTabStrip regist_tab;
    @InjectByName
    private DDViewPager regist_pager;
    /**
     * Built once in initView, with the phone fragment first when it is enabled. The adapter
     * indexes into it by position.
     */
    private ArrayList<Fragment> tabViews;
    /**
     * Always two titles, phone first, looked up by position in getPageTitle.
     */
    private String[] pageTitles;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.alsavo_string_55));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_layout);
        Injection.init(this);

        pageTitles = new String[] { getString(R.string.alsavo_string_53), getString(R.string.alsavo_string_54) };
        boolean isEnableMobile = DDRegisterModeConfig.enableMobile();
        boolean isEnableMail = DDRegisterModeConfig.enableEmail();
        initView(isEnableMobile, isEnableMail);
    }

    private void initView(boolean isEnableMobile, boolean isEnableMail) {
        // This one value sets both the tab strip's height and the pager's top padding, so the
        // pages start below the strip laid over them. It is reset to 0 when the strip is hidden.
        int paddingTop = DDScreenUtils.getDP(R.dimen.columnbar_height);
        tabViews = new ArrayList<Fragment>(2);
        // 如果只开启一种登录模式的话不显示tab，否则显示tab
        if (isEnableMobile && isEnableMail) {
            regist_tab.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) regist_tab.getLayoutParams();
            params.height = paddingTop;
            regist_tab.setLayoutParams(params);
            regist_tab.setIndicatorStyle(1);
            regist_tab.setIndicatorColor(themeColor);
            regist_tab.setShouldExpand(true);
        } else {
            regist_tab.setVisibility(View.GONE);
            paddingTop = 0;
        }
        // With both flags off, tabViews stays empty and the pager has no pages.
        if (isEnableMobile) {
            UserRegisterByPhone regByPhone = new UserRegisterByPhone();
            tabViews.add(regByPhone);
        }
        if (isEnableMail) {
            UserRegisterByMail regByMail = new UserRegisterByMail();
            tabViews.add(regByMail);
        }

        regist_pager.setPadding(0, paddingTop, 0, 0);
        regist_tab.setTabTextColorNor(Color.GRAY);
        regist_tab.setTabTextColorCur(themeColor);
        regist_pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        regist_tab.setViewPager(regist_pager);
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager pFragmentManager) {
            super(pFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int index) {
            return tabViews.get(index);
        }

        @Override
        public int getCount() {
            // Returns 0 while tabViews is null, that is, before initView has run.
            return tabViews != null ? tabViews.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * The empty override means the base class's own version of this hook does nothing here.
     */
    @Override
    protected void left2Right() {
    }
}
