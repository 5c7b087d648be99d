/*
 * Builds one custom area from a DDStyleDetailCustomArea config: a DDItemRootView of segment
 * containers, plus a RelativeLayout frame of floating components. The constructor applies the
 * area's padding, margin and background. It wraps each segment's view in its own DDRelativeLayout,
 * sized by getAreaLayoutParams and aligned by getAreaContentLayoutParams. It then adds float
 * components to custom_frame with margin-only params. Segment and float views that have a holder
 * both go into ddViewCmps, so setData sends the same data to all of them. Finally the height is
 * fixed for showType "1", or clipped to the minimum height for a collapsed, collapsible area.
 */
package com.alsavo.baseui.component.v2.custom;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.R;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomArea;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomSegment;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetBase;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.baseui.widget.DDRelativeLayout;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

public class DDCustomLayoutParent extends DDViewCmp {

    @InjectByName
    private DDItemRootView custom_area;
    /**
     * Segments first, then float components, each in config order, and only those with a holder.
     */
    private ArrayList<DDViewCmp> ddViewCmps = new ArrayList<>();
    private DDStyleDetailCustomArea areaConfig;
    @InjectByName
    private RelativeLayout custom_frame;

    public DDCustomLayoutParent(DDViewContext context, DDViewGroup parent, DDStyleDetailCustomArea viewConfig) {
        super(context, parent, viewConfig);
        areaConfig = viewConfig;
        View view = DDApplication.getView(mContext, R.layout.dd_component_widget_custom_area);
        Injection.init(this, view);
        //padding|margin|background
        custom_area.setPadding(areaConfig.getItemPadding());
        custom_area.setMargin(areaConfig.getItemMargin());
        custom_area.setBackground(areaConfig.getBackground());

        if (areaConfig.fields != null && !areaConfig.fields.isEmpty()) {
            for (int i = 0; i < areaConfig.fields.size(); i++) {
                // Each field is cast to DDStyleDetailCustomSegment, so fields must hold only
                // segment configs.
                DDStyleDetailCustomSegment segmentConfig = (DDStyleDetailCustomSegment) areaConfig.fields.get(i);
                DDRelativeLayout area = new DDRelativeLayout(mContext);
                area.setPadding(segmentConfig.getItemPadding());
                area.setMargin(segmentConfig.getItemMargin());
                area.setBackground(segmentConfig.getBackground());
                // The container is added before the segment view is checked, so a segment whose
                // view comes back null still leaves an empty container that takes its share of
                // width.
                custom_area.addView(area, getAreaLayoutParams(segmentConfig));

                // The segment view is built with this component as its parent, then placed in its
                // container with alignment from getAreaContentLayoutParams.
                DDViewCmp segment = (DDViewCmp) DDViewController.getView(mViewContext, this, segmentConfig);
                if (segment != null && segment.holder != null) {
                    ddViewCmps.add(segment);
                    area.addView(segment.holder, getAreaContentLayoutParams(segmentConfig));
                }

            }
        }
        if (areaConfig.floatCmps != null && !areaConfig.floatCmps.isEmpty()) {
            for (int i = 0; i < areaConfig.floatCmps.size(); i++) {
                // Each float entry is cast to DDStyleDetailCustomWidgetBase; these views go into
                // custom_frame, not into the segment containers.
                DDStyleDetailCustomWidgetBase floatCmpConfig = (DDStyleDetailCustomWidgetBase) areaConfig.floatCmps.get(i);
                DDViewCmp floatCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, floatCmpConfig);
                if (floatCmp != null && floatCmp.holder != null) {
                    ddViewCmps.add(floatCmp);
                    custom_frame.addView(floatCmp.holder, getFloatCmpsLayoutParams(floatCmpConfig));
                }
            }
        }

