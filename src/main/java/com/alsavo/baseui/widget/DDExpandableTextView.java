/*
 * Shows text cut to a set number of lines with an ellipsis, and an action label that toggles
 * between the full and the cut text. setText first lays the text out uncut, then reads the real
 * line count in a posted Runnable; refresh then sets the line limit and decides whether the label
 * shows. The setters for lines and label text also call refresh, so they work before or after
 * setText.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that collapses to a few lines, with an action label below to expand and collapse it.
 */
public class DDExpandableTextView extends LinearLayout {
    private final TextView mText;
    private final TextView mAction;
    /**
     * With the default, mFullLines can never exceed it, so the label stays hidden and the text
     * uncut.
     */
    private int mShowLines = Integer.MAX_VALUE;
    private boolean mExpanded;
    /** Lines of the whole text, counted once it is laid out uncut. */
    private int mFullLines;
    private String mExpandText = "";
    private String mCollapseText = "";

    public DDExpandableTextView(Context context) {
        this(context, null);
    }

    public DDExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mText = new TextView(context);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mAction = new TextView(context);
        mAction.setVisibility(GONE);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mAction, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the state flips here; refresh applies it to both views.
                mExpanded = !mExpanded;
                refresh();
            }
        });
    }

    /** Lines shown while collapsed. */
    public void setTextShowLines(int lines) {
        mShowLines = lines;
        refresh();
    }

    public void setText(CharSequence text) {
        mExpanded = false;
        mFullLines = 0;
        // The limit is lifted so that the line count read after layout is that of the whole text,
        // not the cut one.
        mText.setMaxLines(Integer.MAX_VALUE);
        mText.setText(text);
        // The line count is known only after layout.
        mText.post(new Runnable() {
            @Override
            public void run() {
                mFullLines = mText.getLineCount();
                refresh();
            }
        });
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setTextSize(float size) {
        mText.setTextSize(size);
    }

    public void setLineSpacing(float add, float mult) {
        mText.setLineSpacing(add, mult);
    }

    public void setActionTextGravity(int gravity) {
        mAction.setGravity(gravity);
    }

    public void setActionText(String expand, String collapse, int color) {
        mExpandText = expand;
        mCollapseText = collapse;
        mAction.setTextColor(color);
        refresh();
    }

    private void refresh() {
        // Example: 3 lines to show and 5 in full gives 3 lines plus the expand text; after a tap,
        // all lines plus the collapse text. With 2 lines in full the label hides while collapsed
        // but stays while expanded, so it can still collapse.
        boolean longer = mFullLines > mShowLines;
        mText.setMaxLines(mExpanded ? Integer.MAX_VALUE : mShowLines);
        mAction.setVisibility(longer || mExpanded ? VISIBLE : GONE);
        mAction.setText(mExpanded ? mCollapseText : mExpandText);
    }
}
