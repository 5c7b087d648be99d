/*
 * A horizontal page slider: a 1px grey line with a red text thumb whose left margin maps to a
 * progress value from 0 to maxSize. Dragging moves the thumb freely and reports each change
 * through SeekChangeListener. On release, reset snaps the thumb to its truncated whole step.
 * setProgress places the thumb from outside and is ignored while isDrag is set; isDrag is shared
 * by the touch listener and these methods.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.base.log.MLog;
import com.alsavo.baseui.utils.DDScreenUtils;

public class PagerSeekBar extends RelativeLayout {

    private RelativeLayout.LayoutParams lpThumb;
    private TextView thumb;
    private View background;
    private int thumbWidth;
    private int progress;
    private int maxSize;

    public interface SeekChangeListener {
        public void change(int progress, int maxSize);
    }

    /**
     * Receives progress and the stored maxSize, which is one less than the count passed to
     * setMaxSize.
     */
    SeekChangeListener changeListener;

    public void setChangeListener(SeekChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public PagerSeekBar(Context context) {
        super(context);
        init();
    }

    public PagerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Set on ACTION_DOWN and cleared by any event that is neither down nor move. While it is set,
     * outside calls to setProgress do nothing.
     */
    private boolean isDrag = false;

    private void init() {
        background = new View(getContext());
        LayoutParams lpBack = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lpBack.addRule(CENTER_VERTICAL);
        background.setLayoutParams(lpBack);

        background.setBackgroundColor(Color.parseColor("#D3D3D3"));

        addView(background);

        thumb = new TextView(getContext());

        thumb.setGravity(Gravity.CENTER);
        thumb.setTextSize(12);
        thumb.setTextColor(Color.WHITE);
        thumbWidth = DDScreenUtils.toDip(30);
        lpThumb = new RelativeLayout.LayoutParams(thumbWidth, DDScreenUtils.toDip(20));
        lpThumb.addRule(RelativeLayout.CENTER_VERTICAL);

        thumb.setBackgroundColor(Color.parseColor("#BE0202"));
        thumb.setLayoutParams(lpThumb);
        thumb.setOnTouchListener(new OnTouchListener() {
            private float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDrag = true;
                        lastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the thumb by the raw x distance since the last event, clamped to
                        // between 0 and the width minus thumbWidth.
                        float dis = event.getRawX() - lastX;
                        float l = thumb.getLeft() + dis;
                        if (l < 0) l = 0;
                        if (l > getWidth() - thumbWidth) l = getWidth() - thumbWidth;
                        updateProgress(l);
                        lastX = event.getRawX();
                        break;
                    // Up, cancel and any other action end the drag and snap the thumb to a step.
                    default:
                        isDrag = false;
                        reset();
                        break;
                }
                return true;
            }
        });
        addView(thumb);
    }

    public void setMaxSize(int maxSize) {
        // Stores the last index, so 10 pages give maxSize 9 and progress from 0 to 9. setProgress
        // then re-clamps the current progress and notifies the listener.
        this.maxSize = maxSize - 1;
        MLog.log("set Max:%0", maxSize);
        setProgress(progress, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places the thumb again for the new width without notifying the listener.
        setProgress(progress, false);
    }

    public void setThumbText(String text) {
        thumb.setText(text);
    }

    /**
     * 设置位置，外界调用
     *
     * @param progress
     */
    public void setProgress(int progress, boolean isUpdataChange) {
        if (isDrag) return;
        if (progress < 0) progress = 0;
        if (progress > maxSize) progress = maxSize;
        this.progress = progress;
        float m = maxSize;
        // Example: maxSize 9, progress 3, width 330 and thumbWidth 30 give 3/9 × 300, a left
        // margin of 100.
        float w = progress * 1f / m;
        float left = w * (getWidth() - thumbWidth);
        lpThumb.leftMargin = (int) left;
        thumb.setLayoutParams(lpThumb);
        if (isUpdataChange && changeListener != null) changeListener.change(progress, maxSize);
    }

    /**
     * Turns the margin back into a step by truncating. A margin of 150 out of 300 with maxSize 9
     * gives 4.5, so progress becomes 4 and the thumb snaps to 133.
     */
    private void reset() {
        int left = lpThumb.leftMargin;
        float w = left * 1f / (getWidth() - thumbWidth);
        if (w > 1) w = 1;
        progress = (int) (maxSize * w);
        setProgress(progress, false);
    }

    /**
     * The thumb follows the finger pixel by pixel while progress is truncated to a step. The
     * listener is only told while a drag is in progress.
     */
    private void updateProgress(float left) {
        lpThumb.leftMargin = (int) left;
        thumb.setLayoutParams(lpThumb);
        float w = left / (getWidth() - thumbWidth);
        if (w > 1) w = 1;
        progress = (int) (maxSize * w);
        if (isDrag && changeListener != null) changeListener.change(progress, maxSize);
    }
}