        //区域间分隔线
        int dividerHeight = areaConfig.getDividerHeight();
        // A positive divider height sets a square GradientDrawable, dividerHeight on each side, as
        // the divider drawable of custom_area; without dividerColor no colour is set.
        if (dividerHeight > 0) {
            GradientDrawable line_drawable = new GradientDrawable();
            if (areaConfig.dividerColor != null) {
                line_drawable.setColor(areaConfig.dividerColor.getColor());
            }
            line_drawable.setSize(dividerHeight, dividerHeight);
            custom_area.setDividerDrawable(line_drawable);
        }
        // With an exact height, the root's layout-params height is overwritten and a new layout is
        // requested.
        if (isHaveExactHeight()) {
            ViewGroup.LayoutParams params = custom_area.getLayoutParams();
            params.height = areaConfig.getHeight();
            custom_area.requestLayout();
        }
        int itemMinHeight = areaConfig.getItemMinHeight();
        // A collapsible area with a non-zero minimum height and collapseState 0 is clipped to
        // itemMinHeight. This runs after the exact-height step, so it wins when both apply: height
        // 300 with minimum 120 ends at 120.
        if (areaConfig.isSupportCollapse && itemMinHeight != 0) {
            if (areaConfig.collapseState == 0)
            {
                ViewGroup.LayoutParams params = custom_area.getLayoutParams();
                params.height = itemMinHeight;
                custom_area.requestLayout();
            }
        }
        setContentView(view);
    }

    /**
     * 是否已经设置了 精确的高度
     *
     * @return
     */
    private boolean isHaveExactHeight() {
        // Both conditions are needed: showType "1" with height 0 is not treated as exact. showType
        // must be non-null.
        return areaConfig.showType.equals("1") && areaConfig.getHeight() != 0;//精确值
    }

    /**
     * 是否自适应包裹childview的高度
     *
     * @return
     */
    public boolean isHeightWrap() {
        // Only showType "2" returns true; "1" and every other value return false.
        return areaConfig.showType.equals("2");//自适应
    }

    @Override
    public void setData(int position, Object data) {
        // Null data is ignored, and every child keeps its previous content.
        if (data != null && ddViewCmps.size() > 0) {
            for (int i = 0; i < ddViewCmps.size(); i++) {
                DDViewCmp ddViewCmp = ddViewCmps.get(i);
                ddViewCmp.setData(position, data);
            }
        }
    }

    /**
     * 每个 segment 容器在区域中的布局参数
     *
     * @param segmentConfig
     * @return
     */
    private LinearLayout.LayoutParams getAreaLayoutParams(DDStyleDetailCustomSegment segmentConfig) {
        LinearLayout.LayoutParams params;
        if (segmentConfig.rowRatio == 0f)//宽度比例信息,若宽度比例为0，自适应包裹childview。
        {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {                          //若宽度比例不为0，则按比例分配宽度。
            // With width 0 and a weight, LinearLayout shares the spare width by rowRatio; ratios 1
            // and 2 give one third and two thirds.
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = segmentConfig.rowRatio;
        }
        DDMargins itemMargin = segmentConfig.getItemMargin();
        params.setMargins(itemMargin.getLeft(), itemMargin.getTop(), itemMargin.getRight(), itemMargin.getBottom());
        return params;
    }


    /**
     * segment 内容在其容器中的对齐方式
     *
     * @param segmentConfig orientation| gravity
     * @return
     */
    private RelativeLayout.LayoutParams getAreaContentLayoutParams(DDStyleDetailCustomSegment segmentConfig) {
        // With no rule added, RelativeLayout puts the content at the container's top-left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (segmentConfig.orientation == 2)//orientation 这里是横向为2,对齐左，中，右3个方向
        {
            // A gravity other than "1", "2" or "3" adds no rule; gravity must be non-null.
            if (segmentConfig.gravity.equals("1")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (segmentConfig.gravity.equals("2")) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (segmentConfig.gravity.equals("3")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else if (segmentConfig.orientation == 1 && isHaveExactHeight())//如果为纵向为1，纵向对齐上，中，下3个方向
        {//纵向对齐只在设置了精确高度时生效
            if (segmentConfig.gravity.equals("1")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if (segmentConfig.gravity.equals("2")) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (segmentConfig.gravity.equals("3")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
        // Returns params with no rule when orientation is neither 2 nor 1, or when it is 1 without
        // an exact height.
        return params;
    }



    /**
     * 浮动组件的布局参数
     *
     * @param floatCmpConfig margin
     * @return
     */
    private RelativeLayout.LayoutParams getFloatCmpsLayoutParams(DDStyleDetailCustomWidgetBase floatCmpConfig) {
        // Float components stay wrap-content and are placed only by margins from the frame's
        // top-left; left 20 and top 10 put the view 20 right and 10 down.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DDMargins itemMargin = floatCmpConfig.getItemMargin();
        params.setMargins(itemMargin.getLeft(), itemMargin.getTop(), itemMargin.getRight(), itemMargin.getBottom());
        return params;
    }


    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
        // Returns null, so this area provides no divider of its own.
        return null;
    }

}
