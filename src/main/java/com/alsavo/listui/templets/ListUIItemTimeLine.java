/*
 * Time line list item: after the base item is built, the injected time line root is styled from a
 * time-line style config.
 */
package com.alsavo.listui.templets;

import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.listui.style.DDStyleConfigListUiTimeLine;
import com.alsavo.listui.widget.timeline.TimeLineRootView;
import com.alsavo.view.DDViewGroup;

/**
 * Time line item: the line with its indicator icon at the side of an ordinary picture-and-text item.
 */
public class ListUIItemTimeLine extends DDBaseItemView {

    @InjectByName
    protected TimeLineRootView time_line_root;

    public ListUIItemTimeLine(DDViewContext context, DDViewGroup parent, DDComponentItemStyle style) {
        super(context, parent, style);
        // The root is null when the layout gave no view for that name. With any other style class,
        // the item stays an ordinary one.
        if (time_line_root != null && style instanceof DDStyleConfigListUiTimeLine) {
            DDStyleConfigListUiTimeLine timeLineConfig = (DDStyleConfigListUiTimeLine) style;
            time_line_root.setTimeLineModel(timeLineConfig);
            if (timeLineConfig.indicatorIcon != null) {
                // The icon is passed as JSON text, and the setter is only called when an icon is
                // set.
                time_line_root.setTimeIndicatorIcon(DDJsonUtils.toJson(timeLineConfig.indicatorIcon));
            }
        }
    }

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{R.layout.list_item_time_line};
    }
}
