/*
 * Renders one configured module as a fragment. It reads the module and display flags from its
 * arguments, paints the module background, and builds the action bar from the module's nav bar. A
 * custom top bar is handed whole to the action bar; otherwise this class assembles the title, the
 * left widget and the right menu itself. Left and right menu clicks go to the host activity when
 * it implements DDHomeEvent. A receiver that lives from onCreate to onDestroy toggles a red dot on
 * the avatar menu, and each resume restarts module statistics and rebuilds the right menu.
 */
package com.alsavo.baseui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.image.GlideTargetHelper;
import com.alsavo.baseui.R;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dweather.DDWeatherView;
import com.alsavo.baseui.plugins.IWidget;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDExtras;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.config.DDTitleContent;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.interfaces.DDHomeEvent;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.utils.DDStatisticsUtils;
import com.alsavo.dduri.DDUriController;

public class DDBaseModuleFragment extends DDBaseFragment {
    /**
     * Menu id of the rightmost slot, which holds either the avatar frame or the settings icon;
     * resetUserInfo removes it before re-adding, so the slot never holds two views.
     */
    private static final int RIGHT_MENU = 129;      //最右侧菜单
    /**
     * Menu id of the search icon added in initRight; onMenuClick sends it to the search screen.
     */
    private static final int CUSTOM_RIGHT_MENU = 130;      //除设置以外的其他右侧自定义菜单

