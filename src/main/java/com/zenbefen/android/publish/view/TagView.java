/*
 * Default tag view whose background and text colour follow three states: checked, selected and
 * normal. Backgrounds are drawable resources kept per instance. Text colours are static, so every
 * TagView shares them.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.alsavo.app.R;

/**
 * 默认的标签布局view
 */
public class TagView extends TagBaseView {

    private static int textChecked = Color.parseColor("#ffffff");
    private static int textSelected = Color.parseColor("#62B8E8");
    private static int textNormal = Color.parseColor("#999999");

    public TagView(Context context, String tagText) {
        super(context,tagText);
        // All three resources must be set before initStateListDrawable builds the background from
        // them.
        bgChecked = R.drawable.bg_item_tagview_checked;
        bgSelected = R.drawable.bg_item_tagview_selected;
        bgNormal = R.drawable.bg_item_tagview_normal;
        initStateListDrawable();
    }

    @Override
    protected void initText() {
        super.initText();
        initTextColorState();
    }

    /**
     * 分别设置三种状态的背景颜色
     *
     * @param checked  选中
     * @param selected 点击
     * @param normal   普通状态
     */
    public void setTagBgColor(int checked, int selected, int normal) {
        // Zero or negative values keep the current resource, so only positive resource ids replace
        // one.
        if (checked > 0) {
            bgChecked = checked;
        }
        if (selected > 0) {
            bgSelected = selected;
        }
        if (normal > 0) {
            bgNormal = normal;
        }
        initStateListDrawable();
    }

    /**
     * 分别设置三种状态的字体颜色
     *
     * @param checked  选中
     * @param selected 点击
     * @param normal   普通状态
     */
    public void setTagColor(int checked, int selected, int normal) {
        // The fields are static, so new colours reach every TagView that builds its text colours
        // later. Zero is skipped, so fully transparent black cannot be set.
        if (checked != 0) {
            TagView.textChecked = checked;
        }
        if (selected != 0) {
            TagView.textSelected = selected;
        }
        if (normal != 0) {
            TagView.textNormal = normal;
        }
        initTextColorState();
    }

    /**
     * 设置字体颜色
     */
    private void initTextColorState() {
        int CHECKED = android.R.attr.state_checked;
        int SELECTED = android.R.attr.state_selected;
        // The first matching state set wins, so a tag that is both checked and selected shows the
        // checked colour. The empty set matches any state and gives the normal colour.
        int[][] states = new int[][]{new int[]{CHECKED}, new int[]{SELECTED}, new int[]{},};
        int[] textColor = new int[]{textChecked, textSelected, textNormal};
        tagTextView.setTextColor(new ColorStateList(states, textColor));
    }

}
