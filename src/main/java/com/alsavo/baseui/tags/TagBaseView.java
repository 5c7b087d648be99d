/*
 * A checkable tag: a frame holding one TextView whose background is a state list of a normal and a
 * pressed drawable. The checked flag lives in a field; setChecked refreshes drawable state,
 * onCreateDrawableState adds the checked and selected flags while checked, and
 * drawableStateChanged pushes that state into the background, while the TextView mirrors the
 * frame's state. The background is built in the constructor from the three drawable ids.
 */
package com.alsavo.baseui.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TagBaseView extends FrameLayout implements Checkable {

    protected int bgNormal = R.drawable.bg_item_tagbase_normal;
    protected int bgChecked = R.drawable.bg_item_tagbase_press;
    protected int bgSelected = R.drawable.bg_item_tagbase_press;
    protected Drawable mBackground = null;

    protected boolean isChecked;
    /**
     * Both flags are merged while checked, so a checked tag matches the checked entry of the
     * background.
     */
    protected static int[] CHECK_STATE = {
            android.R.attr.state_checked,
            android.R.attr.state_selected
    };

    protected TextView tagTextView;
    protected String tagText;

    public TagBaseView(Context context, String content) {
        super(context);

        this.tagText = content;

        initText();

        initStateListDrawable();
    }

    protected void initText() {
        tagTextView = new TextView(getContext());
        // The TextView takes the frame's drawable state as its own, so its background follows the
        // frame's check and selection.
        tagTextView.setDuplicateParentStateEnabled(true);
        tagTextView.setTextColor(Color.parseColor("#666666"));
        if (!TextUtils.isEmpty(tagText)) {
            tagTextView.setText(tagText);
        }
        addView(tagTextView);
    }

    public String getTagText() {
        // Trimmed, so surrounding spaces are dropped from the text that the layout uses for clicks
        // and the checked set.
        return tagTextView.getText().toString().trim();
    }

    /**
     * 定义不同状态下的背景样式
     */
    @SuppressWarnings({"deprecation"})
    protected void initStateListDrawable() {
        // The first matching entry wins. No entry requires window focus, so the background stays
        // while a dialog is shown over the tags.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(
                new int[]{android.R.attr.state_checked},
                getContext().getResources().getDrawable(bgChecked));

        // A selected but unchecked tag falls to this entry and gets bgSelected; the layout sets
        // selected on taps when checking is turned off.
        stateDrawable.addState(
                new int[]{android.R.attr.state_selected},
                getContext().getResources().getDrawable(bgSelected));

        // Catches the remaining unchecked, unselected tags.
        stateDrawable.addState(
                new int[]{-android.R.attr.state_checked},
                getContext().getResources().getDrawable(bgNormal));

        mBackground = stateDrawable;
        //必须要重载verifyDrawable
        mBackground.setCallback(this);

        // The drawable sits on the TextView yet calls back into this frame, which is why
        // verifyDrawable must accept it.
        tagTextView.setBackgroundDrawable(mBackground);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots for the two CHECK_STATE flags; mergeDrawableStates writes into
        // this array and needs that room.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECK_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        final Drawable background = mBackground;
        if (background != null && background.isStateful()) {
            // Pushes the frame's state, including the merged check flags, into the background
            // before the normal handling runs.
            background.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting mBackground lets its invalidations through even though the frame does not hold
        // it as its own background.
        return who == mBackground || super.verifyDrawable(who);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the redraw when the state does not change.
        if (this.isChecked != checked) {
            this.isChecked = checked;
            // Makes onCreateDrawableState run again so the check flags are added or dropped.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }
}
