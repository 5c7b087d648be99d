/*
 * Row view that subclasses fill with their own layout; its setters and getters act on the optional
 * title, content and icon views and do nothing when a layout leaves one of them null.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseInputItem extends LinearLayout {
    protected TextView input_title;
    protected TextView input_content;
    protected ImageView input_icon_mark;
    protected ImageView input_icon_enter;
    
    
    public BaseInputItem(Context context) {
        super(context);
        // initLayoutInflater runs here, before the field initializers of any subclass, so it
        // should only fill these inherited views or fields owned by an enclosing object.
        initLayoutInflater(context);
    }

    /**
     * Must inflate the layout into this view and assign whichever of the protected views that
     * layout has.
     */
    protected abstract void initLayoutInflater(Context context);

    public void setTitleHint(String hint) {
        if (input_title != null) {
            input_title.setHint(hint);
        }
    }
    
    public void setTitle(String title) {
        if (input_title != null) {
            input_title.setText(title);
        }
    }
    
    /**
     * A missing title view gives null, whereas a missing content view gives "" from getContent.
     */
    public String getTitle() {
        return input_title != null ? input_title.getText().toString() : null;
    }
    
    public void setContentHint(String hint) {
        if (input_content != null) {
            input_content.setHint(hint);
        }
    }
    
    public void setContent(String content) {
        if (input_content != null) {
            input_content.setText(content);
        }
    }
    
    public String getContent() {
        return input_content != null ? input_content.getText().toString() : "";
    }
    
    public void setContentVisible(boolean isVisible) {
        if (input_content != null) {
            // Hidden content keeps its space (INVISIBLE), while the icons below collapse with
            // GONE.
            input_content.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    public void setIconMark(int resId) {
        if (input_icon_mark != null) {
            input_icon_mark.setImageResource(resId);
        }
    }
    
    public void setIconMarkVisible(boolean isVisible) {
        if (input_icon_mark != null) {
            input_icon_mark.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setIconEnterVisible(boolean isVisible) {
        if (input_icon_enter != null) {
            input_icon_enter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
