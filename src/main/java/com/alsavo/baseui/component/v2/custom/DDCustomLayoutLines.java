/*
 * Stacks custom areas as lines inside the custom_lines LinearLayout. The constructor inflates the
 * lines layout and asks DDViewController for a view per area config in linesConfig.components.
 * Each one that has a holder is kept both as a child view and in ddViewCmps. setData then forwards
 * the same position and data to every kept area in that order. A positive divider height sets a
 * square GradientDrawable as the LinearLayout's divider drawable.
 */
package com.alsavo.baseui.component.v2.custom;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.R;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomArea;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomLines;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

public class DDCustomLayoutLines extends DDViewCmp {

    @InjectByName
    private LinearLayout custom_lines;
    /**
     * Only the areas that produced a holder, in config order; setData walks this list.
     */
    private ArrayList<DDViewCmp> ddViewCmps = new ArrayList<>();
    private DDStyleDetailCustomLines linesConfig;


    public DDCustomLayoutLines(DDViewContext context, DDViewGroup parent, DDStyleDetailCustomLines viewConfig) {
        super(context, parent, viewConfig);
        linesConfig = viewConfig;
        View view = DDApplication.getView(mContext, R.layout.dd_component_widget_custom_lines);
        // Binds custom_lines from the freshly inflated view before any area is added to it.
        Injection.init(this, view);

        if (!linesConfig.components.isEmpty()) {
            for (int i = 0; i < linesConfig.components.size(); i++) {
                // Every entry of components is cast to DDStyleDetailCustomArea, so the list must
                // hold only area configs.
                DDStyleDetailCustomArea areaConfig = (DDStyleDetailCustomArea) linesConfig.components.get(i);
                DDViewCmp area = (DDViewCmp) DDViewController.getView(mViewContext, this, areaConfig);
                // Areas that come back null or without a holder are dropped silently, so indices
                // in ddViewCmps need not match those in components.
                if (area != null && area.holder != null) {
                    ddViewCmps.add(area);
                    custom_lines.addView(area.holder);
                }
            }
        }
        //行间分隔线
        int dividerHeight = linesConfig.getDividerHeight();
        if (dividerHeight > 0) {
            GradientDrawable line_drawable = new GradientDrawable();
            if (linesConfig.dividerColor != null) {
                line_drawable.setColor(linesConfig.dividerColor.getColor());
            }
            // Width and height are both dividerHeight, so a value of 2 gives a 2x2 drawable; with
            // no dividerColor the drawable is left without a set colour.
            line_drawable.setSize(dividerHeight, dividerHeight);
            custom_lines.setDividerDrawable(line_drawable);
        }

        setContentView(view);
    }


    @Override
    public void setData(int position, Object data) {
        // Null data is ignored, and the areas keep their previous content.
        if (data != null && ddViewCmps.size() > 0) {
            for (int i = 0; i < ddViewCmps.size(); i++) {
                DDViewCmp ddViewCmp = ddViewCmps.get(i);
                ddViewCmp.setData(position, data);
            }
        }
    }



    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
        return null;
    }

}
