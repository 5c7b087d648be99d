/*
 * Base for list item components. The constructor maps the style config to a DDComponentCfg, which
 * is also kept as mListConfig. initView finds the standard child views by id and applies mask,
 * outline, click and margin settings, and setData or setContentCmpViewAndData store the bound
 * component bean and its content bean. The getters read that content bean's fields, either from
 * its raw maps or through the view context's field mapping. A click goes through checkPermission
 * and event(), which picks the uri to open.
 */
package com.alsavo.baseui.container;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.component.View_cmp_header;
import com.alsavo.baseui.context.DDNavigatorSharePreference;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.config.DDHead;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 功能：ItemHeader中公用的方法
 */
public abstract class DDComponentLayout extends DDViewCmp {
    /**
     * The bound component; getContentValue returns empty until one is set.
     */
    protected DDComponentBean mComponentBean;
    /**
     * The content the getters read, taken from mComponentBean by getItem or set directly by
     * setContentCmpViewAndData.
     */
    protected DDContentBean mContentBean;

    protected DDItemRootView item_root;
    protected DDListDividerView item_divider;
    protected FrameLayout indexpic_layout;
    protected DDImageView iv_indexpic;
    protected DDTextView tv_title;
    protected View iv_new;
    @Deprecated
    protected DDModule mModule;

    /**
     * After the constructor this is the same object as cmpCfg when the view config is a
     * DDNComponentStyleConfig, and null otherwise. When null, initView skips the mask, outline and
     * item_root init, initMargins gives zeros, and provideDivider returns null.
     */
    protected DDListConfig mListConfig;
    protected DDComponentCfg cmpCfg;//从外部获取到的Setting数据

    public DDComponentLayout(DDViewContext viewContext, DDViewGroup parentView,
                             DDViewConfig viewConfig) {
        super(viewContext, parentView, viewConfig);
        // 设置header的数据
        if (viewConfig instanceof DDNComponentStyleConfig) {
            // getMappingComponentCfg turns the style config into the DDComponentCfg that the rest
            // of this class reads.
            cmpCfg = ((DDNComponentStyleConfig) viewConfig).getMappingComponentCfg(mContext);
            // 列表配置信息(供外部使用)
            mListConfig = cmpCfg;
        }
    }