    protected DDModule module;
    protected boolean isNotHaveActionbar = false;
    protected View actionView;
    protected IWidget actionWidget;
    /**
     * When true, initActionBar builds the bar through organizeNavBarByModule and initRight leaves
     * the right menu alone.
     */
    protected boolean isByModuleProtocolOpen = false;
    /**
     * Taken from the "father_fixed_view_height" argument; it is 0 when that key is absent.
     */
    protected int father_fixed_viewHeight = 0;
    /**
     * Stays null unless the activity implements DDHomeEvent, so every click forward checks it
     * first.
     */
    private DDHomeEvent homeEvent;
    /**
     * Created in getRootView; it holds a module background drawable that is not tiled.
     */
    private ImageView bgImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null here. Missing boolean keys read as false and the missing
        // height as 0.
        module = (DDModule) getArguments().getSerializable("module");
        isNotHaveActionbar = getArguments().getBoolean("isNotHaveActionbar");
        isByModuleProtocolOpen = getArguments().getBoolean("isByModuleProtocolOpen");
        father_fixed_viewHeight = getArguments().getInt("father_fixed_view_height");
        if (getActivity() instanceof DDHomeEvent) {
            homeEvent = (DDHomeEvent) getActivity();
        }
        // The arguments are read before super.onCreate, so the fields are already set during any
        // base setup that runs inside it.
        super.onCreate(savedInstanceState);
        // Registered on the activity, not the fragment; onDestroy unregisters it with the same
        // activity.
        getActivity().registerReceiver(msgReceiver, new IntentFilter(DDConstants.ACTION_NEW_MESSAGE));
    }

    @Override
    protected FrameLayout getRootView() {
        bgImageView = new ImageView(mContext);
        bgImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout layout = new FrameLayout(mContext);
        // The background view is the first child, so anything added to this frame later draws
        // above it.
        layout.addView(bgImageView);
        return layout;
    }

    @Override
    protected void initActionBar() {
        // Reloads the module if the field is still null when the action bar is built.
        if (module == null) {
            module = (DDModule) getArguments().getSerializable("module");
        }
        if (module == null) {
            // With no module, the bar is hidden only when the flag asks for it; otherwise it is
            // left as the base class made it.
            if (isNotHaveActionbar) {
                enabledActionBar(false);
            }
        } else {
            DDColor uiBg = module.uiBg;
            if (uiBg != null) {
                if (uiBg.isDrawable()) {
                    if (uiBg.isRepeat) {
                        // A tiled drawable is loaded onto layout_2; a non-tiled one is
                        // center-cropped into bgImageView; a plain color goes straight onto
                        // layout_2.
                        GlideTargetHelper.isRepeat(layout_2);
                        DDImageLoader.loadBgDrawable(mContext, uiBg.drawable, layout_2);
                    } else {
                        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        DDImageLoader.loadBgDrawable(mContext, uiBg.drawable, bgImageView);
                    }
                } else {
                    layout_2.setBackgroundColor(uiBg.getColor());
                }
            }
            if (isNotHaveActionbar) {
                enabledActionBar(false);
            } else {
                if (getActivity() instanceof DDBaseMainActivity) {
                    DDBaseMainActivity main = (DDBaseMainActivity) getActivity();
                    // The main activity can veto module action bars; returning here skips all nav
                    // bar setup.
                    if (!main.enabledModlueActionBar()) {
                        enabledActionBar(false);
                        return;
                    }
                }
                DDNavBar navBar = module.navBar;
                // navBar不为空才需要初始化,否则没有actionbar
                if (navBar != null) {
                    if (module != null) {
                        // The gradual flag follows the component config. Submodule containers
                        // always get false, other containers get the nav bar's own isGradual, and
                        // with no config the flag is left unchanged.
                        DDComponentConfig config = DDConfigController.getComponentConfig(module.id);
                        if (config != null) {
                            if (config.container_type.contains("submodules_container")) {
                                actionBar.setGradual(false);
                            } else {
                                actionBar.setGradual(navBar.isGradual);
                            }
                        }
                    }
                    // Three routes: protocol-opened modules get a rebuilt copy, custom top bars
                    // get the raw nav bar plus module, and the rest are assembled by
                    // navBarBySystem.
                    if (isByModuleProtocolOpen) {
                        organizeNavBarByModule(navBar);
                    } else if (navBar.isCustomTopbar) {
                        actionBar.setDDNavBar(module.navBar, module);
                    } else {
                        navBarBySystem(navBar);
                    }
                }
            }
        }
    }

    /**
     * 如果是模块协议创建的handler这个地方我们组织一个navBar
     *
     * @param originNavBar
     */
    private void organizeNavBarByModule(DDNavBar originNavBar) {
        // copy一份.防止数据中的navbar发生更改
        DDNavBar navBar = new DDNavBar(originNavBar);
        // 自定义 topbar 简单粗暴的传递navBar
        if (navBar.isCustomTopbar) {
            // The copy, not the module's own nav bar, goes to the action bar.
            actionBar.setDDNavBar(navBar, module);
        } else {
            // 非自定义导航条时左侧只显示回退按钮
            navBar.navLeftComponent = 3;
            // Value 3 selects the back-icon case in navBarBySystem's switch, overriding whatever
            // left component was configured.
            navBarBySystem(navBar);
        }
    }

    /**
     * 组织 topbar 在不是自定义的状态下
     *
     * @param navBar
     */
    private void navBarBySystem(DDNavBar navBar) {
        //设置标题
        setNavTitle(navBar);
        // The nav bar is given to the action bar after the title is set and before the left view
        // is chosen.
        actionBar.setDDNavBar(navBar);
        actionBar.setBackground();

        // 左按钮 1天气 2列表 3回退
        switch (navBar.navLeftComponent) {
        // Weather widget: its view sits in an 82dp-wide holder and is initialised after being
        // added. Values other than 1, 2 or 3 leave actionView as it was.
        case 1:
            actionWidget = new DDWeatherView(mContext, null);
            RelativeLayout rel = new RelativeLayout(mActivity);
            rel.setLayoutParams(new RelativeLayout.LayoutParams(DDScreenUtils.toDip(82),
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            rel.addView(actionWidget.getView());
            actionWidget.init();
            // actionView keeps what setActionView returns, not the view passed in.
            actionView = actionBar.setActionView(rel);
            break;
        case 2:
            actionView = actionBar.setActionView(getActionView(R.drawable.navbar_menu_selector));
            break;
        case 3:
            actionView = actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
            break;
        }
    }

    /**
     * 设置标题导航条
     *
     * @param navBar
     */
    private void setNavTitle(DDNavBar navBar) {
        DDTitleContent titleContent = navBar.titleContent;
        // A nav bar with no title content leaves the title, color and size untouched.
        if (titleContent != null) {
            // An empty drawable means a text title; a non-empty one is shown as an image and the
            // text settings are skipped.
            if (TextUtils.isEmpty(navBar.titleContent.drawable)) {
                String titleText = navBar.titleContent.text;
                if (TextUtils.isEmpty(titleText)) {
                    // Empty text falls back to the global menu nav bar's title text, but only if
                    // that title has no drawable; otherwise no title is set.
                    if (DDConfig.menu.navBar != null) {
                        //如果没有配置title,我们读取配置默认的导航条
                        DDTitleContent mtitle = DDConfig.menu.navBar.titleContent;
                        if (mtitle != null && TextUtils.isEmpty(mtitle.drawable)) {
                            titleText = DDConfig.menu.navBar.titleContent.text;
                            actionBar.setTitle(titleText);
                        }
                    }
                } else {
                    actionBar.setTitle(titleText);
                }
                try {
                    // If textColor is null or getColor throws, the title falls back to white.
                    actionBar.setTitleColor(navBar.textColor.getColor());
                } catch (Exception e) {
                    //如果没有设置文字颜色,则使用白色作为默认颜色
                    actionBar.setTitleColor(Color.WHITE);
                }
                // The size is applied even when no title text was found.
                actionBar.setTitleTextSize(navBar.textSize);
            } else {
                actionBar.setTitleImg(titleContent.drawable);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (module != null) {
            // Module id "0" is kept out of statistics. Each begin here is paired with the end in
            // onPause under the same id check.
            if (!"0".equals(module.id)) {
                DDStatisticsUtils.begin(mContext, "module.open", module.id);
            }
            // Runs on every resume, so the avatar, red dot and search icon follow the current
            // member and config.
            initRight();
        }
    }

    public void initRight() {
        // 通过模块协议打开时不处理右侧菜单
        if (!isByModuleProtocolOpen) {
            // module must be non-null; onResume checks it, and any other caller must do the same.
            DDNavBar navBar = module.navBar;
            if (navBar != null) {
                if (navBar.isCustomTopbar) {
                    // For a custom top bar, the action bar gets the member bean and refreshes its
                    // own fixed items instead of this class building menus.
                    setActionBarUser();
                } else {
                    if (actionWidget != null) {
                        // Refreshes the left widget, which is set only when left component 1
                        // created one.
                        actionWidget.refresh();
                    }
                    // 右按钮 1用户头像(游客默认头像) 2设置
                    if (isShowSearch()) {
                        actionBar.addCustomerMenu(CUSTOM_RIGHT_MENU, actionBarRightSearch);
                    }
                    resetUserInfo();
                }
            }
        }
    }

    /**
     * 模块暂停时停止统计
     */
    @Override
    public void onPause() {
        super.onPause();
        if (module != null && !"0".equals(module.id)) {
            DDStatisticsUtils.end(mContext, "module.close", module.id);
        }
    }

    protected void setActionBarUser() {
        DDMemberBean userBean = DDMemberManager.getMember();
        actionBar.setDDMemberBean(userBean);
        actionBar.refreshSolidItem();
    }

    /**
     * 重置导航条 通知 个人信息
     */
    protected void resetUserInfo() {
        try {
            // Exceptions, for example from a missing nav bar, are logged and swallowed. If
            // removeMenu already ran, the slot is left empty.
            DDNavBar navBar = module.navBar;
            DDMemberBean userBean = DDMemberManager.getMember();
            // Removing first makes repeated resumes replace the rightmost view instead of adding
            // more.
            actionBar.removeMenu(RIGHT_MENU);
            // 1 shows the avatar and 2 shows settings. Any other value leaves the slot empty after
            // the removal.
            switch (navBar.navRightComponent) {
            case 1:
                initActionBarRightMenuView(userBean);
                break;
            case 2:
                actionBar.addMenu(RIGHT_MENU, getActionView(R.drawable.navbar_setting_selector));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isShowSearch() {
        // Reads the flag from the global extras each call. The search view is built only once, at
        // 45dp square with 10dp padding, and then reused.
        DDExtras extras = DDConfig.getExtras();
        boolean isShow = extras.searchInFirstModule;
        if (isShow) {
            if (actionBarRightSearch == null) {
                actionBarRightSearch = getActionView(R.drawable.navbar_search_selector);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45),
                        DDScreenUtils.toDip(45));
                int padding = DDScreenUtils.toDip(10);
                actionBarRightSearch.setPadding(padding, padding, padding, padding);
                actionBarRightSearch.setLayoutParams(lp);
            }
        }
        return isShow;
    }

    /**
     * The right-menu views are created lazily and cached across resumes so they can be re-added
     * without rebuilding.
     */
    private ImageView actionBarRightUserPhoto = null;
    private FrameLayout actionBarRightMenuLayout = null;
    private View actionBarRightDefaultUserPhotoView = null;
    private ImageView actionBarRightRedPointView = null;

    private View actionBarRightSearch = null;

    /**
     * 初始化actionbar的右侧动态的菜单.
     * <p/>
     * 此处为了使用户头像和消息提醒显示方便,使用了一个FrameLayout来做.
     * <p/>
     * 用户默认头像使用actionBar的addMenu
     *
     * @param userBean
     */
    private void initActionBarRightMenuView(final DDMemberBean userBean) {
        // The avatar frame is used only for a member with a non-empty avatar; guests and members
        // without one get the plain default icon.
        if (userBean != null && !TextUtils.isEmpty(userBean.getAvatar())) {
            if (actionBarRightMenuLayout == null) {
                actionBarRightMenuLayout = new FrameLayout(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45),
                        DDScreenUtils.toDip(45));
                int padding = DDScreenUtils.toDip(10);
                actionBarRightMenuLayout.setPadding(padding, padding, padding, padding);
                actionBarRightMenuLayout.setLayoutParams(lp);
            }

            Transformation<Bitmap> transform = DDImageLoader.getCircleTransform(mContext);

            if (actionBarRightUserPhoto == null) {
                actionBarRightUserPhoto = new ImageView(mContext);
                // The selector drawable is loaded only when the view is first made; the avatar
                // load below then targets the same view on every call.
                DDImageLoader.loadImage(mContext, R.drawable.navbar_user_selector, actionBarRightUserPhoto, transform);
            }

            // Clearing the frame before re-adding keeps exactly one photo and one dot, even when
            // this runs on every resume.
            actionBarRightMenuLayout.removeAllViews();
            actionBarRightMenuLayout.addView(actionBarRightUserPhoto);

            // Requests an 80x80 avatar, circle-cropped like the placeholder, with the default
            // portrait given for both image slots of the config.
            DDImageLoader.loadImage(mContext, userBean.getAvatar(80, 80), actionBarRightUserPhoto, new DDImageConfig(
                    R.drawable.dd_default_portrait, R.drawable.dd_default_portrait), transform);

            if (actionBarRightRedPointView == null) {
                actionBarRightRedPointView = new ImageView(mContext);
                actionBarRightRedPointView.setImageResource(R.drawable.dd_msg_red_remind);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DDScreenUtils.toDip(8),
                        DDScreenUtils.toDip(8));
                // The dot is 8dp and pinned to the top-end corner over the photo.
                params.gravity = Gravity.END | Gravity.TOP;
                actionBarRightRedPointView.setLayoutParams(params);
            }

            // A non-zero NEW_MSG_ABOUT_ME shows the dot; 0 hides it.
            actionBarRightRedPointView.setVisibility(DDConstants.NEW_MSG_ABOUT_ME == 0 ? View.GONE : View.VISIBLE);
            actionBarRightMenuLayout.addView(actionBarRightRedPointView);

            actionBar.addMenu(RIGHT_MENU, actionBarRightMenuLayout);
        } else {

            if (actionBarRightDefaultUserPhotoView == null) {
                actionBarRightDefaultUserPhotoView = getActionView(R.drawable.navbar_user_selector);
            }
            actionBar.addMenu(RIGHT_MENU, actionBarRightDefaultUserPhotoView);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
        /*
         * 左侧菜单
         */
        case DDActionBar.ACTIONBAR_ICON:
            if (homeEvent != null) {
                homeEvent.moduleLeftClick();
            }
            break;
        /*
         * 最右侧菜单
         */
        case RIGHT_MENU:
            if (homeEvent != null) {
                homeEvent.moduleRightClick();
            }
            break;
        /*
         * 除设置以外的其他右侧自定义菜单
         */
        case CUSTOM_RIGHT_MENU:
            // The Lite configuration uses its own search screen; otherwise the search URI is
            // opened.
            if (DDConfig.isYouzanLite()) {
                DDController.goToLiteSearch(mContext);
            } else {
                DDUriController.openUri(mActivity, "alsavo://search");
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Failures during unregistering are caught and logged.
            getActivity().unregisterReceiver(msgReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the action string is checked. The dot changes only if the avatar frame was
                // built, and the isShown checks skip visibility changes that would be redundant.
                if (TextUtils.equals(action, DDConstants.ACTION_NEW_MESSAGE)) {
                    if (DDConstants.NEW_MSG_ABOUT_ME == 0) {
                        if (actionBarRightRedPointView != null && actionBarRightRedPointView.isShown()) {
                            actionBarRightRedPointView.setVisibility(View.GONE);
                        }
                    } else {
                        if (actionBarRightRedPointView != null && !actionBarRightRedPointView.isShown()) {
                            actionBarRightRedPointView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    protected DDHomeEvent getDDHomeEvent() {
        // Returns null when the host activity does not implement DDHomeEvent.
        return homeEvent;
    }
}
