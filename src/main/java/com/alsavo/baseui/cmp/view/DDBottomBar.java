/*
 * Builds a bottom navigation bar: a divider line on top and, below it, one row split into left,
 * centre and right button areas. setNavBar takes the bar configuration, applies height, background
 * and divider, then fills each area by button type: clickable buttons, buttons whose text follows
 * content data, and fixed weather or user-centre widgets. Buttons whose text is keyed to content
 * are cached, so a later setDDContentBean call can rewrite their labels. The view must already
 * have layout params when setNavBar runs, because the configured height is written into them.
 */
package com.alsavo.baseui.cmp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dweather.DDWeatherView;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.config.DDNavButtonCmp;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.util.DDUriParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends LinearLayout, so an unqualified LayoutParams inside this class means
 * LinearLayout.LayoutParams.
 */
public class DDBottomBar extends LinearLayout {

    private Context mContext;
    private static final int LAST_ALLOCATION_LEFT = 0;
    private static final int LAST_ALLOCATION_CENTER = 1;
    private static final int LAST_ALLOCATION_RIGHT = 2;
    private int lastAllocation = LAST_ALLOCATION_LEFT;

    /** 参数bean */
    private DDNavBar navBar;
    /** 按钮配置及类 */
    private List<DDNavButtonCmp> config_left;
    private List<DDNavButtonCmp> config_center;
    private List<DDNavButtonCmp> config_right;

    /** 用于填充容器 */
    private LinearLayout layout_left;
    private LinearLayout layout_center;
    private LinearLayout layout_right;

    /** 标题栏高度 */
    private static final int BAR_HEIGHT_DEFAULT = 45;
    /**
     * Default of 45 dp, converted to pixels once when the view is created; a non-zero configured
     * height replaces it as-is, with no dp conversion.
     */
    private int barHeight = DDScreenUtils.dpToPx(BAR_HEIGHT_DEFAULT);

    /** 内容区layout */
    private RelativeLayout contentLayout;
    private DDListDividerView dividerView;

    /* 参数使用 */
    private RelativeLayout.LayoutParams param_center;
    private RelativeLayout.LayoutParams param_left;
    private RelativeLayout.LayoutParams param_right;

    /* 两个默认的元素：头像及天气 */
    private FrameLayout actionBarRightMenuLayout;
    private View actionBarRightDefaultUserPhotoView;
    private ImageView actionBarRightUserPhoto = null;
    private DDMemberBean userBean;
    private ImageView actionBarRightRedPointView = null;
    private DDWeatherView actionWedget;
    private RelativeLayout rel;

    /**
     * Builds the fixed view tree. The divider is added first so it sits above the content row, and
     * the content row gets zero height with weight 1 so it takes all remaining height. The three
     * areas share one RelativeLayout with no rules between them, so a wide left or right area can
     * overlap the centred one.
     */
    public DDBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setOrientation(LinearLayout.VERTICAL);

        contentLayout = new RelativeLayout(mContext);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        layout_left = new LinearLayout(mContext);
        layout_right = new LinearLayout(mContext);
        layout_center = new LinearLayout(mContext);

        dividerView = new DDListDividerView(mContext, null);

        param_left = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        param_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        param_right = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        param_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        param_center = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        param_center.addRule(RelativeLayout.CENTER_HORIZONTAL);

        contentLayout.addView(layout_left, param_left);
        contentLayout.addView(layout_center, param_center);
        contentLayout.addView(layout_right, param_right);

