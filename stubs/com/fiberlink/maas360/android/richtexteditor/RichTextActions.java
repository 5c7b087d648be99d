/*
 * Stand-in for the MaaS360 rich text editor (com.fiberlink.maas360.android.richtexteditor), which is
 * not served: the action bar of a RichEditText, with bold, italic, underline and image buttons.
 */
package com.fiberlink.maas360.android.richtexteditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class RichTextActions extends LinearLayout {
    private static final int NONE = -1;
    private static final int UNDERLINE = -2;
    private RichEditText editText;
    final Button imageButton;

    public RichTextActions(Context context) {
        this(context, null);
    }

    public RichTextActions(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addAction("B", Typeface.BOLD);
        addAction("I", Typeface.ITALIC);
        addAction("U", UNDERLINE);
        imageButton = addAction("图片", NONE);
    }

    private Button addAction(String label, final int style) {
        Button button = new Button(getContext());
        button.setText(label);
        if (style != NONE) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null) {
                        editText.toggleStyle(style == UNDERLINE ? new UnderlineSpan() : new StyleSpan(style));
                    }
                }
            });
        }
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    void attach(RichEditText editText) {
        this.editText = editText;
    }
}
