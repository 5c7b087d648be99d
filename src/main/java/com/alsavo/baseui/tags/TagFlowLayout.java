/*
 * A flow layout of tag views built from a string adapter, with tap-to-check behavior. A tap is
 * resolved by copying the ACTION_UP event in onTouchEvent and, in performClick, locating the child
 * under those coordinates; the tapped tag is then checked or unchecked against the adapter's
 * shared checked set within the max_select limit, and the click listener is told. Every adapter
 * change triggers a full rebuild that restores each view's check from that set. The layout must be
 * clickable for performClick to be reached, which the constructor and listener setter arrange.
 */
package com.alsavo.baseui.tags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    /**
     * Only string adapters, since the checked set and the click text are strings.
     */
    private TagAdapter<String> mTagAdapter;

    private boolean mAutoSelectEffect = true;
    private int mSelectedMax = -1;//-1为不限制数量

    private OnTagClickListener mOnTagClickListener;
    private MotionEvent mMotionEvent;

    private boolean isSelectable = true;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // Defaults when unset: selection effect on, no limit.
        mAutoSelectEffect = ta.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
        mSelectedMax = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
        ta.recycle();

        if (mAutoSelectEffect) {
            // Clickable is needed for performClick to be reached at all.
            setClickable(true);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
        if (onTagClickListener != null) {
            // Clearing the listener leaves clickable as it was.
            setClickable(true);
        }
    }

    public void setAdapter(TagAdapter<String> adapter) {
        mTagAdapter = adapter;
        // Registers before building, so later notifyDataChanged calls rebuild the children.
        adapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public void setTagSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    private void changeAdapter() {
        // Each rebuild starts over; views are recreated through initTagView, not reused.
        removeAllViews();
        TagAdapter<String> adapter = mTagAdapter;
        TagBaseView tagLayout;
        HashSet<String> preCheckedList = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            String tagViewcontent = adapter.getItem(i);
            tagLayout = adapter.initTagView(this, i,
                    tagViewcontent);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 5 dp on each side of every tag.
            lp.setMargins(dip2px(getContext(), 5), dip2px(getContext(), 5), dip2px(getContext(), 5), dip2px(getContext(), 5));
            // Checked state comes from the adapter's set, so a rebuild keeps earlier choices.
            if (preCheckedList.contains(tagViewcontent)) {
                tagLayout.setChecked(true);
            }
            addView(tagLayout, lp);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "Recycle"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Copied because the framework reuses the event object after dispatch, and
            // performClick needs its coordinates later.
            mMotionEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // With no stored touch, as with a programmatic click, the default click runs.
        if (mMotionEvent == null) {
            return super.performClick();
        }

        int x = (int) mMotionEvent.getX();
        int y = (int) mMotionEvent.getY();
        // Cleared so the coordinates serve one click only.
        mMotionEvent = null;
        View child = findChild(x, y);
        TagBaseView tagView;

        if (child instanceof TagBaseView) {
            tagView = (TagBaseView) child;
        } else {
            // Taps that land outside any tag view are consumed with no effect.
            return true;
        }

        if (tagView != null) {
            String cen = tagView.getTagText();

            if (isSelectable) {
                doSelect(tagView, cen);
            } else {
                // With checking off, the tag is only marked selected, showing bgSelected; nothing
                // here unselects it.
                tagView.setSelected(true);
            }
            if (mOnTagClickListener != null) {
                // The listener's result becomes the click's result; without a listener it is true.
                return mOnTagClickListener.onTagClick(tagView, cen, this);
            }
        }
        return true;
    }

    private void doSelect(TagBaseView tagBaseView, String tagText) {
        // With the effect off, taps neither check nor uncheck.
        if (mAutoSelectEffect) {
            HashSet<String> preCheckedList = mTagAdapter.getPreCheckedList();
            if (!tagBaseView.isChecked()) {
                // Single-choice mode swaps the check: with A checked and B tapped, A is unchecked,
                // B checked, and the set becomes {B}.
                if (mSelectedMax == 1 && preCheckedList.size() == 1) {
                    String oldCen = preCheckedList.iterator().next();
                    // Finds the old tag's view by its adapter index, which matches its child
                    // position because the rebuild adds one child per item in order.
                    TagBaseView pre = (TagBaseView) getChildAt(Integer.valueOf(mTagAdapter.getItemIndex(oldCen)));
                    if (pre != null) {
                        pre.setChecked(false);
                    }
                    tagBaseView.setChecked(true);
                    preCheckedList.remove(oldCen);
                    preCheckedList.add(tagText);
                } else {
                    // At the limit a new check is refused: with max 3 and three checked, tapping a
                    // fourth does nothing. A limit of 0 or below means no limit.
                    if (mSelectedMax > 0) {
                        if (preCheckedList.size() >= mSelectedMax) {
                            return;
                        }
                    }
                    tagBaseView.setChecked(true);
                    preCheckedList.add(tagText);
                }
            } else {
                // Tapping a checked tag always unchecks it, whatever the limit.
                tagBaseView.setChecked(false);
                preCheckedList.remove(tagText);
            }
        }
    }

    @Override
    public void onChanged() {
        // Every adapter change rebuilds all children.
        changeAdapter();
    }
}
