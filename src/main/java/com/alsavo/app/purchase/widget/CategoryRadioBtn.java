/*
 * A RadioButton restyled as a centered text chip: its radio circle is hidden, a selector drawable
 * is its background, and its text turns white when checked and black otherwise. It also carries a
 * vid string that CategoryItem reads back when the button is checked.
 */
package com.alsavo.app.purchase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alsavo.app.purchase.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDTextUtils;

public class CategoryRadioBtn extends RadioButton {
    private static final String TAG = "CategoryRadioBtn";
    
    public static CategoryRadioBtn generateDefaultBtn(Context context) {
        CategoryRadioBtn radioBtn = new CategoryRadioBtn(context);
        // Half of 25dp on each side; at density 2 that is 50px, so 25px left and right.
        radioBtn.setPadding(DDScreenUtils.dpToPx(25)/2, 0, DDScreenUtils.dpToPx(25)/2, 0);
        // Fixed 25dp height with width fitting the text, and a 10dp left margin, as RadioGroup
        // params.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, DDScreenUtils.dpToPx(25));
        layoutParams.leftMargin = DDScreenUtils.dpToPx(10);
        radioBtn.setLayoutParams(layoutParams);
        return radioBtn;
    }
    
    public CategoryRadioBtn(Context context) {
        super(context);
        init();
    }
    
    public CategoryRadioBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        DDTextUtils.excludeFontPadding(this);
        // A transparent drawable replaces the radio circle so only text and background show.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTextSize(11);
        
        // ColorStateList takes the first matching state set, so checked must come before
        // unchecked.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked},
                new int[] { -android.R.attr.state_checked}
            };
            int[] colors = new int[] {Color.WHITE, ContextCompat.getColor(getContext(), R.color.text_black)};
        setTextColor(new ColorStateList(states, colors));
        
        setBackground(ContextCompat.getDrawable(getContext(),R.drawable.sl_radio_btn));
        setGravity(Gravity.CENTER);
    }

    private String mVid;
    public void setVid(String mKey) {
        this.mVid = mKey;
    }
    
    public String getVid() {
        return mVid;
    }
    
}
