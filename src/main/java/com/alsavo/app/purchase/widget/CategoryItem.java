/*
 * Builds a titled group of chip-style radio buttons in code: a title TextView above a
 * CategoryRadioGroup with one CategoryRadioBtn per value. When the checked button changes, it
 * records that button's vid and tells its own listener, and getKVid then joins the category key
 * with that vid. Call setKid and setValues first, then setDefaultChecked, so the first check has
 * buttons to select and a key to pair with.
 */
package com.alsavo.app.purchase.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsavo.app.purchase.R;
import com.alsavo.app.purchase.model.DetailCacheModel;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDTextUtils;

import java.util.List;

public class CategoryItem extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "CategoryItem";
    private TextView mTxtTitle;
    private CategoryRadioGroup mCategoryRadioGroup;
    
    public CategoryItem(Context context) {
        super(context);
        init();
    }
    
    public CategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        setOrientation(VERTICAL);
        
        //title
        mTxtTitle = new TextView(getContext());
        DDTextUtils.excludeFontPadding(mTxtTitle);
        mTxtTitle.setTextSize(13);
        mTxtTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DDScreenUtils.dpToPx(15);
        layoutParams.leftMargin = DDScreenUtils.dpToPx(10);
        mTxtTitle.setLayoutParams(layoutParams);
        addView(mTxtTitle);
        
        mCategoryRadioGroup = new CategoryRadioGroup(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DDScreenUtils.dpToPx(12);
        layoutParams.bottomMargin = DDScreenUtils.dpToPx(15);
        mCategoryRadioGroup.setLayoutParams(layoutParams);
        addView(mCategoryRadioGroup);
        
        // Registered on the group, so checks made in code, such as setDefaultChecked, also pass
        // through onCheckedChanged.
        mCategoryRadioGroup.setOnCheckedChangeListener(this);
        
    }
    
    public void setCategoryName(String title) {
        mTxtTitle.setText(title);
    }
    
    /**
     * Category key; only read by getKVid.
     */
    private String mKid;
    public void setKid(String key) {
        mKid = key;
    }
    
    /**
     * Buttons are appended after any added earlier, in list order; nothing is cleared first.
     */
    public void setValues(List<DetailCacheModel.SkusBean.TypesBean.ValuesBean> values) {
        int size = values.size();
        for (int i = 0; i < size; i++) {
            CategoryRadioBtn tmpBtn = CategoryRadioBtn.generateDefaultBtn(getContext());
            tmpBtn.setText(values.get(i).getV());
            tmpBtn.setVid(values.get(i).getVid());
            mCategoryRadioGroup.addView(tmpBtn);
        }
    }
    
    /**
     * Vid of the checked button; null until the first check.
     */
    private String mBtnVid;
    public String getKVid() {
        // Key "1" and vid "3" give "1_3"; before any check String.format writes the null vid as
        // "null", giving "1_null".
        return String.format("%1$s_%2$s", mKid, mBtnVid);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every child is cast to CategoryRadioBtn, so the group must hold only those. If no child
        // has checkedId, for example -1 after the check is cleared, mBtnVid keeps its old value
        // but the listener still fires.
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            CategoryRadioBtn radioBtn = (CategoryRadioBtn) group.getChildAt(i);
            if (radioBtn.getId() == checkedId) { 
                mBtnVid = radioBtn.getVid();
                break;
            }
        }
        
        if (mOnCheckedChangedListener != null) {
            mOnCheckedChangedListener.onCheckedChanged();
        }
    }
    
    private OnCheckedChangedListener mOnCheckedChangedListener;
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mOnCheckedChangedListener = listener;
    }
    
    public interface OnCheckedChangedListener {
        void onCheckedChanged();
    }
    
    /**
     * Checking the first button goes through the group's listener, so mBtnVid is set and the outer
     * listener is notified. With no buttons nothing happens.
     */
    public void setDefaultChecked() {
        int size = mCategoryRadioGroup.getChildCount();
        if (size > 0) {
            CategoryRadioBtn btn = (CategoryRadioBtn) mCategoryRadioGroup.getChildAt(0);
            btn.setChecked(true);
        }
    }
}
