/*
 * Checkable tag made of a FrameLayout wrapping one TextView, whose background switches between the
 * checked or selected drawable and the normal one. setChecked stores the flag and refreshes
 * drawable state. onCreateDrawableState then adds checked and selected while checked, and
 * drawableStateChanged pushes the result to the state-list background. The TextView follows
 * because it duplicates this layout's state.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.R;

public class TagBaseView extends FrameLayout implements Checkable {
    protected boolean isChecked;
    protected TextView tagTextView;
    protected String tagText;

    /**
     * The constructor builds the background from these ids before a subclass's own field
     * initializers run, so values assigned there come too late; a subclass can change them by
     * overriding initStateListDrawable.
     */
    protected int bgChecked = R.drawable.bg_item_tagbase_press, bgSelected = R.drawable.bg_item_tagbase_press, bgNormal = R.drawable.bg_item_tagbase_normal;


    public TagBaseView(Context context, String label) {
        super(context);
        this.tagText = label;
        initText();
        initStateListDrawable();
    }

    protected void initText() {
        tagTextView = new TextView(getContext());
        // The text view takes this layout's drawable state, so its background follows the checked
        // state set here.
        tagTextView.setDuplicateParentStateEnabled(true);
        tagTextView.setTextColor(Color.parseColor("#666666"));
        if (!TextUtils.isEmpty(tagText)) {
            tagTextView.setText(tagText);
        }

        addView(tagTextView);
    }

    /**
     * Reads the shown text, trimmed, so a null or empty label yields an empty string.
     */
    public String getTagText() {
        return tagTextView.getText().toString().trim();
    }

    protected Drawable mBackground = null;

    protected void initStateListDrawable() {
        StateListDrawable bgStateDrawable = new StateListDrawable();
        // A StateListDrawable uses the first matching entry, so checked wins over selected. No
        // entry depends on window focus, so the background stays while a dialog is shown.
        bgStateDrawable.addState(
                new int[]{android.R.attr.state_checked},
                getContext().getResources().getDrawable(bgChecked));
        bgStateDrawable.addState(
                new int[]{android.R.attr.state_selected},
                getContext().getResources().getDrawable(bgSelected));
        bgStateDrawable.addState(
                new int[]{-android.R.attr.state_checked},
                getContext().getResources().getDrawable(bgNormal));
        mBackground = bgStateDrawable;
        mBackground.setCallback(this);

        tagTextView.setBackgroundDrawable(mBackground);
    }


    protected static int[] CHECK_STATE = {android.R.attr.state_checked,
            android.R.attr.state_selected};

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots make room for the two CHECK_STATE entries merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECK_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        final Drawable d = mBackground;
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mBackground || super.verifyDrawable(who);
    }


    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes state; refreshDrawableState leads to onCreateDrawableState
        // and drawableStateChanged, which update the background.
        if (isChecked != checked) {
            isChecked = checked;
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
