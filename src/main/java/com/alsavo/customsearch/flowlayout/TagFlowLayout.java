/*
 * Shows one view per adapter position in a wrapping flow and rebuilds them all whenever the
 * adapter reports a change. It also turns a tap into the tapped child's position: onTouchEvent
 * keeps a copy of the lifting touch, and performClick then finds the child under that point and
 * passes its index to the listener.
 */
package com.alsavo.customsearch.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow of the views a TagAdapter builds, one a position; a tap on one reports its position.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private MotionEvent mMotionEvent;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setting a listener makes the layout clickable, because View's onTouchEvent only leads to
     * performClick for clickable views. A null listener leaves clickability as it was.
     */
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
        if (onTagClickListener != null) {
            setClickable(true);
        }
    }

    /**
     * The layout registers itself with the adapter before the first build, so later data changes
     * rebuild the children through onChanged.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Every child is dropped and rebuilt, which keeps each child's index equal to its adapter
        // position; performClick relies on that.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = dip2px(getContext(), 5);
            lp.setMargins(margin, margin, margin, margin);
            // A view starts selected when its position is in the adapter's pre-checked list.
            tagView.setSelected(mTagAdapter.getPreCheckedList().contains(i));
            addView(tagView, lp);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The copy is taken before super.onTouchEvent queues performClick for the lift, so the
            // coordinates are ready when performClick runs.
            mMotionEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // With no stored touch, for example on a programmatic click, this handles it as a plain
        // view click.
        if (mMotionEvent == null) {
            return super.performClick();
        }
        View child = findChild((int) mMotionEvent.getX(), (int) mMotionEvent.getY());
        mMotionEvent = null;
        // The position is -1 when no child lies under the point; in that case, or when there is no
        // listener, the click still counts as handled.
        int position = child == null ? -1 : indexOfChild(child);
        if (position >= 0 && mOnTagClickListener != null) {
            return mOnTagClickListener.onTagClick(child, position, this);
        }
        return true;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }
}
