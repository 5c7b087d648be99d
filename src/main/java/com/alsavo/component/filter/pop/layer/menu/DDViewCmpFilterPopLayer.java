/*
 * Builds and positions a pop-up filter menu with an arrow that points at an anchor view, plus an
 * optional offset shadow copy of the same layout. setCollectionReferConfig reads the collection of
 * the page view named by the refer config, keeps the entries listed in menu_ids, and builds one
 * OptionHolder row per entry. show(anchor) places the layer above or below the anchor, lines the
 * arrows up with it, widens all rows to the widest one and opens the dialog. Clicking a row closes
 * the dialog, marks that row alone as selected and asks the page to refresh the referred view with
 * that entry's condition.
 */
package com.alsavo.component.filter.pop.layer.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDCollectionConfig;
import com.alsavo.commons.v3.config.DDCollectionReferConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.filter.pop.layer.R;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 DDCompFilterPopLayer_头部筛选弹出框_带箭头指向
 */
public class DDViewCmpFilterPopLayer extends DDView {
    /**
     * Wraps one collection entry as a text row styled from the pop-layer config; it reads the
     * outer view's config, dialog, holder list and current selection, so it must be created after
     * those are set.
     */
    public class OptionHolder {
        DDCollectionConfig mCollectionConfig;
        DDTextView textView;
        
