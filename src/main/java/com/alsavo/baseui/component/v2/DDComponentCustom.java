/*
 * Builds a configurable row of fields, each holding child component views arranged into up to
 * three positioned areas, and later feeds the bound content item to every child. getComponentView
 * creates the whole view tree once from cmpCfg, with one weighted cell per field. addFieldViews
 * fills each cell by routing every child config to an area container, and addItem creates each
 * child and tags it with its ViewHolder. getComponentView also applies the fixed row height or the
 * collapsed minimum height. setData only rebinds data: setContentCmpData walks the row, cells,
 * areas and children and hands the item to each tagged ViewHolder.
 */
package com.alsavo.baseui.component.v2;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.baseui.widget.DDRelativeLayout;
import com.alsavo.commons.component.DDCustomLayoutfieldsConfig;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.control.DDComponentController;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class DDComponentCustom extends DDCmpBaseItem {
    /**
     * Field configs taken from cmpCfg when the view is built; each one becomes one cell in
     * item_row.
     */
    private List<DDCustomLayoutfieldsConfig> fields;

    /**
     * Root of the inflated layout; it is assigned directly from the inflation and returned as the
     * component view.
     */
    @InjectByName
    private DDItemRootView item_root;
    /**
     * Row that receives one cell per field. Its height may be fixed or collapsed in
     * getComponentView, and setContentCmpData walks it.
     */
    @InjectByName
    private LinearLayout item_row;

    public DDComponentCustom(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
        super(context, parent, viewConfig);
    }

    @Override
    protected View getComponentView() {
        fields = cmpCfg.fields;
        item_root = (DDItemRootView) DDUIApplication.getView(mContext, R.layout.cmp_custom_layout);
        // Fills item_row from the inflated view; the loop below adds to item_row, so this must
        // come first.
        Injection.init2(this, item_root);
        if (fields != null && fields.size() > 0) {
            // addItem to row field
            for (DDCustomLayoutfieldsConfig field : fields) {
                DDRelativeLayout rl_field = new DDRelativeLayout(mContext);
                rl_field.setId(R.id.custom_area_ratio);
                addFieldViews(rl_field, field);
                // A width of 0 with weight rowRatio splits the row width among the fields by
                // ratio, after margins: ratios 1 and 2 give one third and two thirds. Cells fill
                // the row height only in showType "1" with a non-zero height; otherwise they wrap
                // their content. showType is dereferenced here, so it must not be null.
                LinearLayout.LayoutParams param_field = new LinearLayout.LayoutParams(0, (cmpCfg.showType.equals("1") && cmpCfg.height != 0) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                param_field.weight = field.rowRatio;
                param_field.topMargin = field.marginTop;
                param_field.bottomMargin = field.marginBottom;
                param_field.leftMargin = field.marginLeft;
                param_field.rightMargin = field.marginRight;
                item_row.addView(rl_field, param_field);
            }
        }
        int height = cmpCfg.height;
        // ShowType "1" with a non-zero height fixes the row height to cmpCfg.height, used as is in
        // pixels.
        if (cmpCfg.showType.equals("1") && height != 0) {
            ViewGroup.LayoutParams params = item_row.getLayoutParams();
            params.height = height;
            item_row.requestLayout();
        }

        //处理外层折叠
        int itemMinHeight = cmpCfg.itemMinHeight;
        // When collapse is supported, a minimum height is set and collapseState is 0, the row
        // height becomes itemMinHeight, replacing any fixed height set above.
        if (cmpCfg.isSupportCollapse && itemMinHeight != 0 && cmpCfg.collapseState == 0) {
            ViewGroup.LayoutParams params = item_row.getLayoutParams();
            params.height = itemMinHeight;
            item_row.requestLayout();
        }
        return item_root;
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        // The item is read after the base call and pushed into the child views that already exist;
        // no views are rebuilt here.
        mContentBean = mComponentBean.getItem();
        setContentCmpData();
    }

    private void addFieldViews(DDRelativeLayout rl_field, DDCustomLayoutfieldsConfig field) {
        // A field without child configs returns before init, so its cell stays empty and unstyled.
        if (field.cmps == null || field.cmps.size() == 0) {
            return;
        }
        //set field orientation
        rl_field.init(field);
        // For fields with orientation 2, the cell gravity follows field.gravity: 1 is left, 2 is
        // center horizontal and any other value is right. The area containers below use the same
        // mapping.
        if (field.orientation == 2) {
            rl_field.setGravity((field.gravity == 1 ? Gravity.LEFT : (field.gravity == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT)));
        }

        // Each child config goes to one area, checked in this order. Fields with orientation 2 in
        // showType "2" put every child into one vertical container at the top center, ignoring the
        // child's gravity. Otherwise child gravity 2 picks the centered area, 3 picks the right or
        // bottom area and any other value picks the left or top area. Example: a horizontal field
        // with child gravities 1, 3 and 2 puts the children left, right and center.
        for (int i = 0; i < field.cmps.size(); i++) {
            DDComponentCfg config = field.cmps.get(i);
            // addItem to area

            if (field.orientation == 2 && cmpCfg.showType.equals("2")) {
                // 具体的控件
                LinearLayout custom_area_asc = (LinearLayout) rl_field.findViewById(R.id.custom_area_asc);
                // Each area container is created on first use and found again by its id
                // afterwards, so later children join the same container in config order instead of
                // creating another.
                if (custom_area_asc == null) {
                    custom_area_asc = new LinearLayout(mContext);
                    custom_area_asc.setOrientation(LinearLayout.VERTICAL);
                    custom_area_asc.setId(R.id.custom_area_asc);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rl_field.addView(custom_area_asc, param);
                }
                addItem(config, custom_area_asc, field.orientation);
            } else if (config.gravity == 2) {
                // 具体的控件
                LinearLayout second = (LinearLayout) rl_field.findViewById(R.id.custom_area_second);
                // Centered area, laid out horizontally for orientation 1 and vertically otherwise;
                // clipping is off so children may draw beyond its bounds.
                if (second == null) {
                    second = new LinearLayout(mContext);
                    second.setClipChildren(false);
                    second.setOrientation((field.orientation == 1) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    if (field.orientation == 2) {
                        second.setGravity((field.gravity == 1 ? Gravity.LEFT : (field.gravity == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT)));
                    }
                    second.setId(R.id.custom_area_second);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rl_field.addView(second, param);
                }
                addItem(config, second, field.orientation);
            } else if (config.gravity == 3) {
                // 具体的控件
                LinearLayout third = (LinearLayout) rl_field.findViewById(R.id.custom_area_third);
                if (third == null) {
                    third = new LinearLayout(mContext);
                    third.setClipChildren(false);
                    third.setOrientation((field.orientation == 1) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    if (field.orientation == 2) {
                        third.setGravity((field.gravity == 1 ? Gravity.LEFT : (field.gravity == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT)));
                    }
                    third.setId(R.id.custom_area_third);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The third area sits at the right edge for horizontal fields and at the
                    // bottom for the rest.
                    if (field.orientation == 1) {
                        param.addRule(RelativeLayout.CENTER_VERTICAL);
                        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    rl_field.addView(third, param);
                }
                addItem(config, third, field.orientation);
            } else {
                // 具体的控件
                LinearLayout first = (LinearLayout) rl_field.findViewById(R.id.custom_area_first);
                if (first == null) {
                    first = new LinearLayout(mContext);
                    first.setClipChildren(false);
                    first.setOrientation((field.orientation == 1) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    if (field.orientation == 2) {
                        first.setGravity((field.gravity == 1 ? Gravity.LEFT : (field.gravity == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT)));
                    }
                    first.setId(R.id.custom_area_first);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first area mirrors the third: it sits at the left edge for horizontal
                    // fields and at the top for the rest.
                    if (field.orientation == 1) {
                        param.addRule(RelativeLayout.CENTER_VERTICAL);
                        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    rl_field.addView(first, param);
                }
                addItem(config, first, field.orientation);
            }
        }
    }

    private void addItem(DDComponentCfg config, LinearLayout area, int orientation) {
        // The controller's result is cast to ViewHolder; a null holder, or a holder without a
        // view, adds nothing.
        ViewHolder vh = (ViewHolder) DDComponentController.getCmpViewByConfig(mContext, mModule, config);
        if (vh == null) {
            return;
        }
        View Child = vh.holder;
        if (Child == null) {
            return;
        }
        // The tag is how setContentCmpData later finds the holder for this child.
        Child.setTag(vh);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DDText title = config.title;
        // Each margin is the config's margin plus the title's margin, with a missing title
        // counting as 0. Example: marginTop 8 and title marginTop 4 give 12.
        param.topMargin = config.marginTop + (title == null ? 0 : title.marginTop);
        param.bottomMargin = config.marginBottom + (title == null ? 0 : title.marginBottom);
        param.leftMargin = config.marginLeft + (title == null ? 0 : title.marginLeft);
        param.rightMargin = config.marginRight + (title == null ? 0 : title.marginRight);
        area.addView(Child, param);
    }

    @Override
    protected void setContentCmpData() {
        // Walks the row, each field cell, each area container and each child. Every child of a
        // cell is cast to ViewGroup, and children without a ViewHolder tag are skipped.
        if (item_row.getChildCount() != 0) {
            for (int i = 0; i < item_row.getChildCount(); i++) {
                ViewGroup rl_field = (ViewGroup) item_row.getChildAt(i);
                if (rl_field == null || rl_field.getChildCount() <= 0) {
                    continue;
                }
                for (int j = 0; j < rl_field.getChildCount(); j++) {
                    ViewGroup linearlayout = (ViewGroup) rl_field.getChildAt(j);
                    for (int k = 0; k < linearlayout.getChildCount(); k++) {
                        ViewHolder vh = (ViewHolder) linearlayout.getChildAt(k).getTag();
                        if (vh != null) {
                            // The index passed is the field's position in the row, not the child's
                            // position in its area.
                            vh.setContentCmpViewAndData(i, mContentBean);
                        }
                    }
                }
            }
        }
    }
}
