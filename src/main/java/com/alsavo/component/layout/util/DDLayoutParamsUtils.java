/*
 * Builds FrameLayout and LinearLayout layout params from a component style. width_type and
 * height_type choose between an exact size and match_parent, with wrap_content as the default.
 * Margins and layout_gravity are then copied over. The frame version accepts a null style. The
 * linear version needs a non-null style, reads parentStyle when layout_gravity is set, applies
 * weight, and maps gravity to the axis the parent does not stack along.
 */
package com.alsavo.component.layout.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.component.layout.style.viewgroup.DDLinearLayoutStyle;
import com.alsavo.convert.DDGravityConvert;

public class DDLayoutParamsUtils {

    public static FrameLayout.LayoutParams getCompleteFrameParams(DDComponentStyleBase style) {
        // Sizes are held as floats and cast to int at construction; the negative WRAP_CONTENT and
        // MATCH_PARENT constants survive the cast unchanged.
        float width = ViewGroup.LayoutParams.WRAP_CONTENT;
        float height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (style != null) {
            // A null or unrecognised width_type leaves wrap_content in place, and the same holds
            // for height_type below.
            if (TextUtils.equals(style.width_type, "exactly"))
                width = style.getWidth();
            else if (TextUtils.equals(style.width_type, "match_parent"))
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (TextUtils.equals(style.height_type, "exactly"))
                height = style.getHeight();
            else if (TextUtils.equals(style.height_type, "match_parent"))
                height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
        // Margins start as DDMargins.EMPTY and are replaced by getItemMargin. If that returns
        // null, the check below leaves the params' margins at their defaults.
        DDMargins margins = DDMargins.EMPTY;
        if (style != null) {
            margins = style.getItemMargin();
            if (!TextUtils.isEmpty(style.layout_gravity)) {
                params.gravity = DDGravityConvert.getGravity(style.layout_gravity);
            }
        }
        if (margins != null) {
            params.leftMargin = margins.getLeft();
            params.topMargin = margins.getTop();
            params.rightMargin = margins.getRight();
            params.bottomMargin = margins.getBottom();
        }
        return params;
    }

    /**
     * style is dereferenced unconditionally when margins are read, so it must be non-null.
     * parentStyle is read only when layout_gravity is non-empty.
     */
    public static LinearLayout.LayoutParams getCompleteLinearParams(DDLinearLayoutStyle parentStyle, DDComponentStyleBase style) {
        float width = LinearLayout.LayoutParams.WRAP_CONTENT;
        float height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (style != null) {
            if (TextUtils.equals(style.width_type, "exactly"))
                width = style.getWidth();
            else if (TextUtils.equals(style.width_type, "match_parent"))
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            else if (TextUtils.equals(style.width_type, "weight"))
                width = 0;
            if (TextUtils.equals(style.height_type, "exactly"))
                height = style.getHeight();
            else if (TextUtils.equals(style.height_type, "match_parent"))
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            else if (TextUtils.equals(style.height_type, "weight"))
                height = 0;
            else if (TextUtils.equals(style.height_type, "percent")) {
                // 百分比暂按match_parent处理
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
        // Weight is applied when either dimension is 0. For example, width_type "weight" with
        // weight 1 gives width 0 and weight 1. An "exactly" size that resolves to 0 also picks up
        // the weight.
        if ((width == 0 || height == 0) && style.weight != 0) {
            params.weight = style.weight;
        }
        final DDMargins margins = style.getItemMargin();
        params.leftMargin = margins.getLeft();
        params.topMargin = margins.getTop();
        params.rightMargin = margins.getRight();
        params.bottomMargin = margins.getBottom();
        // All four values are copied into params before recycle, so the margins object is not read
        // after it is released.
        margins.recycle();

        if (!TextUtils.isEmpty(style.layout_gravity)) {
            // Inside a vertical parent only horizontal gravity matters. "left" is checked before
            // "right" and "center_horizontal", so "left|right" becomes LEFT, and a value with none
            // of these, like "bottom", also becomes LEFT.
            if (TextUtils.equals("vertical", parentStyle.orientation)) {
                if (style.layout_gravity.contains("left")) {
                    params.gravity = Gravity.LEFT;
                } else if (style.layout_gravity.contains("right")) {
                    params.gravity = Gravity.RIGHT;
                } else if (style.layout_gravity.contains("center_horizontal")) {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    params.gravity = Gravity.LEFT;
                }
            } else if (TextUtils.equals("horizontal", parentStyle.orientation)) {
                // Inside a horizontal parent only vertical gravity matters, with "top" checked
                // first and anything unmatched becoming CENTER_VERTICAL. A parent with any other
                // orientation leaves gravity unset here.
                if (style.layout_gravity.contains("top")) {
                    params.gravity = Gravity.TOP;
                } else if (style.layout_gravity.contains("bottom")) {
                    params.gravity = Gravity.BOTTOM;
                } else if (style.layout_gravity.contains("center_vertical")) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    params.gravity = Gravity.CENTER_VERTICAL;
                }
            }
            // An exact "center" overrides whatever the orientation mapping chose, for any parent
            // orientation.
            if (style.layout_gravity.equals("center")) {
                params.gravity = Gravity.CENTER;
            }
        }
        return params;
    }

}