        addView(dividerView);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

    }

    public void setNavBar(DDNavBar navbarConfig) {
        navBar = navbarConfig;

        config_left = navBar.left;
        config_center = navBar.center;
        config_right = navBar.right;

        setAttributes();
        setAreas();
    }

    private List<DDActionBarButton> changeableButtonList;
    private List<DDActionBarButton> waitUpdateURIButtonList;

    /**
     * Relabels every cached changeable button from the given content. The button's tag holds the
     * content key, so a tag of "title" gets the text contentBean.getValue("title"). A null bean
     * leaves all labels unchanged, and buttons with a null or empty tag are skipped.
     */
    public void setDDContentBean(DDContentBean contentBean) {
        if (contentBean == null) {
            return;
        }

        /* 可变更的数据信息显示 */
        if (changeableButtonList != null && !changeableButtonList.isEmpty()) {
            for (DDActionBarButton button : changeableButtonList) {
                if (button.getTag() != null) {
                    // In this class tags are set only by initChangeableItem, from
                    // buttonConfig.key, so they are expected to be Strings.
                    String tagString = (String) button.getTag();
                    if (!TextUtils.isEmpty(tagString)) {
                        button.setText(contentBean.getValue(tagString));
                    }
                }
            }
        }

    }

    /**
     * A configured height of 0 keeps the default. The cast assumes this view already has
     * margin-capable layout params, as it does once inflated into or added to a parent; it fails
     * if there are none yet.
     */
    private void setAttributes() {
        if (navBar.height != 0) {
            barHeight = navBar.height;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.height = barHeight;

        // The params object was edited in place rather than set again, so a layout pass must be
        // requested for the new height to show.
        requestLayout();//重置高度

        if (navBar != null) {
            if (navBar.bg == null) {
                // With no background config the method returns here, before the divider is
                // initialised.
                return;
            }

            // An empty drawable name means a plain colour. Otherwise the named drawable is looked
            // up for the current GUID, and the global theme colour is used when it cannot be
            // found.
            if (TextUtils.isEmpty(navBar.bg.drawable)) {
                int color = navBar.bg.getColor();
                setBackgroundColor(color);
            } else {
                Drawable bgDrawable = DDUIApplication.getDrawable(navBar.bg.drawable,
                        DDConfig.getGUID());
                if (bgDrawable == null) {
                    int color = DDConfigController.getGlobalStyleConfig().themeColor.getColor();
                    setBackgroundColor(color);
                } else {
                    setBackgroundDrawable(bgDrawable);
                }
            }

            /*分割线*/
            dividerView.init(navBar.divider);

        }

    }

    /**
     * Areas whose list is null or empty are skipped, so their wrap-content containers stay empty
     * and take no width.
     */
    public void setAreas() {
        if (config_left != null && config_left.size() > 0) {
            setAreaSingle(config_left, layout_left);
        }

        if (config_center != null && config_center.size() > 0) {
            setAreaSingle(config_center, layout_center);
        }

        if (config_right != null && config_right.size() > 0) {
            setAreaSingle(config_right, layout_right);
        }
    }

    /**
     * Items are built in list order, so they appear left to right in configuration order. Any type
     * other than customButton or changeableButton goes to initSolidItem, which itself ignores
     * unknown types. buttonType must be non-null, since equals is called on it.
     */
    public void setAreaSingle(List<DDNavButtonCmp> itemConfigs, LinearLayout layout) {
        for (DDNavButtonCmp itemCmp : itemConfigs) {
            if (itemCmp.buttonType.equals("customButton")) {//可点击按钮
                initCustomItem(itemCmp, layout);
            } else if (itemCmp.buttonType.equals("changeableButton")) {//可变换按钮
                initChangeableItem(itemCmp, layout);
            } else {//固定item
                initSolidItem(itemCmp, layout);
            }
        }
    }

    /* 可变换按钮 */
    public void initChangeableItem(DDNavButtonCmp buttonCmp, LinearLayout layout) {
        // Each changeable button wraps its width and fills the area's height. Its tag becomes the
        // content key that setDDContentBean reads; a missing buttonConfig leaves the tag null, so
        // that button is never relabelled.
        DDActionBarButton itemButton = new DDActionBarButton(mContext);
        itemButton.initWidget();
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        itemButton.addInto(layout, param);
        if (buttonCmp != null && buttonCmp.buttonConfig != null) {
            itemButton.setTag(buttonCmp.buttonConfig.key);
        }

        add2ListCache(itemButton);
    }

    /** 添加到按Button缓存列表，用于动态更新按钮 */
    private void add2ListCache(DDActionBarButton button) {
        // Created lazily, so it stays null until the first changeable button is built;
        // setDDContentBean checks for that.
        if (changeableButtonList == null) {
            changeableButtonList = new ArrayList<DDActionBarButton>();
        }
        changeableButtonList.add(button);
    }

    /* 可点击按钮 */
    public void initCustomItem(DDNavButtonCmp buttonCmp, LinearLayout layout) {
        // When the button's URI has a {placeholder} parameter, the button is also collected in
        // waitUpdateURIButtonList. buttonCmp must be non-null, since its uri is read.
        DDActionBarButton itemButton = new DDActionBarButton(mContext);
        itemButton.initWidget();

        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        itemButton.addInto(layout, param);

        if (isNeedUpdateURI(buttonCmp.uri)) {
            if (waitUpdateURIButtonList == null) {
                waitUpdateURIButtonList = new ArrayList<DDActionBarButton>();
            }
            waitUpdateURIButtonList.add(itemButton);
        }

    }

    private boolean isNeedUpdateURI(String uriString) {
        if (!TextUtils.isEmpty(uriString)) {
            Map<String, Object> params = DDUriParser.getParamsMap(Uri.parse(uriString));
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String paramValue = (String) entry.getValue();
                    Pattern pattern = Pattern.compile("\\{(.+?)\\}");
                    Matcher matcher = pattern.matcher(paramValue);

                    if (matcher.find()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** 获取真实URI,如：内容详情固定组建的URI为dd-section://item_detail?itemId= */
    private String getTrulyURI(String uriString, DDContentBean contentBean) {
        // A null or empty input is returned unchanged.
        if (TextUtils.isEmpty(uriString)) {
            return uriString;
        }

        Uri uri = Uri.parse(uriString);

        Map<String, Object> params = DDUriParser.getParamsMap(Uri.parse(uriString));
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String paramName = entry.getKey();//参数名
                String paramValue = (String) entry.getValue();//参数值（字段）

                //替换参数值,如：{itemTile},从内容中获取替换值
                Pattern pattern = Pattern.compile("\\{(.+?)\\}");
                Matcher matcher = pattern.matcher(paramValue);

                // Each placeholder found is resolved with its trimmed key, so itemId={ id } takes
                // the bean's value for "id". The whole parameter value is replaced on every match,
                // so when one value holds several placeholders the last one wins.
                while (matcher.find()) {
                    String key = matcher.group(1);
                    String confirmedValue = contentBean.getValue(key.trim());
                    params.put(paramName, confirmedValue);
                }
            }

            //组合URI
            String middleUri = uri.getScheme() + "://" + uri.getHost();
            String newURI = middleUri + uri.getPath();
            String paramsStr = "";//参数列表
            int index = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String paramName = entry.getKey();//参数名
                String paramValue = (String) entry.getValue();//参数值（字段）
                paramsStr += ((index == 0) ? "" : "&") + paramName + "=" + paramValue;
                index++;
            }
            newURI += "?" + paramsStr;

            return newURI;
        } else {
            // A URI without query parameters yields an empty string rather than the input.
            return "";
        }
    }

    /**
     * Builds the user-centre widget: a tappable 45 by 45 frame (sizes via DDScreenUtils.toDip)
     * with 10 of padding, holding the avatar and an unread-message dot. The click handler casts
     * mContext to Activity, so the bar must live in an Activity context.
     */
    private View initSolidUser() {
        actionBarRightMenuLayout = new FrameLayout(mContext);
        LayoutParams menuLayoutParam = new LayoutParams(DDScreenUtils.toDip(45),
                DDScreenUtils.toDip(45));
        int margin = DDScreenUtils.toDip(10);
        actionBarRightMenuLayout.setPadding(margin, margin, margin, margin);
        actionBarRightMenuLayout.setLayoutParams(menuLayoutParam);
        actionBarRightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DDConfig.isUCenterInSetting()) {// 进入用户中心
                    // A false result from goToUserCenter is treated as no user centre being
                    // configured, and a toast is shown instead.
                    if (!DDController.goToUserCenter((Activity) mContext)) {
                        DDToast.showToast(mContext, "未配置用户中心");
                    }
                } else {
                    // 进入我的设置
                    DDController.goToSetting((Activity) mContext);
                }
            }
        });

        actionBarRightUserPhoto = new ImageView(mContext, null);
        actionBarRightMenuLayout.addView(actionBarRightUserPhoto);

        // With an avatar URL the 80 by 80 version is loaded, with the default portrait given to
        // DDImageConfig for both of its images; otherwise a static selector icon is shown.
        if (userBean != null && !TextUtils.isEmpty(userBean.getAvatar())) {
            DDImageLoader.loadImage(
                    mContext,
                    userBean.getAvatar(80, 80),
                    actionBarRightUserPhoto,
                    new DDImageConfig(com.alsavo.baseui.R.drawable.dd_default_portrait,
                            com.alsavo.baseui.R.drawable.dd_default_portrait));
        } else {
            actionBarRightUserPhoto.setImageResource(R.drawable.navbar_user_selector);
        }

        actionBarRightRedPointView = new ImageView(mContext);
        actionBarRightRedPointView.setImageResource(R.drawable.dd_msg_red_remind);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DDScreenUtils.toDip(8),
                DDScreenUtils.toDip(8));
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        actionBarRightRedPointView.setLayoutParams(layoutParams);
        // The dot reflects NEW_MSG_ABOUT_ME only at the moment the widget is built; nothing in
        // this class refreshes it later.
        actionBarRightRedPointView.setVisibility(DDConstants.NEW_MSG_ABOUT_ME != 0 ? View.VISIBLE
                : View.GONE);
        actionBarRightMenuLayout.addView(actionBarRightRedPointView);

        if (actionBarRightMenuLayout.getParent() != null) {
            ((android.view.ViewGroup) actionBarRightMenuLayout.getParent()).removeAllViews();
        }
        if (actionBarRightMenuLayout.getParent() != null) {
            ((android.view.ViewGroup) actionBarRightMenuLayout.getParent()).removeAllViews();
        }

        return actionBarRightMenuLayout;
    }

    /**
     * Returns the shared weather container, sized 82 wide (via toDip) and full height, holding a
     * freshly created and initialised DDWeatherView.
     */
    private RelativeLayout initSolidWeather() {

        actionWedget = new DDWeatherView(mContext, null);
        // rel is built only once and reused. Its child is replaced by the new DDWeatherView that
        // each call creates and inits.
        if (rel == null) {
            rel = new RelativeLayout(mContext);
            rel.setLayoutParams(new RelativeLayout.LayoutParams(DDScreenUtils.toDip(82),
                    LayoutParams.MATCH_PARENT));
        }
        rel.removeAllViews();
        rel.addView(actionWedget.getView());

        actionWedget.init();
        // clear old context
        if (rel.getParent() != null) {
            ((android.view.ViewGroup) rel.getParent()).removeView(rel);
        }
        // The detach above is needed because the caller adds rel to an area, and addView throws
        // while a child still has a parent.
        return rel;
    }

    /* 固定的Item */
    public void initSolidItem(DDNavButtonCmp buttonCmp, LinearLayout layout) {
        // Only weatherButton and userCenterButton produce a widget; any other type adds nothing to
        // the area.
        View widget = null;
        if (buttonCmp.buttonType.equals("weatherButton")) {//天气按钮
            widget = initSolidWeather();
        } else if (buttonCmp.buttonType.equals("userCenterButton")) {//系统默认：用户中心按钮
            widget = initSolidUser();
        } else {
            return;
        }

        layout.addView(widget);

    }

}