        public OptionHolder(DDCollectionConfig mCollectionConfig) {
            this.mCollectionConfig = mCollectionConfig;
            textView = new DDTextView(mContext);
            textView.setText(mCollectionConfig.name);
            if (mViewConfigFilterPopLayer != null) {
                textView.setTextSize(mViewConfigFilterPopLayer.getMenuItemTextSizeNor());
                // Pressed or selected rows use the selected colour, all others the normal colour.
                ColorStateList textColor = getTextColorStateList(mViewConfigFilterPopLayer.getMenuItemTextColorNor().getColor(), mViewConfigFilterPopLayer.getMenuItemTextColorSel().getColor());
                textView.setTextColor(textColor);
                DDMargins padding = mViewConfigFilterPopLayer.getMenuItemPadding();
                if (padding != null) {
                    textView.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
                }
                textView.setBold(mViewConfigFilterPopLayer.isMenuItemTextIsBold());
                ColorDrawable drawableNor = null;
                if (mViewConfigFilterPopLayer.menuItemBgColorNor != null) {
                    drawableNor = new ColorDrawable(mViewConfigFilterPopLayer.menuItemBgColorNor.getColor());
                }
                ColorDrawable drawableSel = null;
                if (mViewConfigFilterPopLayer.menuItemBgColorSel != null) {
                    drawableSel = new ColorDrawable(mViewConfigFilterPopLayer.menuItemBgColorSel.getColor());
                }
                // Either drawable may be null when its background colour is not configured, which
                // leaves that state with no background.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableSel);
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, drawableNor);
                textView.setBackground(stateListDrawable);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed on every click, including a click on the row that is
                    // already selected.
                    if (mFilterLayerDialog.isShowing()) {
                        mFilterLayerDialog.dismiss();
                    }
                    // Re-clicking the current entry does not trigger a new refresh;
                    // currentCollectionConfig starts null, so the first click always refreshes.
                    if (mCollectionConfig != null && currentCollectionConfig != null && mCollectionConfig.equals(currentCollectionConfig)) {
                        // Same collection already selected, nothing to refresh
                    } else {
                        currentCollectionConfig = mCollectionConfig;
                        // OptionHolder does not override equals, so this compares identity and
                        // exactly the clicked holder ends up selected.
                        Iterator<OptionHolder> iterator = optionHolders.iterator();
                        while (iterator.hasNext()) {
                            OptionHolder holder = iterator.next();
                            holder.setSelect(holder.equals(OptionHolder.this));
                        }
                        DDPage page = getPage();
                        if (page != null) {
                            // Passes this view's id, the referred view's id and the chosen
                            // condition so the page can reload the target view.
                            page.refreshByCondition(mViewConfig.id, mCollectionReferConfig.view_id, currentCollectionConfig.condition);
                        }
                    }
                }
            });
        }
        
        /**
         * Toggles the selected state, which drives the colour and background state lists, and
         * swaps between the selected and normal text sizes.
         */
        public void setSelect(boolean select) {
            this.textView.setSelected(select);
            if (select) {
                this.textView.setTextSize(mViewConfigFilterPopLayer.getMenuItemTextSizeSel());
            } else {
                this.textView.setTextSize(mViewConfigFilterPopLayer.getMenuItemTextSizeNor());
            }
        }
        
        public View getView() {
            return textView;
        }
    }
    
    /**
     * Root of the inflated layout; tapping it outside the menu closes the pop-up.
     */
    @InjectByName
    private View                    view_root;
    // 上箭头
    @InjectByName
    private DDArrowTopView          view_arrow_top;
    /**
     * Each view with a _shadow twin is mirrored by that twin, which is drawn offset behind it when
     * the shadow is enabled.
     */
    @InjectByName
    private DDArrowTopView          view_arrow_top_shadow;
    // 里面的所有筛选条件
    @InjectByName
    private DDViewPopMenu           view_pop_menu;
    @InjectByName
    private DDViewPopMenu           view_pop_menu_shadow;
    // 下箭头
    @InjectByName
    private DDArrowBottomView       view_arrow_bottom;
    @InjectByName
    private DDArrowBottomView       view_arrow_bottom_shadow;
    // 整个弹出层
    @InjectByName
    private DDViewPopArrowMenu      view_pop_layer;
    @InjectByName
    private DDViewPopArrowMenu      view_pop_layer_shadow;
    /**
     * Holds the full collection of the referred view, not just the entries shown as rows.
     */
    private List<DDCollectionConfig> collectionConfigs;
    /**
     * Stays null until setCollectionReferConfig gets past all of its early returns; show() does
     * nothing while it is null or empty.
     */
    private List<OptionHolder> optionHolders;
    private DDCollectionReferConfig mCollectionReferConfig;
    private DDViewConfigFilterPopLayer mViewConfigFilterPopLayer;
    /**
     * The entry whose row was last chosen; it is compared in the click handler to skip redundant
     * refreshes.
     */
    private DDCollectionConfig currentCollectionConfig;
    private DDFilterLayerDialog mFilterLayerDialog;
    
    /**
     * The config is stored before init() runs because init() reads it for colours and strokes.
     */
    public DDViewCmpFilterPopLayer(DDViewContext vContext, DDViewGroup parentView,
                                   DDViewConfigFilterPopLayer viewConfig) {
        super(vContext, parentView, viewConfig);
        this.mViewConfigFilterPopLayer = viewConfig;
        // The dialog is created here, so every method that checks isShowing can rely on it being
        // non-null.
        mFilterLayerDialog = new DDFilterLayerDialog(mContext, this);
        // init() dereferences the injected views, so they must already be bound by this point.
        init();
    }
    
    @Override
    protected View onCreateView(Context context) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.ddview_filter_pop_layer, null);
        // Binds the @InjectByName fields to views of the inflated layout by name.
        Injection.init(this, itemView);
        return itemView;
    }
    
    /**
     * The refer config is stored even when a later check returns early, while the previous rows
     * and menu views are then left as they were.
     */
    public void setCollectionReferConfig(DDCollectionReferConfig mCollectionReferConfig) {
        this.mCollectionReferConfig = mCollectionReferConfig;
        if (mCollectionReferConfig == null || TextUtils.isEmpty(mCollectionReferConfig.view_id)) {
            return;
        }
        DDPage page = getPage();
        if (page == null) {
            return;
        }
        DDViewConfig viewConfig = page.getViewConfig();
        if (viewConfig == null) {
            return;
        }
        DDViewConfig viewConfigById = viewConfig.getViewConfigById(mCollectionReferConfig.view_id);
        if (viewConfigById == null) {
            return;
        }
        List<DDCollectionConfig> collection = viewConfigById.getCollection();
        if (collection == null || collection.isEmpty()) {
            return;
        }
        // From here on the old rows, menu views and collection copy are discarded and rebuilt.
        optionHolders = new ArrayList<DDViewCmpFilterPopLayer.OptionHolder>();
        view_pop_menu.removeAllViews();
        collectionConfigs.clear();
        collectionConfigs.addAll(collection);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        List<DDCollectionConfig> collectionConfigList = new ArrayList<DDCollectionConfig>();
        // Rows follow the order of menu_ids; an id with no matching entry is skipped, an id listed
        // twice yields two rows, and an empty or missing list yields no rows, so show() will not
        // open.
        if (mCollectionReferConfig.menu_ids != null && !mCollectionReferConfig.menu_ids.isEmpty()) {
            for (int i = 0; i < mCollectionReferConfig.menu_ids.size(); i++) {
                String menuId = mCollectionReferConfig.menu_ids.get(i);
                for (int j = 0; j < collection.size(); j++) {
                    DDCollectionConfig collectionConfig = collection.get(j);
                    if (collectionConfig.id.equals(menuId)) {
                        collectionConfigList.add(collectionConfig);
                        break;
                    }
                    
                }
            }
        }
        // For example, with three rows and a divider height of 2, the result is row, divider, row,
        // divider, row; no divider follows the last row.
        for (int i = 0; i < collectionConfigList.size(); i++) {
            DDCollectionConfig collectionConfig = collectionConfigList.get(i);
            OptionHolder holder = new OptionHolder(collectionConfig);
            optionHolders.add(holder);
            View holderView = holder.getView();
            view_pop_menu.addView(holderView, lp);
            // A divider height of zero or less disables dividers entirely.
            if (mViewConfigFilterPopLayer.getMenuDividerHeight() <= 0) {
                continue;
            }
            // 添加分割线
            if (i >= collectionConfigList.size() - 1) {
                continue;
            }
            View divider = new View(mContext);
            divider.setBackgroundColor(mViewConfigFilterPopLayer.getMenuDividerColor().getColor());
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mViewConfigFilterPopLayer.getMenuDividerHeight());
            view_pop_menu.addView(divider, lp1);
        }
    }
    
    /**
     * Wires dismissal, applies menu background and stroke colours, and keeps the shadow layer
     * sized like the real layer.
     */
    private void init() {
        view_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        collectionConfigs = new ArrayList<DDCollectionConfig>();
        if (mViewConfigFilterPopLayer != null) {
            DDColor menuBgColor = mViewConfigFilterPopLayer.getMenuBgColor();
            if (menuBgColor != null) {
                // The arrows get the same fill as the menu body so they read as one shape.
                view_pop_menu.setMenuBackground(menuBgColor.getColor());
                view_arrow_top.setArrowBackgroundColor(menuBgColor.getColor());
                view_arrow_bottom.setArrowBackgroundColor(menuBgColor.getColor());
            }
            // A stroke is drawn only for a positive size; a missing stroke colour falls back to
            // transparent.
            int strokeSize = mViewConfigFilterPopLayer.getMenuStrokeSize();
            if (strokeSize > 0) {
                DDColor strokeColor = mViewConfigFilterPopLayer.getMenuStrokeColor();
                int strokeColorInt = Color.TRANSPARENT;
                if (strokeColor != null) {
                    strokeColorInt = strokeColor.getColor();
                }
                view_arrow_top.setStrokePaint(strokeSize, strokeColorInt);
                view_pop_menu.setStrokePaint(strokeSize, strokeColorInt);
                view_arrow_bottom.setStrokePaint(strokeSize, strokeColorInt);
            }
        }
        // Copies each new size of the real layer and menu onto their shadow twins so the shadow
        // always matches the outline.
        view_pop_layer.setOnMenuSizeChangedListener(new OnMenuSizeChangedListener() {
            @Override
            public void onMenuSizeChanged(int w, int h, int oldw, int oldh) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view_pop_layer_shadow.getLayoutParams();
                lp.width = w;
                lp.height = h;
            }
        });
        view_pop_menu.setOnMenuSizeChangedListener(new OnMenuSizeChangedListener() {
            @Override
            public void onMenuSizeChanged(int w, int h, int oldw, int oldh) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_pop_menu_shadow.getLayoutParams();
                lp.width = w;
                lp.height = h;
            }
        });
    }
    
    /**
     * Needs rows from setCollectionReferConfig and does nothing while the dialog is already open.
     */
    public void show(View anchor) {
        if (optionHolders == null || optionHolders.isEmpty()) {
            return;
        }
        if (mFilterLayerDialog.isShowing()) {
            return;
        }
        Rect anchorRect = new Rect();
        // Both rectangles are in global screen coordinates, so their centres can be compared
        // directly.
        anchor.getGlobalVisibleRect(anchorRect);
        View rootview = anchor.getRootView();
        Rect rootviewRect = new Rect();
        rootview.getGlobalVisibleRect(rootviewRect);
        // A measure spec of 0 means unspecified size, so the layer reports the size it wants and
        // that can be used before it is laid out.
        view_pop_layer.measure(0, 0);
        // If the anchor's centre is below the root's centre, the layer opens above it, otherwise
        // below. For example, with an anchor top of 1500, a status bar of 60 and a layer height of
        // 400, top = 1500 - 60 - 400 = 1040.
        int top = 0;
        if (anchorRect.centerY() > rootviewRect.centerY()) {// 锚点y中点大于屏幕中心
            // 向上弹副屏显示
            int arrowTopHeight = view_pop_layer.getMeasuredHeight();
            int statusBarHeight = DDScreenUtils.getStatusBarHeight(mContext);
            top = anchorRect.top - statusBarHeight - arrowTopHeight;
            // 向上
            view_arrow_top.setVisibility(View.INVISIBLE);
            view_arrow_top_shadow.setVisibility(View.INVISIBLE);
            // 向下
            view_arrow_bottom.setVisibility(View.VISIBLE);
            view_arrow_bottom_shadow.setVisibility(View.VISIBLE);
            // pop_menu
            view_pop_menu.setArrowBottomShow(true);
            view_pop_menu.setArrowTopShow(false);
        } else {
            int statusBarHeight = DDScreenUtils.getStatusBarHeight(mContext);
            top = anchorRect.bottom - statusBarHeight;
            // 向上
            view_arrow_top.setVisibility(View.VISIBLE);
            view_arrow_top_shadow.setVisibility(View.VISIBLE);
            // 向下
            view_arrow_bottom.setVisibility(View.INVISIBLE);
            view_arrow_bottom_shadow.setVisibility(View.INVISIBLE);
            // pop_menu
            view_pop_menu.setArrowBottomShow(false);
            view_pop_menu.setArrowTopShow(true);
        }
        // Despite its name this is the whole layer's width, used to centre the layer on the
        // anchor.
        int arrowTopWidth = view_pop_layer.getMeasuredWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view_pop_layer.getLayoutParams();
        // Worked example: a layer width of 300 and an anchor spanning 100 to 160 (width 60) give
        // 240, then -240/2 + 100 = -20, which the clamp below raises to 0.
        int left = arrowTopWidth - (anchorRect.right - anchorRect.left);
        left = -left / 2 + anchorRect.left;
        // The layer is kept on screen: no negative offsets, and its right edge no further than the
        // screen width.
        if (top < 0) {
            top = 0;
        }
        if (left < 0) {
            left = 0;
        }
        if (left + arrowTopWidth > DDScreenUtils.WIDTH) {
            left = DDScreenUtils.WIDTH - arrowTopWidth;
        }
        params.topMargin = top;
        params.leftMargin = left;
        // The arrow is centred on the anchor relative to the layer's left edge. For example, with
        // an arrow width of 20, the same anchor and left 0: -(20-60)/2 + 100 - 0 = 120, so the
        // arrow spans 120 to 140 around the anchor centre of 130.
        int arrowArrowTopWidth = view_arrow_top.getMeasuredWidth();
        LinearLayout.LayoutParams arrowArrowTopParams = (LinearLayout.LayoutParams) view_arrow_top.getLayoutParams();
        int left1 = arrowArrowTopWidth - (anchorRect.right - anchorRect.left);
        left1 = -left1 / 2 + anchorRect.left - left;
        if (left1 < 0) {
            left1 = 0;
        }
        arrowArrowTopParams.leftMargin = left1;
        view_pop_layer.setArrowTopPosition(left1);
        // Same centring for the bottom arrow, because either arrow may be the visible one.
        int arrowArrowBottomWidth = view_arrow_bottom.getMeasuredWidth();
        LinearLayout.LayoutParams arrowArrowBottomParams = (LinearLayout.LayoutParams) view_arrow_bottom.getLayoutParams();
        int left2 = arrowArrowBottomWidth - (anchorRect.right - anchorRect.left);
        left2 = -left2 / 2 + anchorRect.left - left;
        if (left2 < 0) {
            left2 = 0;
        }
        arrowArrowBottomParams.leftMargin = left2;
        view_pop_layer.setArrowBottomPosition(left2);
        // ----------shadow----------
        if (mViewConfigFilterPopLayer.isMenuShadowIsOpen()) {
            DDColor shadowColorBase = mViewConfigFilterPopLayer.getMenuShadowColor();
            if (shadowColorBase != null) {
                view_pop_layer_shadow.setVisibility(View.VISIBLE);
                // 阴影
                int shadowColor = shadowColorBase.getColor();
                int endColor = shadowColorBase.getEndColor(3.0f);
                view_pop_layer_shadow.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) view_pop_layer_shadow.getLayoutParams();
                // The shadow sits 3dp right of and below the real layer, and its arrows reuse the
                // real arrow offsets so they line up.
                shadowParams.topMargin = top + DDScreenUtils.dpToPx(3.0f);
                shadowParams.leftMargin = left + DDScreenUtils.dpToPx(3.0f);
                view_pop_layer_shadow.setLayoutParams(shadowParams);
                // view_pop_menu_shadow
                view_pop_menu_shadow.setMenuBackground(shadowColor, endColor);
                LinearLayout.LayoutParams arrowArrowTopShadowParams = (LinearLayout.LayoutParams) view_arrow_top_shadow.getLayoutParams();
                arrowArrowTopShadowParams.leftMargin = left1;
                view_arrow_top_shadow.setArrowBackgroundShadow(shadowColor, endColor);
                LinearLayout.LayoutParams arrowArrowBottomShadowParams = (LinearLayout.LayoutParams) view_arrow_bottom_shadow.getLayoutParams();
                arrowArrowBottomShadowParams.leftMargin = left2;
                view_arrow_bottom_shadow.setArrowBackgroundShadow(shadowColor, endColor);
            } else {
                view_pop_layer_shadow.setVisibility(View.GONE);
            }
        } else {
            // 非阴影
            view_pop_layer_shadow.setVisibility(View.GONE);
        }
        // Every row is widened to the widest row's natural width. For example, widths 120, 180 and
        // 150 become 180 each, so the selected backgrounds line up.
        int maxWidth = 0;
        for (OptionHolder holder : optionHolders) {
            View holderView = holder.getView();
            holderView.measure(0, 0);
            int holderViewWidth = holderView.getMeasuredWidth();
            if (maxWidth < holderViewWidth) {
                maxWidth = holderViewWidth;
            }
        }
        if (maxWidth > 0) {
            Iterator<OptionHolder> iterator = optionHolders.iterator();
            while (iterator.hasNext()) {
                OptionHolder holder = iterator.next();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.getView().getLayoutParams();
                lp.width = maxWidth;
            }
        }
        mFilterLayerDialog.show();
    }
    
    /**
     * Safe to call whether or not the pop-up is open.
     */
    public void dismiss() {
        if (mFilterLayerDialog.isShowing()) {
            mFilterLayerDialog.dismiss();
        }
    }
    
    /**
     * ColorStateList uses the first state set that matches, so the empty base set must come last
     * or it would hide the pressed and selected colours.
     */
    private ColorStateList getTextColorStateList(int normalColor, int selectedColor) {
        ColorStateList colorStateList = null;
        try {
            // States
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},               // pressed
                    new int[]{android.R.attr.state_selected},              // selected
                    new int[]{}                                            // base state
            };
            // Colors
            int[] colors = new int[]{
                    selectedColor,
                    selectedColor,
                    normalColor,
            };
            colorStateList = new ColorStateList(states, colors);
        } catch (Exception e) {
        }
        // Returns null if building the list throws.
        return colorStateList;
    }
}
