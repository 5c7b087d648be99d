/*
 * Stand-in for the MaaS360 rich text editor (com.fiberlink.maas360.android.richtexteditor), which is
 * not served: an EditText whose content goes in and out as HTML (android.text.Html), with styles
 * applied from a RichTextActions bar and images inserted as <img src="path">.
 */
package com.fiberlink.maas360.android.richtexteditor;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class RichEditText extends EditText {

    public interface ChangeListener {
        void onChange();
    }

    private final List<ChangeListener> listeners = new ArrayList<>();
    private RichTextActions actions;
    /** The HTML last set, handed back as it is until the text is edited. */
    private String html;

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                fireChange();
            }
        });
    }

    public void setRichTextActionsView(RichTextActions actions) {
        this.actions = actions;
        if (actions != null) {
            actions.attach(this);
        }
    }

    public void setupImageButton(View.OnClickListener listener) {
        if (actions != null) {
            actions.imageButton.setOnClickListener(listener);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void setHtml(String html) {
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public android.graphics.drawable.Drawable getDrawable(String source) {
                return placeholder();
            }
        }, null));
        this.html = html;
    }

    public String getHtml() {
        if (html != null) {
            return html;
        }
        if (getText().length() == 0) {
            return "";
        }
        return Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    /** Inserts an image at the cursor; it is written out as <img src="path">. */
    public void insertImage(String path) {
        int at = Math.max(getSelectionStart(), 0);
        getText().insert(at, "\uFFFC");
        getText().setSpan(new ImageSpan(placeholder(), path), at, at + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    void toggleStyle(CharacterStyle style) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start < 0 || start == end) {
            return;
        }
        Editable text = getText();
        boolean removed = false;
        for (CharacterStyle old : text.getSpans(start, end, style.getClass())) {
            if (!(old instanceof StyleSpan) || ((StyleSpan) old).getStyle() == ((StyleSpan) style).getStyle()) {
                text.removeSpan(old);
                removed = true;
            }
        }
        if (!removed) {
            text.setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        fireChange();
    }

    private ColorDrawable placeholder() {
        ColorDrawable d = new ColorDrawable(0xFFCCCCCC);
        d.setBounds(0, 0, 120, 120);
        return d;
    }

    private void fireChange() {
        html = null;
        for (ChangeListener l : listeners) {
            l.onChange();
        }
    }
}
