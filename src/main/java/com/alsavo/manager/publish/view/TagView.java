/*
 * A tag chip with three background drawables and three text colours for the checked, selected and
 * normal states, each group built into a state list. Text colours are static, so setTagColor
 * changes them for every TagView built afterwards. Background drawables belong to each instance.
 */
package com.alsavo.manager.publish.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.alsavo.baseui.tags.TagBaseView;
import com.alsavo.manager.publish.R;

public class TagView extends TagBaseView {

    private static int textChecked = Color.parseColor("#ffffff");
    private static int textSelected = Color.parseColor("#62B8E8");

    private static int textNormal = Color.parseColor("#999999");

    public TagView(Context context, String text) {
        super(context, text);
        bgChecked = R.drawable.bg_item_tagview_checked;



        bgSelected = R.drawable.bg_item_tagbase_press;
        bgNormal = R.drawable.bg_item_tagbase_normal;
        initStateListDrawable();
    }

    @Override
    protected void initText() {
        // The colour list is built here from the static colours as they stand at that moment.
        super.initText();
        initTextColorState();

    }

    /**
     *
     * @param bgChecked 标签本身背景
     * @param bgSelected 标签本身点击时的背景
     * @param bgNormal 正常背景
     */
    public void setTagBgColor(int bgChecked,int bgSelected,int bgNormal) {
        // Only positive resource ids replace a background; zero or less keeps the current one, and
        // the drawables are then rebuilt.
        if(bgChecked > 0) {
            this.bgChecked = bgChecked;
        }
        if(bgSelected > 0) {
            this.bgSelected = bgSelected;
        }
        if(bgNormal > 0) {
            this.bgNormal = bgNormal;
        }
        initStateListDrawable();
    }

    /**
     *
     * @param textChecked textChecked 标签文字颜色
     * @param textSelected textSelected 标签文字点击颜色
     * @param textNormal textNormal 标签文字正常颜色
     */
    public void setTagColor(int textChecked,int textSelected,int textNormal){
        // Zero keeps the current colour, so fully transparent black cannot be set through this
        // method.
        if(textChecked != 0) {
            TagView.textChecked = textChecked;
        }
        if(textSelected != 0) {
            TagView.textSelected = textSelected;
        }
        if(textNormal != 0) {
            TagView.textNormal = textNormal;
        }
        initTextColorState();
    }

    private void initTextColorState(){
        int[] checkedTextColor = { android.R.attr.state_checked  };
        int[] selectedTextColor = { android.R.attr.state_selected  };
        int[] normalTextColor = new int[] {};

        // Order matters: ColorStateList takes the first matching state set, so a tag that is both
        // checked and selected shows the checked colour, and the empty set last matches every
        // other case.
        int[][] states = new int[3][];
        states[0] = checkedTextColor;
        states[1] = selectedTextColor;
        states[2] = normalTextColor;

        int[] colors = new int[]{textChecked, textSelected, textNormal};
        ColorStateList csl = new ColorStateList(states, colors);
        tagTextView.setTextColor(csl);
    }

}
