/*
 * Shows one TagBaseView per string from a TagAdapter and lets taps check and uncheck them.
 * changeAdapter rebuilds every child from the adapter, both in setAdapter and on each data change,
 * and marks tags whose text is in the adapter's pre-checked set. A tap is handled in two steps.
 * onTouchEvent keeps a copy of the ACTION_UP event. performClick then finds the tag under that
 * point, updates its checked state and that same set, and calls the tag click listener.
 */
package com.zenbefen.android.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.R;
import com.alsavo.baseui.tags.FlowLayout;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Tag标签流布局容器
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private boolean mAutoSelectEffect = true;
    /**
     * In doSelect any value of zero or below means no limit, and 1 means single choice.
     */
    private int mSelectedMax = -1;//-1为不限制数量

    private OnTagClickListener mOnTagClickListener;

    private TagAdapter<String> mTagAdapter;

    //手指抬起时的事件
    private MotionEvent mMotionEvent;
    private boolean isSelectable = true;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mAutoSelectEffect = ta.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
        mSelectedMax = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
        ta.recycle();
        // The base view calls performClick on a tap only when the view is clickable, so tag taps
        // depend on this or on a listener being set.
        if (mAutoSelectEffect) {
            setClickable(true);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
        if (mOnTagClickListener != null) {
            setClickable(true);
        }
    }

    /**
     * The adapter must not be null. It is registered here so onChanged can rebuild the tags.
     */
    public void setAdapter(TagAdapter<String> adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    /**
     * 设置是否可选择
     */
    public void setTagSelectable(boolean isSelect) {
        this.isSelectable = isSelect;
    }

    /**
     * 根据适配器重新生成标签
     */
    private void changeAdapter() {
        // Old views are dropped, so checked states come back only from the pre-checked set. Tags
        // are matched by text, so two items with the same text share one checked state.
        removeAllViews();
        HashSet<String> preCheckedList = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            String tagText = mTagAdapter.getItem(i);
            TagBaseView tagView = mTagAdapter.initTagView(this, i, tagText);
            MarginLayoutParams lp = new MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(
                    dip2px(getContext(), 5),
                    dip2px(getContext(), 5),
                    dip2px(getContext(), 5),
                    dip2px(getContext(), 5));
            if (preCheckedList.contains(tagText)) {
                tagView.setChecked(true);
            }
            addView(tagView, lp);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "Recycle"})
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_UP) {
            // A copy is kept because the framework recycles the event after this call, and
            // performClick needs its position later.
            this.mMotionEvent = MotionEvent.obtain(event);//执行clone操作
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean ret;
        // With no stored event the click did not come from a touch, for example a call from code,
        // so the default handling runs.
        if(mMotionEvent == null){
            ret = super.performClick();
        }else{
            int x = (int) mMotionEvent.getX();
            int y = (int) mMotionEvent.getY();
            // The event is cleared at once so each stored touch drives one click only.
            mMotionEvent = null;
            View child = findChild(x, y);
            if (child instanceof TagBaseView) {
                TagBaseView tagView = (TagBaseView)child;
                if(tagView==null){
                    return true;
                }
                String tagKey = tagView.getTagText();
                if (isSelectable) {
                    doSelect(tagView, tagKey);
                } else {
                    // When selection is off, the tag only gets the selected state and the checked
                    // set stays as it is.
                    tagView.setSelected(true);
                }
                if (mOnTagClickListener != null) {
                    // The listener's result becomes the click result. Without a listener a tap
                    // returns true.
                    return mOnTagClickListener.onTagClick(tagView, tagKey, this);
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 执行选择
     */
    private void doSelect(TagBaseView child, String tagKey) {
        if (mAutoSelectEffect) {
            // The set is changed in place through remove and add.
            HashSet<String> checkList = mTagAdapter.getPreCheckedList();
            if (! child.isChecked()) {
                // Single choice with one tag already checked. For example, with {a} checked and b
                // tapped, a's view is found by its adapter index and unchecked, b is checked, and
                // the set becomes {b}.
                if (mSelectedMax == 1 && checkList.size() == 1) {
                    //单选时取消之前选中的标签
                    Iterator<String> iterator = checkList.iterator();
                    String preTag = iterator.next();
                    Integer preIndex = mTagAdapter.getItemIndex(preTag);
                    TagBaseView pre = (TagBaseView)getChildAt(preIndex);
                    if (pre != null) {
                        pre.setChecked(false);
                    }
                    child.setChecked(true);
                    checkList.remove(preTag);
                    checkList.add(tagKey);
                } else if (mSelectedMax <= 0 || checkList.size() < mSelectedMax) {
                    child.setChecked(true);
                    checkList.add(tagKey);
                }
            } else {
                // Tapping a checked tag always unchecks it, whatever the limit.
                child.setChecked(false);
                checkList.remove(tagKey);
            }
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

}
