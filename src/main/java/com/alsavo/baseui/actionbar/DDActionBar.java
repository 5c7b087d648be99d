/*
 * Builds a title bar as a LinearLayout that holds one RelativeLayout with three LinearLayout areas
 * (left, center, right) and a bottom divider, styled from the theme's actionbarStyle and the
 * layout height. Content arrives in two ways: directly through setTitle, setActionView,
 * addLeftView and addMenu, or from a DDNavBar config through setAreas, which builds DDButtons, a
 * weather view or a user avatar for each button type. Buttons whose labels or links depend on
 * content are cached and filled later by setDDContentBean. After most content changes, update()
 * pads the center area by the left action width and the right area width so the title keeps clear
 * of both sides. setRatio switches the config buttons between a normal look and a slide look.
 */
package com.alsavo.baseui.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dweather.DDWeatherView;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDButton;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.config.DDNavButtonCmp;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.widget.v3.DDDividerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDActionBar extends LinearLayout {
    protected LinearLayout layout_left;
    protected LinearLayout layout_right;
    protected LinearLayout layout_center;
    protected RelativeLayout contentLayout;
    /**
     * Default bar height and action width in dp. The constructor multiplies BAR_HEIGHT_DEFAULT by
     * density when the layout gives no positive height.
     */
    protected static final int BAR_HEIGHT_DEFAULT = 45;
    protected static final int ACTION_WIDTH_DEFAULT = 45;
    /**
     * Tag for the single loading spinner in the right area. findViewWithTag compares tags with
     * equals, so the boxed Integer matches it again.
     */
    protected static final int ACTIONBAR_PROGRESS = 100;
    /**
     * View id that setActionView gives the left icon. A click on that icon reports this value as
     * the menu id.
     */
    public static final int ACTIONBAR_ICON = 200;
    // 栏目标题
    public static final int ACTIONBAR_TITLE = 300;
    /**
     * Content height in pixels, without status bar padding or divider. It comes from layout_height
     * or from the default.
     */
    protected int barHeight = BAR_HEIGHT_DEFAULT;
    /**
     * Extra height added by setDivider and counted in getBarHeight.
     */
    protected int dividerHeight = 0;
    protected int background = Color.WHITE;// white
    protected int titleColor = Color.BLACK;// black
    protected int titleGravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;// center
    protected int dividerColor = Color.DKGRAY;// dark gray
    protected float titleTextSize = 19;

    /**
     * Field initializers run before the constructor sets density, so this starts at 0. The
     * constructor later sets it to 80 dp.
     */
    protected int actionWidth = toDip(50);

    protected Context mContext;
    protected float density;
    protected DDDividerLayout divider;
    protected OnMenuClickListener menuClickListener;

    private DDWeatherView actionWedget;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SLIDE = 1;
    private DDNavBar navBar;

    /**
     * Filled by initChangeableItem. Each button's tag holds the content key its text is read from.
     */
    private List<DDButton> changeableButtonList;// 变化标签
    /**
     * Custom buttons whose link query values contain {key} placeholders. setDDContentBean resolves
     * these placeholders.
     */
    private List<DDButton> waitUpdateURIButtonList;// 链接中含有变化标签
    private DDModule module;
    /**
     * Custom buttons keyed 0, 1, 2 and so on in creation order, so setRatio can walk them by index
     * up to size().
     */
    private SparseArray<View> views;

    // 自定义
    private RelativeLayout rel;
    private View actionBarRightDefaultUserPhotoView;

    private FrameLayout actionBarRightMenuLayout;

    // 渐变
    private onActionGradule listener;
    /**
     * Background alpha from 0 to 255. setBackground derives it from the config's alpha fraction.
     */
    private int desAlpha = 255;
    /**
     * 200 dp converted to pixels, returned by getDefGradualPixel.
     */
    private double defGradualPixel = DDScreenUtils.dpToPx(200);

    // parent --> user model
    private DDMemberBean userBean;

    private ImageView actionBarRightUserPhoto = null;
    private ImageView actionBarRightRedPointView = null;

    /**
     * Holds STATE_NORMAL or STATE_SLIDE, so setRatio restyles buttons only when the ratio crosses
     * 0.5.
     */
    private int state = 0;
    /**
     * When true, setBackground starts the background fully transparent.
     */
    private boolean isGradual = false;

    @SuppressWarnings("deprecation")
    public DDActionBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.DDActionBar);
        mContext = context;
        views = new SparseArray<View>();
        density = mContext.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);
        // Reads the theme's actionbarStyle reference. When the theme does not set it,
        // R.style.DDActionBar is used.
        TypedArray a1 = mContext.getTheme().obtainStyledAttributes(new int[] {
            R.attr.actionbarStyle
        });
        int style = a1.getResourceId(0, R.style.DDActionBar);
        a1.recycle();

        TypedArray a = mContext.getTheme().obtainStyledAttributes(style, R.styleable.DDActionBar);
        // Reset so that only a positive layout_height from XML is kept. getLayoutDimension returns
        // negative values for match_parent and wrap_content, and these fall to the default below.
        barHeight = 0;

        if (attrs != null) {
            TypedArray ah = mContext.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.layout_height
            });
            barHeight = ah.getLayoutDimension(0, barHeight);
            ah.recycle();
        }

        if (barHeight <= 0) {
            // Example: at density 2.0 this gives 45 * 2 = 90 px.
            barHeight = (int)(BAR_HEIGHT_DEFAULT * density);
        }

        titleColor = a.getColor(R.styleable.DDActionBar_titleColor, Color.BLACK);
        dividerColor = a.getColor(R.styleable.DDActionBar_dividerColor, Color.CYAN);

        titleGravity = a.getInteger(R.styleable.DDActionBar_titleGravity, Gravity.NO_GRAVITY);
        // An attribute value of 1 means left and 2 means right. Anything else, including the
        // NO_GRAVITY default, centers the title.
        switch (titleGravity) {
            case 1:
                titleGravity = Gravity.LEFT | Gravity.CLIP_VERTICAL;
                break;
            case 2:
                titleGravity = Gravity.RIGHT | Gravity.CLIP_VERTICAL;
                break;
            default:
                titleGravity = Gravity.CENTER;
                break;
        }
        // Read as a plain float and later applied in sp units.
        titleTextSize = a.getFloat(R.styleable.DDActionBar_titleTextSize, 19);
        boolean isDividerVisible = a.getBoolean(R.styleable.DDActionBar_dividerVisible, false);

        int left_padding = a.getDimensionPixelSize(R.styleable.DDActionBar_leftPadding, 0);
        int right_padding = a.getDimensionPixelSize(R.styleable.DDActionBar_rightPadding, 0);

        a.recycle();
        layout_left = new LinearLayout(mContext);
        layout_right = new LinearLayout(mContext);
        layout_center = new LinearLayout(mContext);

        contentLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lLParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout_left.setLayoutParams(lLParams);
        layout_left.setPadding(left_padding, 0, 0, 0);
        layout_left.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout_right.setLayoutParams(rLParams);
        layout_right.setPadding(0, 0, right_padding, 0);
        layout_right.setOrientation(LinearLayout.HORIZONTAL);
        layout_right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams cLParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_center.setGravity(Gravity.CENTER_VERTICAL | titleGravity);
        layout_center.setLayoutParams(cLParams);
        this.removeAllViews();
        // The center area is added first, so the left and right areas added after it draw above it
        // where they overlap. The center spans the full width and relies on padding from update()
        // to stay clear of them.
        contentLayout.addView(layout_center);
        contentLayout.addView(layout_left);
        contentLayout.addView(layout_right);

        // divider
        RelativeLayout.LayoutParams lpdDivider = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpdDivider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider = new DDDividerLayout(mContext);
        // The divider is one dp tall until setDivider changes it.
        divider.setSize(LayoutParams.MATCH_PARENT, toDip(1));
        divider.setBackgroundColor(dividerColor);
        divider.setLayoutParams(lpdDivider);
        contentLayout.addView(divider);

        setDividerVisible(isDividerVisible);
        setBackgroundColor(background);
        // Sets the view's own size. On KitKat and later this adds the status bar height as top
        // padding.
        setActionBarHeight(barHeight);

        // Width that update() reserves on the left side for the title padding: 80 dp, for example
        // 160 px at density 2.
        actionWidth = toDip(80);
        addView(contentLayout);
    }

    protected int toDip(int dpValue) {
        return (int)(dpValue * density);
    }

    public int getDesAlpha() {
        return desAlpha;
    }

    public boolean isGradual() {
        return isGradual;
    }

    public void setGradual(boolean isGradual) {
        this.isGradual = isGradual;
    }

    public double getDefGradualPixel() {
        return defGradualPixel;
    }

    /**
     * Total height on screen. For example, 90 px of content, a 2 px divider and a 50 px status bar
     * give 142. Before KitKat the status bar is not included.
     */
    public int getBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return barHeight + dividerHeight + DDScreenUtils.getStatusBarHeight(mContext);
        }
        return barHeight + dividerHeight;
    }

    /**
     * Only realigns the center area. Existing title text views keep the gravity they were built
     * with, and the padding from update() is not recomputed.
     */
    public void setTitleGravity(int gravity) {
        titleGravity = gravity;
        layout_center.setGravity(gravity);
    }

    public void setMenuClickListener(OnMenuClickListener clickListener) {
        menuClickListener = clickListener;
    }

    /**
     * A ratio below 0.5 restores the default colors, pictures and backgrounds, and 0.5 or more
     * applies the slide ones. The state check makes each switch happen once per crossing, so
     * repeated calls on the same side do no work.
     */
    public void setRatio(double ratio) {
        if (ratio < 0.5) {
            if (state == STATE_SLIDE) {
                for (int i = 0; i < views.size(); i++) {
                    // Only custom buttons are stored in views, so the cast holds. Changeable
                    // buttons are not restyled here.
                    DDButton button = (DDButton)views.get(i);
                    if (button != null) {
                        button.setDefaultTextColor();
                        button.setDefaultPic();
                        button.setDefaultBg();
                    }
                }
                state = STATE_NORMAL;
            }
        } else {
            if (state == STATE_NORMAL) {
                for (int i = 0; i < views.size(); i++) {
                    DDButton button = (DDButton)views.get(i);
                    if (button != null) {
                        button.setSlideTextColor();
                        button.setSlidePic();
                        button.setSlideBg();
                    }
                }
                state = STATE_SLIDE;
            }
        }

    }

    /**
     * Stores the content height. On KitKat and later it then adds the status bar height and pads
     * the top by that amount, so content sits below the status bar. Example: 90 px plus a 50 px
     * status bar sets the view to 140 px with 50 px of top padding.
     */
    public void setActionBarHeight(int height) {
        barHeight = height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int h = DDScreenUtils.getStatusBarHeight(mContext);
            height += h;
            setPadding(0, h, 0, 0);
        }

        DDViewUtils.setViewSize(this, LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Replaces everything in the center area with a new single-line text view tagged
     * ACTIONBAR_TITLE. The tag lets setTitleColor and setTitleTextSize find the view later. Long
     * titles end with an ellipsis.
     */
    public TextView setTitle(String title) {
        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setTag(Integer.valueOf(ACTIONBAR_TITLE));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(params);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.CENTER_VERTICAL | titleGravity);
        titleView.setEllipsize(TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setTextColor(titleColor);
        layout_center.removeAllViews();
        layout_center.addView(titleView);
        update();
        return titleView;
    }

    public void setDDNavBar(DDNavBar navBar) {
        this.navBar = navBar;
    }

    /**
     * Unlike the one-argument form, this builds all areas at once when navBar is not null.
     */
    public void setDDNavBar(DDNavBar navBar, DDModule module) {
        this.navBar = navBar;
        if (navBar != null) {
            setAreas(navBar, module);
        }
    }

    public void setConfigBg(String url) {
        if (!TextUtils.isEmpty(url)) {
            DDImageLoader.loadBgDrawable(getContext(), url, this);
        }
    }

    @SuppressLint("NewApi")
    public void setBackground() {
        // Needs a navBar with a bg. Drawable backgrounds load through the image loader, and if
        // that reports failure the global theme color is used when one is configured. Otherwise
        // the config color is set directly.
        if (navBar == null || navBar.bg == null)
            return;
        // Drawable
        if (navBar.bg.isDrawable()) {
            if (!DDImageLoader.loadBgDrawable(getContext(), navBar.bg.drawable, this)) {
                if (DDConfigController.getGlobalStyleConfig() != null
                        && DDConfigController.getGlobalStyleConfig().themeColor != null) {
                    setBackgroundColor(DDConfigController.getGlobalStyleConfig().themeColor.getColor());
                }
            }
        } else {
            setBackgroundColor(navBar.bg.getColor());
        }

        // alpha is a fraction, and 0 leaves desAlpha at its previous value. Example: 0.5 gives
        // (int)127.5 = 127.
        if (navBar != null && navBar.bg != null && navBar.bg.alpha != 0) {
            desAlpha = (int)(navBar.bg.alpha * 255);
        }

        // In gradual mode the bar starts fully transparent, while desAlpha keeps the configured
        // level for getDesAlpha.
        if (navBar != null && isGradual) {
            getBackground().setAlpha(0);
        }
    }

    public void setOnActionGradule(onActionGradule onActionGradule) {
        listener = onActionGradule;
    }

    public static interface onActionGradule {
        public void onGradule(int alpha);
    }

    /**
     * Clears all three areas but neither the divider nor the cached button lists, so
     * setDDContentBean still updates buttons removed here.
     */
    public void removeAllButton() {
        if (layout_left != null) {
            layout_left.removeAllViews();
        }
        if (layout_right != null) {
            layout_right.removeAllViews();
        }
        if (layout_center != null) {
            layout_center.removeAllViews();
        }
    }

    /**
     * Stores module before building, so custom buttons get its id. It then applies the background
     * and fills the areas in left, center, right order. Existing children are not cleared, so
     * calling this twice adds the buttons twice.
     */
    public void setAreas(DDNavBar navBar, DDModule module) {
        this.module = module;
        setBackground();
        List<DDNavButtonCmp> leftBeans = navBar.left;
        List<DDNavButtonCmp> cenBeans = navBar.center;
        List<DDNavButtonCmp> rigBeans = navBar.right;
        // layout_left View
        if (leftBeans != null && leftBeans.size() > 0) {
            setAreaSingle(leftBeans, layout_left);

        }
        if (cenBeans != null && cenBeans.size() > 0) {
            setAreaSingle(cenBeans, layout_center);
        }

        if (rigBeans != null && rigBeans.size() > 0) {
            setAreaSingle(rigBeans, layout_right);
        }
    }

    public void setAreaSingle(List<DDNavButtonCmp> buttonBeans, LinearLayout layout) {
        for (DDNavButtonCmp cmp : buttonBeans) {
            initItemView(cmp, layout);
        }
    }

    /**
     * Dispatches on the config type string. Custom and changeable buttons become DDButtons, and
     * every other type goes to initSolidItem, which handles only weather and user center.
     */
    public void initItemView(DDNavButtonCmp cmp, LinearLayout parent) {
        if (cmp.buttonType.equals("customButton")) {
            initCustomItem(cmp, parent);
        } else if (cmp.buttonType.equals("changeableButton")) {
            initChangeableItem(cmp, parent);
        } else {
            initSolidItem(cmp, parent);
        }
    }

    /**
     * Must be set before setAreas builds a user center button if the avatar is to appear there.
     * Later changes show only after refreshSolidItem.
     */
    public void setDDMemberBean(DDMemberBean bean) {
        userBean = bean;
    }

    /**
     * Registers custom buttons in views for setRatio restyling. When a button's link holds
     * placeholders, it also goes into waitUpdateURIButtonList.
     */
    public void initCustomItem(DDNavButtonCmp cmp, LinearLayout parent) {
        DDButton button = new DDButton(mContext);
        if (module != null) {
            button.setModuleId(module.id);
        }
        button.setDDNavButtonCmp(cmp);

        button.initWidget();
        // The key equals the current count, which keeps keys contiguous from 0.
        views.put(views.size(), button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.addInto(parent, params);
        if (isNeedUpdateURI(cmp.uri)) {
            if (waitUpdateURIButtonList == null) {
                waitUpdateURIButtonList = new ArrayList<DDButton>();
            }
            waitUpdateURIButtonList.add(button);
        }
    }

    /**
     * Returns true when any query value contains a brace pair with at least one character inside,
     * such as "id={id}". A bare "{}" does not match. Query values are cast to String.
     */
    private boolean isNeedUpdateURI(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Uri u = Uri.parse(uri);
            Map<String, Object> paramMap = DDUriParser.getParamsMap(u);
            if (paramMap != null && !paramMap.isEmpty()) {
                Iterator<Entry<String, Object>> it = paramMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, Object> entry = it.next();
                    String string = (String)entry.getValue();
                    Pattern p = Pattern.compile("\\{(.+?)\\}");
                    Matcher m = p.matcher(string);
                    while (m.find()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Resolves {key} placeholders in query values from the content bean. A match replaces its
     * placeholder, e.g. "id={ id }" becomes "id=" plus getValue("id"). A link with no query
     * parameters resolves to an empty string.
     */
    private String getTrulyURI(String uri, DDContentBean mContentBean) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        Uri u = Uri.parse(uri);
        Map<String, Object> paramMap = DDUriParser.getParamsMap(Uri.parse(uri));
        if (paramMap != null && !paramMap.isEmpty()) {
            Iterator<Entry<String, Object>> it = paramMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                String string = (String)entry.getValue();
                Pattern p = Pattern.compile("\\{(.+?)\\}");
                Matcher m = p.matcher(string);
                while (m.find()) {
                    // Each placeholder is replaced by the bean's value for its trimmed name.
                    // replace swaps every occurrence of that exact placeholder text, and a null
                    // value becomes the text "null".
                    String v = mContentBean.getValue(m.group(1).trim());
                    paramMap.put(key, ((String) paramMap.get(key)).replace(m.group(), String.valueOf(v)));
                }
            }
            String scheme = u.getScheme() + "://";
            String host = u.getHost();
            String path = u.getPath();
            // i becomes 1 after the first pair, so only later pairs get a leading "&".
            int i = 0;

            String queryStr = "";
            Iterator<Entry<String, Object>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                String string = (String)entry.getValue();
                queryStr = queryStr + (i != 0 ? "&" : "") + key + "=" + string;
                i = 1;
            }
            uri = scheme + host + path + "?" + queryStr;
        } else {
            uri = "";
        }
        return uri;
    }

    public void setDDContentBean(DDContentBean mContentBean) {
        // 加入变化标签
        if (mContentBean == null)
            return;
        // Each changeable button's text is replaced with the bean's value for the key held in its
        // tag.
        if (changeableButtonList != null && !changeableButtonList.isEmpty()) {
            for (DDButton button : changeableButtonList) {
                if (button.getTag() == null) {
                    continue;
                }
                // The tag is the buttonConfig key set in initChangeableItem.
                String tag = (String)button.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    String text = mContentBean.getValue(tag);
                    button.setText(text);
                }
            }
        }

        // 加入链接中有变化标签的button
        if (waitUpdateURIButtonList != null && !waitUpdateURIButtonList.isEmpty()) {
            for (DDButton button : waitUpdateURIButtonList) {
                DDNavButtonCmp cmp = button.getDDNavButtonCmp();
                String truly_uri = getTrulyURI(cmp.uri, mContentBean);
                // The command is changed in place, so a later call sees the resolved link rather
                // than the placeholders.
                cmp.uri = truly_uri;
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The bean and module are handed to the button as options under these keys. The
                // updated command is then set on the button again.
                map.put("mContentBean", mContentBean);
                map.put("mModule", module);
                button.setDDNavButtonOption(map);
                button.setDDNavButtonCmp(cmp);
            }

        }
    }

    /*
     * 设置变化标签
     */
    public void initChangeableItem(DDNavButtonCmp cmp, LinearLayout parent) {
        // Height matches the parent here, while custom buttons wrap their content. Without a
        // buttonConfig the tag stays null and setDDContentBean skips the button.
        DDButton button = new DDButton(mContext);
        button.setDDNavButtonCmp(cmp);
        button.initWidget();
        button.addInto(parent, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (cmp != null && cmp.buttonConfig != null) {
            button.setTag(cmp.buttonConfig.key);
        }
        // 加入变化标签cache
        add2ListCache(button);
    }

    private void add2ListCache(DDButton button) {
        if (changeableButtonList == null) {
            changeableButtonList = new ArrayList<DDButton>();
        }
        changeableButtonList.add(button);
    }

    /**
     * Types other than weather and user center return without adding anything.
     */
    public void initSolidItem(DDNavButtonCmp cmp, LinearLayout parent) {
        View view = null;
        if (cmp.buttonType.equals("weatherButton")) {
            view = initSolidWeather();
        } else if (cmp.buttonType.equals("userCenterButton")) {
            view = initSolidUser();
        } else {
            return;
        }
        parent.addView(view);
    }

    /**
     * Creates a new weather view on each call but reuses one 82 dp wide container, clearing it
     * first, so only the newest weather view is shown.
     */
    private RelativeLayout initSolidWeather() {
        actionWedget = new DDWeatherView(mContext, null);
        if (rel == null) {
            rel = new RelativeLayout(mContext);
            rel.setLayoutParams(new RelativeLayout.LayoutParams(DDScreenUtils.toDip(82),
                    LayoutParams.MATCH_PARENT));
        }
        rel.removeAllViews();
        rel.addView(actionWedget.getView());
        actionWedget.init();
        // A view can have only one parent, so rel is detached before being returned. Only rel is
        // removed from the old parent.
        if (rel.getParent() != null) {
            ((ViewGroup)rel.getParent()).removeView(rel);
        }
        return rel;
    }

    private View initSolidUser() {
        // Builds a 45 dp square with 10 dp padding that holds the avatar and a red dot in the
        // corner.
        actionBarRightMenuLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45),
                DDScreenUtils.toDip(45));
        int padding = DDScreenUtils.toDip(10);
        actionBarRightMenuLayout.setPadding(padding, padding, padding, padding);
        actionBarRightMenuLayout.setLayoutParams(lp);
        actionBarRightMenuLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转至用户中心
                if (DDConfig.isUCenterInSetting()) {

                    // mContext is cast to Activity, so this click needs the bar created with an
                    // Activity context. A false result shows a toast.
                    boolean goto_ok = DDController.goToUserCenter((Activity)mContext);
                    if (!goto_ok) {
                        DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_3));
                    }
                } else {
                    DDController.goToSetting((Activity)mContext);
                }

            }
        });

        // 添加头像
        actionBarRightUserPhoto = new ImageView(mContext, null);
        actionBarRightMenuLayout.addView(actionBarRightUserPhoto);
        // With an avatar, an 80 by 80 variant loads with the default portrait as placeholder and
        // error image. Without one, a selector drawable is shown.
        if (userBean != null && !TextUtils.isEmpty(userBean.getAvatar())) {
            String avatar = userBean.getAvatar(80, 80);
            DDImageLoader.loadImage(mContext, avatar, actionBarRightUserPhoto,
                    new DDImageConfig(R.drawable.dd_default_portrait,
                            R.drawable.dd_default_portrait));
        } else {
            actionBarRightUserPhoto.setImageResource(R.drawable.navbar_user_selector);
        }

        // 添加红点
        actionBarRightRedPointView = new ImageView(mContext);
        actionBarRightRedPointView.setImageResource(R.drawable.dd_msg_red_remind);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DDScreenUtils.toDip(8),
                DDScreenUtils.toDip(8));
        flp.gravity = Gravity.RIGHT | Gravity.TOP;
        actionBarRightRedPointView.setLayoutParams(flp);
        // The dot shows while the new-message counter is not zero.
        actionBarRightRedPointView
                .setVisibility(DDConstants.NEW_MSG_ABOUT_ME != 0 ? View.VISIBLE : View.GONE);
        actionBarRightMenuLayout.addView(actionBarRightRedPointView);

        if (actionBarRightMenuLayout.getParent() != null) {
            ((ViewGroup)actionBarRightMenuLayout.getParent()).removeAllViews();
        }
        if (actionBarRightMenuLayout.getParent() != null) {
            ((ViewGroup)actionBarRightMenuLayout.getParent()).removeAllViews();
        }
        return actionBarRightMenuLayout;
    }

    private View getActionView(int resId) {
        ImageView actionView = new ImageView(mContext);
        actionView.setImageResource(resId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45),
                DDScreenUtils.toDip(45));
        int p = DDScreenUtils.toDip(10);
        actionView.setPadding(p, p, p, p);
        actionView.setLayoutParams(lp);
        return actionView;
    }

    /**
     * Refreshes the weather view and reloads the avatar, this time with a circle crop. The red dot
     * is updated only in the avatar branch; without an avatar it keeps its last visibility.
     */
    public void refreshSolidItem() {
        if (actionWedget != null)
            actionWedget.refresh();
        if (userBean != null && !TextUtils.isEmpty(userBean.getAvatar())) {
            // 刷新头像
            if (actionBarRightUserPhoto != null) {
                Transformation<Bitmap> transform = DDImageLoader.getCircleTransform(mContext);
                String avatar = userBean.getAvatar(80, 80);
                DDImageLoader.loadImage(mContext, avatar, actionBarRightUserPhoto,
                        new DDImageConfig(R.drawable.dd_default_portrait,
                                R.drawable.dd_default_portrait), transform);
            }
            // 刷新红点
            if (actionBarRightRedPointView != null) {
                actionBarRightRedPointView
                        .setVisibility(DDConstants.NEW_MSG_ABOUT_ME == 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            if (actionBarRightUserPhoto != null) {
                actionBarRightUserPhoto.setImageResource(R.drawable.navbar_user_selector);
            }

        }

    }

    /**
     * Styles the given text view but adds layout, not titleView, to the center area. The text view
     * is not tagged, so setTitleColor and setTitleTextSize do not reach it.
     */
    public View setTitle(TextView titleView, View layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(params);
        int padding = (int)(5.0f * DDScreenUtils.DENSITY);
        titleView.setPadding(0, 0, padding, 0);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL | titleGravity);
        titleView.setEllipsize(TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setTextColor(titleColor);
        layout_center.removeAllViews();
        layout_center.addView(layout);
        update();
        return titleView;
    }

    public View setTitleContent(View titleView, int titleGravity) {
        layout_center.removeAllViews();
        layout_center.addView(titleView);
        // Posted to run later on the UI thread. At that point actionWidth becomes layout_left's
        // current width plus 5 dp, for example 120 + 10 = 130 px at density 2. The titleGravity
        // parameter shadows the field, hence the qualified assignment.
        this.post(new Runnable() {
            @Override
            public void run() {
                DDActionBar.this.titleGravity = titleGravity;
                actionWidth = layout_left.getWidth() + toDip(5);
                update();
            }
        });

        return titleView;
    }

    /**
     * Also makes the divider visible.
     */
    public void setDividerColor(int color) {
        divider.setVisibility(View.VISIBLE);
        divider.setBackgroundColor(color);
    }

    public void setDivider(boolean isBottom, boolean option, int height, DDColor dividerColor) {
        // With option on, the bar turns vertical, keeps the content at barHeight and grows the
        // total height by the divider height. Example: barHeight 90, layout height 140 and divider
        // 2 give content 90 and layout 142. With option off the divider is only hidden, and
        // dividerHeight keeps its last value.
        if (option) {
            setOrientation(VERTICAL);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // Falls back to the layout's height when barHeight is not positive.
                int h = barHeight <= 0 ? params.height : barHeight;
                contentLayout.getLayoutParams().height = h;
                params.height += height;
            }
            dividerHeight = height;
            divider.setDividerBackgroundColor(dividerColor);
            divider.setSize(LayoutParams.MATCH_PARENT, height);
            setGravity(isBottom ? Gravity.BOTTOM : Gravity.TOP);
            setDividerVisible(true);
        } else {
            setDividerVisible(false);
        }
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        // Finds the text view that setTitle(String) tagged. Other title content is left alone, but
        // the stored color applies to titles created later.
        View titleView = layout_center.findViewWithTag(ACTIONBAR_TITLE);
        if (titleView != null && titleView instanceof TextView) {
            ((TextView)titleView).setTextColor(titleColor);
        }
    }

    public int getTitlColor() {
        return this.titleColor;
    }

    public void setTitleTextSize(int size) {
        // The int size is stored and applied in sp.
        this.titleTextSize = size;
        View titleView = layout_center.findViewWithTag(ACTIONBAR_TITLE);
        if (titleView != null && titleView instanceof TextView) {
            ((TextView)titleView).setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        }
    }

    /**
     * Replaces the title with a 160 by 40 dp image that is stretched to fit.
     */
    public void setTitleImg(String url) {
        ImageView logoImg = new ImageView(mContext);
        int w = DDScreenUtils.toDip(160);
        int h = DDScreenUtils.toDip(40);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        logoImg.setLayoutParams(params);
        logoImg.setScaleType(ScaleType.FIT_XY);
        DDImageLoader.loadBgDrawable(getContext(), url, logoImg);
        layout_center.removeAllViews();
        layout_center.addView(logoImg);
        update();
    }

    /**
     * Pads the center area so the title keeps clear of the side areas. For left or right gravity,
     * the left padding is actionWidth and the right padding is the right area's width. For center
     * gravity, both sides get the larger of the two, so the title stays centered; with actionWidth
     * 160 and a 200 px right area, each side gets 200. Other gravity values leave the padding
     * unchanged. Widths read before layout are 0.
     */
    public void update() {
        int fixW = actionWidth;
        int leftW = layout_right.getWidth();
        switch (titleGravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                if (fixW == 0)
                    fixW = actionWidth;
                layout_center.setPadding(fixW, 0, leftW, 0);
                break;
            case Gravity.CENTER:
                // 布局均匀分布
                if (fixW <= leftW) {
                    fixW = leftW;
                }

                if (fixW == 0)
                    fixW = actionWidth;
                layout_center.setPadding(fixW, 0, fixW, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a drawable in a 50 dp square icon.
     */
    public View setActionView(int drawableResId) {
        ImageView ivLogo = new ImageView(mContext);
        ivLogo.setBackgroundResource(drawableResId);
        ivLogo.setLayoutParams(new LayoutParams(toDip(50), toDip(50)));
        return setActionView(ivLogo);
    }

    /**
     * Replaces any earlier icon with id ACTIONBAR_ICON in the left area. Clicks report
     * ACTIONBAR_ICON to the menu listener.
     */
    public View setActionView(final View view) {
        if (view == null)
            return null;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(ACTIONBAR_ICON, view);
                }
            }
        });
        View oldView = layout_left.findViewById(ACTIONBAR_ICON);
        layout_left.removeView(oldView);
        view.setId(ACTIONBAR_ICON);
        layout_left.addView(view);
        update();
        return view;
    }

    /**
     * Replaces a left view that has the same id, and the new id overrides any id the view had.
     * When an icon is present the view keeps its own layout params; otherwise it is added with
     * wrap_content params.
     */
    public View addLeftView(int viewFlag, View view) {
        if (view == null)
            return null;
        View oldView = layout_left.findViewById(viewFlag);
        if (oldView != null) {
            layout_left.removeView(oldView);
        }
        view.setId(viewFlag);
        View logoView = layout_left.findViewById(ACTIONBAR_ICON);
        if (logoView != null) {
            layout_left.addView(view);
            return view;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout_left.addView(view, params);
        return view;
    }

    public void removeLeftView(int viewFlag) {
        View oldView = layout_left.findViewById(viewFlag);
        if (oldView != null) {
            layout_left.removeView(oldView);
        }
    }

    /**
     * When a view with mid is already in the right area, it is returned without creating an image.
     */
    public View addMenu(final int mid, int resId) {
        View view = layout_right.findViewById(mid);
        if (view != null)
            return view;
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(resId);
        return addMenu(mid, imageView);
    }

    public View addMenu(final int mid, final View view) {
        return addMenu(mid, view, true);
    }

    /**
     * An id that already exists returns the old view and ignores the new one, attaching no
     * listener. resetSize forces a 45 dp square. The view is detached from any former parent,
     * since a view can have only one.
     */
    public View addMenu(final int mid, final View view, boolean resetSize) {
        View retview = layout_right.findViewById(mid);
        if (retview != null)
            return retview;

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(mid, view);
                }
            }
        });
        view.setId(mid);
        if (resetSize) {
            view.setLayoutParams(new LinearLayout.LayoutParams(toDip(45), toDip(45)));
        }

        ViewGroup parent = (ViewGroup)view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        layout_right.addView(view);
        update();
        return view;
    }

    /**
     * Works like addMenu but keeps the view's own size and does not detach it from a former
     * parent.
     */
    public View addCustomerMenu(final int mid, final View view) {
        View retview = layout_right.findViewById(mid);
        if (retview != null)
            return retview;

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(mid, view);
                }
            }
        });
        view.setId(mid);
        layout_right.addView(view);
        update();
        return view;
    }

    /**
     * Ids that are not present are ignored.
     */
    public void removeMenu(final int mid) {
        View view = layout_right.findViewById(mid);
        if (view == null)
            return;
        layout_right.removeView(view);
        update();
    }

    /**
     * Does nothing when no right-area view has this id.
     */
    public void enableMenu(final int mid, boolean enabled) {
        View view = layout_right.findViewById(mid);
        if (view == null)
            return;

        view.setEnabled(enabled);
    }

    /**
     * Allows at most one spinner: an existing tagged spinner makes this return early. The spinner
     * is 30 dp square and is added at index 0, the far left of the right area.
     */
    public void showLoading() {
        View oldView = layout_right.findViewWithTag(ACTIONBAR_PROGRESS);
        if (oldView != null)
            return;
        ProgressBar mprogressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        mprogressBar
                .setLayoutParams(new LinearLayout.LayoutParams((int)(30 * density), (int)(30 * density)));
        mprogressBar.setTag(ACTIONBAR_PROGRESS);
        layout_right.addView(mprogressBar, 0);
        update();
    }

    public boolean isLoadingShowing() {
        return layout_right.findViewWithTag(ACTIONBAR_PROGRESS) != null;
    }

    /**
     * Does nothing when no spinner is shown. Otherwise it removes the spinner and recomputes the
     * title padding.
     */
    public void hideLoading() {
        View oldView = layout_right.findViewWithTag(ACTIONBAR_PROGRESS);
        if (oldView == null)
            return;
        layout_right.removeView(oldView);
        update();
    }

    /**
     * menuId is the id given to addMenu, or ACTIONBAR_ICON for the left icon.
     */
    public static interface OnMenuClickListener {
        void onMenuClick(int menuId, View view);
    }

    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no layout space.
     */
    public void setDividerVisible(boolean isDividerVisible) {
        divider.setVisibility(isDividerVisible ? View.VISIBLE : View.GONE);
    }

}