    /**
     * Must run after view is set. Until then the child view fields stay null and no click
     * listeners are attached.
     */
    public void initView() {
        if (view == null) {
            return;
        }

        // Each id may be missing from a given layout, so the steps below check each field for null
        // before using it.
        item_root = (DDItemRootView) view.findViewById(R.id.item_root);
        item_divider = (DDListDividerView) view.findViewById(R.id.item_divider);
        indexpic_layout = (FrameLayout) view.findViewById(R.id.indexpic_layout);

        iv_indexpic = (DDImageView) view.findViewById(R.id.iv_indexpic);
        tv_title = (DDTextView) view.findViewById(R.id.tv_title);

        iv_new = view.findViewById(R.id.iv_new);

        if (tv_title != null) {
            setTitleEvent(tv_title);
        }
        if (iv_indexpic != null && mListConfig != null) {
            if (mListConfig.indexPic != null) {
                iv_indexpic.setMaskBg(mListConfig.indexPic);

                // Outline clipping needs both a picture view that implements IOutlineView and a
                // DDComponentStyle config. A radius above 0 turns rounding on with that radius on
                // all four corners, e.g. radius 8 gives 8 on each corner; 0 leaves it off.
                if ((iv_indexpic instanceof IOutlineView) && mViewConfig instanceof DDComponentStyle) {
                    DDComponentStyle componentStyle = (DDComponentStyle) mViewConfig;
                    DDImageView imgView = iv_indexpic;
                    DDBorder border = componentStyle.getIndexpicBorder();
                    DDCorner corner = new DDCorner(componentStyle.getIndexPicRadius() > 0, componentStyle.getIndexPicRadius(),
                            componentStyle.getIndexPicRadius(), componentStyle.getIndexPicRadius(), componentStyle.getIndexPicRadius());
                    ((IOutlineView) imgView).initOutLineHelper(border, corner, null, iv_indexpic);
                }
                iv_indexpic.setScaleMode(mListConfig.indexPic.indexpicContentMode);

                setIndexPicEvent(iv_indexpic);
            }
        }
        if (item_root != null) {
            if (mListConfig != null) {
                item_root.init(mListConfig);
                // Same rule for the whole item: an IOutlineView root with a DDComponentStyleBase
                // config gets the item radius on four corners, the item border and the shadow. Its
                // background is then replaced by a clip drawable built from those same three
                // values.
                if (item_root instanceof IOutlineView && mViewConfig instanceof DDComponentStyleBase) {
                    DDComponentStyleBase componentStyle = (DDComponentStyleBase) mViewConfig;
                    DDCorner corner = new DDCorner(componentStyle.getItemCornerRadius() > 0, componentStyle.getItemCornerRadius(),
                            componentStyle.getItemCornerRadius(), componentStyle.getItemCornerRadius(), componentStyle.getItemCornerRadius());
                    ((IOutlineView) item_root).initOutLineHelper(componentStyle.getItemBorder(), corner, componentStyle.getShadow(), item_root);
                    item_root.setBackground(componentStyle.getClipDrawable(item_root, componentStyle.getItemBorder(), corner,componentStyle.getShadow()));
                }
            }
            // The click first stores false for the item's url in the shared preferences and hides
            // the new mark if it is visible. It then opens the item through event() unless
            // checkPermission reports the resource as protected; in that case the permission
            // callback decides what opens.
            if (IsNeedOnclick()) {
                item_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!TextUtils.isEmpty(getUrl())) {
                            //点过后移除红点
                            DDNavigatorSharePreference.getSp().save(getUrl(), false);
                            if (iv_new != null && iv_new.getVisibility() == View.VISIBLE) {
                                iv_new.setVisibility(View.GONE);
                            }
                        }
                        if (!checkPermission()) {
                            event();
                        }
                    }
                });
            }

            /*
             * 初始化itemRoot的margin值
             */
            int marginLeft = 0;
            int marginTop = 0;
            int marginRight = 0;
            int marginBottom = 0;
            // Values are taken in left, top, right, bottom order. A shorter array fills only its
            // first entries and leaves the rest at 0, so {12, 4} gives margins 12, 4, 0, 0.
            int[] margins = initMargins();
            if (margins != null) {
                if (margins.length >= 4) {
                    marginLeft = margins[0];
                    marginTop = margins[1];
                    marginRight = margins[2];
                    marginBottom = margins[3];
                } else if (margins.length >= 3) {
                    marginLeft = margins[0];
                    marginTop = margins[1];
                    marginRight = margins[2];
                } else if (margins.length >= 2) {
                    marginLeft = margins[0];
                    marginTop = margins[1];
                } else if (margins.length > 0) {
                    marginLeft = margins[0];
                }
            }
            // setLayoutMargin casts item_root's layout params to MarginLayoutParams, so item_root
            // must already have params of a type that carries margins.
            setLayoutMargin(marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    /**
     * Puts the index picture in shape mode 1 with the config's leftTopRadius as its radius. When
     * the border exists and strokeEnabled is set, it also applies four side widths, truncated to
     * int, and four side colors, each in left, top, right, bottom order.
     */
    protected void setStroke() {
        if (iv_indexpic != null && mListConfig != null) {
            if (mListConfig.indexPic != null) {
                iv_indexpic.setShapeMode(1);
                iv_indexpic.setRadius(mListConfig.indexPic.leftTopRadius);
                if (mListConfig.indexPic.mborder != null && mListConfig.indexPic.mborder.strokeEnabled) {
                    iv_indexpic.setStrokeWidth((int) mListConfig.indexPic.mborder.getLeftWidth(), (int) mListConfig.indexPic.mborder.getTopWidth(),
                            (int) mListConfig.indexPic.mborder.getRightWidth(), (int) mListConfig.indexPic.mborder.getBottomWidth());
                    iv_indexpic.setStrokeColor(mListConfig.indexPic.mborder.getLeftIntColor(), mListConfig.indexPic.mborder.getTopIntColor(),
                            mListConfig.indexPic.mborder.getRightIntColor(), mListConfig.indexPic.mborder.getBottomIntColor());
                }
            }
        }
    }

    /**
     * 校验权限
     */
    private boolean checkPermission() {
        // Asks the uri controller whether this resource id is protected. Only a Boolean true
        // counts; a null or non-Boolean reply means not protected, and the click handler then runs
        // event() itself.
        Uri permission = new Uri.Builder()
                .scheme("alsavo")
                .authority("permission")
                .path("isProtected")
                .appendQueryParameter("resId", mViewConfig.id)
                .build();
        Object isProtected = DDUriController.openUri(mContext, permission);
        boolean result = false;
        if (isProtected != null && isProtected instanceof Boolean) {
            result = (Boolean) isProtected;
        }
        // For a protected resource, the check uri carries the resource id and also the record id
        // when content is bound. The method returns true whenever the callback runs, so the click
        // handler never runs event() a second time.
        if (result) {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("alsavo")
                    .authority("permission")
                    .path("checkOpenUriPermission")
                    .appendQueryParameter("resId", mViewConfig.id);
            if (mContentBean != null) {
                builder.appendQueryParameter("recordId", mContentBean.id);
            }
            Uri uri = builder.build();
            DDUriController.openUri(mContext, uri, new DDUriCallback() {

                @Override
                public void success(Object object) {
                    // A null or empty reply opens nothing. The default detail uri hands over to
                    // event(), any other uri is opened with the content, and an error also falls
                    // back to event().
                    if (object == null) {
                        return;
                    }
                    String uriStr = object.toString();
                    if (!TextUtils.isEmpty(uriStr)) {
                        if (TextUtils.equals("alsavo://detail/default", uriStr)) {
                            event();
                        } else {
                            openWithUri(Uri.parse(uriStr), mContentBean);
                        }
                    }
                }

                @Override
                public void error(DDException e) {
                    event();
                }
            });
        }
        return result;
    }

    /**
     * Subclasses return false to leave item_root without a click listener.
     */
    public boolean IsNeedOnclick() {
        return true;
    }

    /**
     * 标题事件
     */
    public boolean setTitleEvent(View titleView) {
        // A listener is attached only when a title event uri is configured and is not the none
        // uri. The return value tells whether one was attached; on false the view's existing click
        // handling stays as it was.
        if (titleView == null || mViewConfig == null) {
            return false;
        }
        Uri evt = mViewConfig.getEventWithTitleUri();
        if (evt == null || TextUtils.equals("alsavo://none", evt.toString())) {
            return false;
        }
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleEvent();
            }
        });
        return true;
    }

    private void titleEvent() {
        Uri evt = mViewConfig.getEventWithTitleUri();
        if (evt == null) {
            event();
            return;
        }
        // A configured default detail uri opens nothing from the title, while a null uri falls
        // back to the item's click target through event().
        boolean eventIsDefault = TextUtils.equals("alsavo://detail/default", evt.toString());
        if (evt != null && !eventIsDefault) {
            openWithUri(evt, mContentBean);
        }
    }

    /**
     * 点击事件
     */
    public boolean setIndexPicEvent(View titleView) {
        if (titleView == null || mViewConfig == null) {
            return false;
        }
        // Same rule as setTitleEvent, applied to the index picture's event uri.
        Uri evt = mViewConfig.getEventWithIndexPicUri();
        if (evt == null || TextUtils.equals("alsavo://none", evt.toString())) {
            return false;
        }
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                indexPicEvent();
            }
        });
        return true;
    }

    private void indexPicEvent() {

        Uri evt = mViewConfig.getEventWithIndexPicUri();
        if (evt == null) {
            event();
            return;
        }
        // As in titleEvent: the default detail uri opens nothing, and a null uri falls back to
        // event().
        boolean eventIsDefault = TextUtils.equals("alsavo://detail/default", evt.toString());
        if (evt != null && !eventIsDefault) {
            openWithUri(evt, mContentBean);
        }
    }

    private void event() {
        // Targets are tried in this order: the item's own event field, its url field, the
        // configured event uri unless it is the default detail uri, and last the uri of the module
        // that matches the content's model. The first non-empty one is opened. Example: an item
        // whose maps have no event but do have a url opens that url without reading the config.
        String evtStr = getEvent();
        Uri uri = null;
        if (!TextUtils.isEmpty(evtStr)) {
            uri = Uri.parse(evtStr);
            openWithUri(uri, mContentBean);
            return;
        }
        String urlStr = getUrl();
        if (!TextUtils.isEmpty(urlStr)) {
            uri = Uri.parse(urlStr);
            openWithUri(uri, mContentBean);
            return;
        } else {
            //如果未配置点击跳转
            uri = mViewConfig.getEventUri();
            // The default detail uri is passed over here, so the model's module uri gets the
            // chance to open the item.
            if (uri != null) {
                boolean eventIsDefault = TextUtils.equals("alsavo://detail/default", uri.toString());
                if (uri != null && !eventIsDefault) {
                    openWithUri(uri, mContentBean);
                    return;
                }
            }
            //如果以上都未配置
            String model = null;
            if (mContentBean != null) {
                model = mContentBean.getModel();
                // The module lookup runs only when the pages config is loaded. A model with no
                // module, or a module with an empty uri, opens nothing.
                if (model != null && DDConfig.mPagesConfig != null) {
                    DDModuleConfig moduleConfig = DDConfigController.getModuleConfigByModel(model);
                    if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.uri)) {
                        // 进入到详情页
                        uri = Uri.parse(moduleConfig.uri);
                        openWithUri(uri, mContentBean);
                    }
                }
            }
        }
    }

    /**
     * 设置列表样式
     */
    public void setListUiData() {

    }


    /**
     * 是否为导航组件
     */
    public boolean isNavComponent() {
        return false;
    }

    public void setNavData() {

    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        // Returns null without a list config or without a divider in it. Otherwise it builds a
        // horizontal divider from the divider's height (truncated to int), left and right margins,
        // and background color, which is white when bg is absent.
        RecyclerDivider divider = null;
        if (mListConfig != null) {
            DDDivider ddDivider = mListConfig.divider;
            if (ddDivider == null) {
                return null;
            }
            int color = Color.WHITE;
            if (ddDivider.bg != null) {
                color = ddDivider.bg.getColor();
            }
            divider = builder.horizontal(RecyclerDivider.HorizontalDivider.obtainBuilder()
                    .color(color).height((int) ddDivider.height).leftMargin(ddDivider.marginLeft)
                    .rightMargin(ddDivider.marginRight).build()).build();
        }
        return divider;
    }

    private void setLayoutMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item_root
                .getLayoutParams();
        params.setMargins(left, top, right, bottom);
        item_root.setLayoutParams(params);
    }

    /**
     * 初始化margin
     */
    protected int[] initMargins() {
        // Returns left, top, right, bottom from the list config, or four zeros without one.
        // Subclasses may return a shorter array or null; initView handles both.
        int[] margins = new int[4];
        if (mListConfig == null) {
            return margins;
        }
        margins[0] = mListConfig.marginLeft;
        margins[1] = mListConfig.marginTop;
        margins[2] = mListConfig.marginRight;
        margins[3] = mListConfig.marginBottom;
        return margins;
    }

    @Override
    public void setData(int position, Object data) {
        // data must be a non-null DDComponentBean; the cast and getItem depend on it.
        this.position = position;
        mComponentBean = (DDComponentBean) data;
        mContentBean = mComponentBean.getItem();
    }

    /**
     * Binds data to this component when it is shown as a part of another one (custom layouts,
     * tabs, slides): the position, and the content when data is a component or content bean.
     */
    public void setContentCmpViewAndData(int position, Object data) {
        this.position = position;
        if (data instanceof DDComponentBean) {
            mComponentBean = (DDComponentBean) data;
            mContentBean = mComponentBean.getItem();
        } else if (data instanceof DDContentBean) {
            mContentBean = (DDContentBean) data;
        }
    }

    public String getTitle() {
        return getTitle(mContentBean);
    }

    public String getBrief() {
        return getBrief(mContentBean);
    }

    public DDImage getCover() {
        return getCover(mContentBean);
    }

    public List<DDImage> getImages() {
        return getImages(mContentBean);
    }

    public String getOri_url() {
        return getOri_url(mContentBean);
    }

    public String getM3U8() {
        return getM3U8(mContentBean);
    }

    public String getTitle(DDContentBean contentBean) {
        return getContentValue(contentBean, "title");
    }

    public String getNavTitle() {
        // Reads the raw maps directly, without the field mapping that getContentValue uses. A
        // missing map or key gives an empty string, and the other map getters below work the same
        // way with their own keys.
        String title = "";
        if (mContentBean != null && mContentBean.maps != null) {
            if (mContentBean.maps.containsKey("name")) {
                title = mContentBean.maps.get("name");
            }
        }
        return title;
    }

    public String getEvent() {
        String event = "";
        if (mContentBean != null && mContentBean.maps != null) {
            if (mContentBean.maps.containsKey("event")) {
                event = mContentBean.maps.get("event");
            }
        }
        return event;
    }

    public String getUrl() {
        String event = "";
        if (mContentBean != null && mContentBean.maps != null) {
            if (mContentBean.maps.containsKey("url")) {
                event = mContentBean.maps.get("url");
            }
        }
        return event;
    }

    public String getDescription() {
        String description = "";
        if (mContentBean != null && mContentBean != null && mContentBean.maps != null) {
            if (mContentBean.maps.containsKey("summary")) {
                description = mContentBean.maps.get("summary");
            }
        }
        return description;
    }

    public String getIs_new() {
        // The value comes back as the stored string; nothing here turns it into a boolean.
        String is_new = "";
        if (mContentBean != null && mContentBean.maps != null) {
            if (mContentBean.maps.containsKey("is_new")) {
                is_new = mContentBean.maps.get("is_new");
            }
        }
        return is_new;
    }

    public String getIcon() {
        String icon = "";
        if (mContentBean != null && mContentBean.maps != null) {
            if (mContentBean.maps.containsKey("icon")) {
                icon = mContentBean.maps.get("icon");
            }
        }
        return icon;
    }

    public String getSelected_icon() {
        String icon = "";
        if (mContentBean != null && mContentBean.maps != null) {
            if (mContentBean.maps.containsKey("selected_icon")) {
                icon = mContentBean.maps.get("selected_icon");
            }
        }
        return icon;
    }

    public String getBrief(DDContentBean contentBean) {
        return getContentValue(contentBean, "brief");
    }

    public DDImage getCover(DDContentBean contentBean) {
        try {
            // The indexpic value is a JSON object read into DDImage with Gson. An empty value or a
            // parse error gives null, and the error is only printed.
            String coverString = getContentValue(contentBean, "indexpic");
            if (!TextUtils.isEmpty(coverString)) {
                return DDJsonUtils.getGson().fromJson(coverString, DDImage.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DDImage> getImages(DDContentBean contentBean) {
        try {
            // pics is read as a JSON array of DDImage. Empty or unreadable input gives null rather
            // than an empty list.
            String imagesString = getContentValue(contentBean, "pics");
            if (!TextUtils.isEmpty(imagesString)) {
                List<DDImage> ddImages = DDJsonUtils.getGson().fromJson(imagesString, new TypeToken<List<DDImage>>() {
                }.getType());
                return ddImages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOri_url(DDContentBean contentBean) {
        return getContentValue(contentBean, "ori_url");
    }

    public String getM3U8(DDContentBean contentBean) {
        return getContentValue(contentBean, "m3u8");
    }

    public String getContentValue(DDContentBean contentBean, String vkey) {
        String value = "";
        // Gives an empty string while no component bean is bound, even when contentBean is not
        // null. Otherwise the view context resolves vkey against this component's view config and
        // the given content.
        if (mComponentBean == null || contentBean == null) {
            return value;
        }
        value = mViewContext.getMappingValue(vkey, mViewConfig, contentBean);
        return value;
    }

    /**
     * 针对二阶去获取tplText的方法
     */
    public String getBindingValue() {
        // With a template text, the value is filled from the template for the data type. Without
        // one, the single fieldKey value is read and then formatted by data type. The result is
        // empty when cmpCfg is null.
        String value = "";
        if (cmpCfg != null) {
            String tplText = cmpCfg.getTplText();
            String dataType = cmpCfg.getDataType();
            if (!TextUtils.isEmpty(tplText)) {
                value = mViewContext.getValueByTpl(tplText, dataType, mContentBean);
            } else {
                String fieldKey = cmpCfg.getFieldKey();
                value = mViewContext.getValueByDataType(dataType, mViewContext.getValueByKey(fieldKey, mContentBean));
            }
        }
        return value;
    }

    private void setHeader() {
        if (view == null) {
            return;
        }
        if (cmpCfg == null) {
            return;
        }
        DDHead head = cmpCfg.header;
        if (head == null || !head.isVisiable) {
            return;
        }
        // The component_header tag marks a header that is already there, so the header is inserted
        // only once, at index 0 of the item view. The insert also needs a visible header config
        // and a view that is a ViewGroup.
        View headView = view.findViewWithTag("component_header");
        if (headView != null) {
            return;
        }
        View_cmp_header header = new View_cmp_header(mContext, mModule, cmpCfg);
        header.setData(0, cmpCfg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = head.marginLeft;
        params.rightMargin = head.marginRight;
        params.topMargin = head.marginTop;
        params.bottomMargin = head.marginBottom;


        params.leftMargin = head.marginLeft;
        params.rightMargin = head.marginRight;
        params.topMargin = head.marginTop;
        params.bottomMargin = head.marginBottom;
        header.header.setTag("component_header");
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(header.header, 0,
                    params);
        }

    }

    @Override
    public int getCmpId() {
        // Once data with a config is bound, its ori_component_id replaces the id from the parent
        // class.
        if (mComponentBean != null && mComponentBean.config != null) {
            return mComponentBean.config.ori_component_id;
        }
        return super.getCmpId();
    }

    @Override
    public String getUniqueId() {
        // Uses the bound item's title as the id, so items with equal titles get equal ids. The id
        // is empty when no item is bound.
        if (mComponentBean != null && mComponentBean.item != null) {
            return mComponentBean.item.getTitle();
        }
        return "";
    }
}
