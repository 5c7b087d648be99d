/*
 * Stand-in for the Bugtags SDK's TagView (com.bugtags.library, not served): one tag label with its type and priority icons.
 */
package com.bugtags.library.ui.tag;

import android.content.Context;
import android.graphics.Point;
import android.widget.TextView;

import com.bugtags.library.issue.TagInfo;

public class TagView extends TextView {
    private final TagInfo data = new TagInfo();
    private final Point anchor;

    public TagView(Context context, int x, int y) {
        super(context);
        anchor = new Point(x, y);
    }

    public TagInfo getData() {
        return data;
    }

    public Point getAnchorPos() {
        return anchor;
    }

    public void setIcons(int typeIcon, int priorityIcon) {
        setCompoundDrawablesWithIntrinsicBounds(typeIcon, 0, priorityIcon > 0 ? priorityIcon : 0, 0);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
