/*
 * Stand-in for the Bugtags SDK's TagCloudView (com.bugtags.library, not served): the layer over the screenshot: a tap on free space asks to add a tag there, a tap on a tag opens it.
 */
package com.bugtags.library.ui.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TagCloudView extends FrameLayout {
    public interface TagManipulator {
        void onTagClick(TagView tag);

        void onTagAdd(int x, int y);
    }

    private TagManipulator manipulator;
    private final List<TagView> tagViews = new ArrayList<>();

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagManipulator(TagManipulator manipulator) {
        this.manipulator = manipulator;
    }

    public List<TagView> getTagViews() {
        return tagViews;
    }

    public TagView addTag(int x, int y, String text, int typeIcon, int priorityIcon) {
        final TagView tag = new TagView(getContext(), x, y);
        tag.setText(text);
        tag.setIcons(typeIcon, priorityIcon);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        addView(tag, lp);
        tagViews.add(tag);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manipulator != null) {
                    manipulator.onTagClick(tag);
                }
            }
        });
        return tag;
    }

    public void removeTag(TagView tag) {
        removeView(tag);
        tagViews.remove(tag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && manipulator != null) {
            manipulator.onTagAdd((int) event.getX(), (int) event.getY());
        }
        return true;
    }
}
