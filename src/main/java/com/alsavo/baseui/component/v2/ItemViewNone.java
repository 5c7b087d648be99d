/*
 * Builds a fixed placeholder row: a TextView showing the alsavo_string_619 resource without extra
 * font padding, used both as the component's view and as its content.
 */
package com.alsavo.baseui.component.v2;

import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentLayout;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/*
 * 用于创建占位布局
 */
public class ItemViewNone extends DDComponentLayout {

    public ItemViewNone(DDViewContext viewContext, DDViewGroup root, DDViewConfig viewConfig) {
        super(viewContext, root, viewConfig);
        TextView noData = new TextView(mContext);
        noData.setIncludeFontPadding(false);
        noData.setText(mContext.getString(R.string.alsavo_string_619));
        // view is assigned before setContentView, so both refer to the same TextView.
        this.view = noData;
        setContentView(view);
    }
}
