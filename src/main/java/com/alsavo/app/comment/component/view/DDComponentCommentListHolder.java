/*
 * Placeholder row: a centered text view from a string resource, with 40 pixels (not dp) of padding
 * above and below. It ignores any data given to it and asks for no divider, since returning null
 * from provideDivider means none is drawn.
 */
package com.alsavo.app.comment.component.view;

import android.view.Gravity;
import android.widget.TextView;

import com.alsavo.app.comment.R;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * The single row the comment list shows until its first page of comments arrives.
 */
public class DDComponentCommentListHolder extends DDViewCmp {

    public DDComponentCommentListHolder(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
        super(viewContext, parent, viewConfig);
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 40, 0, 40);
        text.setText(R.string.alsavo_string_158);
        setContentView(text);
    }

    @Override
    public void setData(int position, Object data) {
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }
}
