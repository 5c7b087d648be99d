/*
 * Base row widget showing an icon, a title, a value and a trailing enter arrow, with its state
 * kept in a DDBaseInfoItemBean. The base class only creates the bean. Subclasses inflate a layout
 * and assign the four view fields by overriding initLayoutInflater, which every constructor
 * reaches. Setters record into the bean and touch a view only when it is bound. Getters read the
 * bound view, or else the bean.
 */
package com.alsavo.baseui.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.reflect.DDReflect;

public class DDBaseInfoItem extends LinearLayout {
    protected DDBaseInfoItemBean currentItem;
    protected ImageView info_icon;
    protected TextView info_title;
    protected TextView info_value;
    protected ImageView info_icon_enter;

    public DDBaseInfoItem(Context context) {
        super(context);
        initLayoutInflater(context);
    }

    public DDBaseInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutInflater(context);
    }

    /**
     * Runs inside the superclass constructor, so in an override, fields declared in the subclass
     * are not yet initialized. The bean must exist before any setter runs.
     */
    public void initLayoutInflater(Context context) {
        currentItem = new DDBaseInfoItemBean();
    }

    public DDBaseInfoItem(Context context, String title, String value) {
        this(context, null);
        setTitle(title);
        setValue(value);
    }

    public DDBaseInfoItem(Context context, int icon, String title) {
        this(context, null);
        setIcon(icon);
        setTitle(title);
    }

    /**
     * 根据配置初始化
     */
    public void setItemConfig(DDBaseInfoItemBean bean) {
        if (bean == null) {
            return;
        }
        // The given bean becomes the state, and the setters below write its values back into it
        // while updating the views; a null bean leaves everything unchanged.
        this.currentItem = bean;
        setIcon(bean.getIconResId());
        setTitle(bean.getTitle());
        setValue(bean.getValue());
        setIconVisible(bean.isIconVisible());
        setEnterVisible(bean.isEnterVisible());
    }

    /**
     * Registers a listener only when method is non-empty. The bean is read at click time, so a
     * later setItemConfig or setData changes the field passed. Any reflection failure is printed
     * and swallowed.
     */
    public void setItemClick(final Object activity, final String method) {
        if (!TextUtils.isEmpty(method)) {
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        DDReflect.on(activity)
                                .call(method, currentItem.getField());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setIcon(int icon) {
        currentItem.setIconResId(icon);
        if (info_icon != null) {
            // An icon id of 0 hides the icon.
            if (icon == 0) {
                info_icon.setVisibility(View.GONE);
            } else {
                info_icon.setVisibility(View.VISIBLE);
                info_icon.setImageResource(icon);
            }
        }
    }

    /**
     * Changes only the view, not the bean.
     */
    public void setIconVisible(boolean visible) {
        if (info_icon != null) {
            info_icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        currentItem.setTitle(title);
        if (info_title != null) {
            if (TextUtils.isEmpty(title)) {
                info_title.setVisibility(View.GONE);
            } else {
                info_title.setVisibility(View.VISIBLE);
                info_title.setText(title);
            }
        }
    }

    public String getTitle() {
        if (info_title != null) {
            return info_title.getText().toString();
        } else {
            return currentItem.getTitle();
        }
    }

    public void setTitleVisible(boolean visible) {
        if (info_title != null) {
            info_title.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setValue(String value) {
        currentItem.setValue(value);
        if (info_value != null) {
            if (TextUtils.isEmpty(value)) {
                // The old text is still cleared, so getValue then returns an empty string.
                info_value.setText(value);
                info_value.setVisibility(View.GONE);
            } else {
                info_value.setVisibility(View.VISIBLE);
                info_value.setText(value);
            }
        }
    }

    public String getValue() {
        if (info_value != null) {
            return info_value.getText().toString();
        } else {
            return currentItem.getValue();
        }
    }

    public void setValueVisible(boolean visible) {
        if (info_value != null) {
            info_value.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnterVisible(boolean visible) {
        currentItem.setEnterVisible(visible);
        if (info_icon_enter != null) {
            info_icon_enter.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds list data, which must be a DDBaseInfoItemBean. Unlike setItemConfig, an empty icon,
     * title or value only hides its view and leaves the previous image or text in place.
     */
    public void setData(Object data) {
        this.currentItem = (DDBaseInfoItemBean) data;

        if (currentItem.getIconResId() > 0) {
            setIcon(currentItem.getIconResId());
        } else {
            setIconVisible(false);
        }

        if (TextUtils.isEmpty(currentItem.getTitle())) {
            setTitleVisible(false);
        } else {
            setTitle(currentItem.getTitle());
        }

        if (TextUtils.isEmpty(currentItem.getValue())) {
            setValueVisible(false);
        } else {
            setValue(currentItem.getValue());
        }
        setEnterVisible(currentItem.isEnterVisible());
    }
}
