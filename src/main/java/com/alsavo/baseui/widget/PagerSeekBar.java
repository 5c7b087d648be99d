/*
 * Builds a seek bar from a one-pixel grey line and a draggable text thumb positioned by its left
 * margin. Dragging moves the thumb directly and reports progress while the finger moves; on
 * release, reset converts the margin to a whole step and setProgress animates the thumb there.
 * setProgress also runs on size changes and when the maximum changes, and does nothing while a
 * drag is in progress.
 */
package com.alsavo.baseui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;

public class PagerSeekBar extends RelativeLayout {
    private int progress;// 当前进度
    /**
     * Highest progress index, one less than the count passed to setMaxSize.
     */
    private int maxSize;// 最大值
    /**
     * Set by the thumb's touch handling; while true, setProgress returns without change.
     */
    private boolean isDrag = false;// 是否拖动
    private View background;// SeekBar瘦小栏
    private TextView thumb;// 圆点
    private int thumbWidth; // 圆点的宽度
    private RelativeLayout.LayoutParams lpThumb;
    /**
     * Kept so a running snap animation can be cancelled before another starts or when a drag
     * begins.
     */
    private ValueAnimator thumbAnimator;

    SeekChangeListener changeListener;

    public interface SeekChangeListener {
        void change(int position, int size);
    }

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

    private void init() {
        background = new View(getContext());
        // One pixel high and vertically centered, so the line spans the full width behind the
        // thumb.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        background.setLayoutParams(layoutParams);
        background.setBackgroundColor(Color.parseColor("#D3D3D3"));
        addView(background);


        thumb = new TextView(getContext());
        thumb.setGravity(Gravity.CENTER);
        thumb.setTextSize(12);
        thumb.setTextColor(Color.WHITE);
        thumbWidth = DDScreenUtils.toDip(20);
        lpThumb = new RelativeLayout.LayoutParams(thumbWidth, thumbWidth);
        lpThumb.addRule(RelativeLayout.CENTER_VERTICAL);
        thumb.setBackgroundColor(Color.parseColor("#BE0202"));
        thumb.setLayoutParams(lpThumb);
        thumb.setOnTouchListener(new OnTouchListener() {
            private float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancelling the animation stops it from overwriting the margin while the
                        // finger moves the thumb.
                        isDrag = true;
                        if (thumbAnimator != null) {
                            thumbAnimator.cancel();
                        }
                        // Raw screen coordinates are used because the thumb itself moves, which
                        // would shift view-relative x between events.
                        lastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offsetX = event.getRawX() - lastX;
                        float dstLeft = thumb.getLeft() + offsetX;
                        // The clamp keeps the thumb's left edge within 0 to width - thumbWidth.
                        if (dstLeft < 0) {
                            dstLeft = 0;
                        }
                        if (dstLeft > getWidth() - thumbWidth) {
                            dstLeft = getWidth() - thumbWidth;
                        }
                        updateProgress(dstLeft);
                        lastX = event.getRawX();
                        break;
                    default:
                        // UP, CANCEL and every other action end the drag; isDrag must be cleared
                        // first, or setProgress inside reset would return early.
                        isDrag = false;
                        reset();
                        break;
                }
                return true;
            }
        });
        addView(thumb);
    }

    /**
     * 最大值
     *
     * @param max
     */
    public void setMaxSize(int max) {
        // Example: five pages give maxSize 4, so progress runs from 0 to 4.
        this.maxSize = max - 1;
        // 重置进度
        setProgress(progress, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The target position depends on the width, so the thumb is placed again when the size
        // changes, without notifying the listener.
        setProgress(progress, false);
    }

    /**
     * 显示的文字
     *
     * @param text
     */
    public void setThumbText(String text) {
        thumb.setText(text);
    }

    /**
     * 圆点颜色
     *
     * @param color
     */
    public void setThumbColor(int color) {
        OvalShape shape = new OvalShape();
        ShapeDrawable sd = new ShapeDrawable(shape);
        Paint paint = sd.getPaint();
        paint.setColor(color);
        thumb.setBackgroundDrawable(sd);
    }

    /**
     * 设置进度
     *
     * @param progress
     * @param isCallBack true会回调进度变化监听，false不回调
     */
    public void setProgress(int progress, boolean isCallBack) {
        if (isDrag) {
            return;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxSize) {
            progress = maxSize;
        }
        this.progress = progress;

        // (进度/总进度)=(左边距/总边距)
        float leftF = ((progress * 1.0f) / maxSize) * (getWidth() - thumbWidth);

        if (thumbAnimator != null) {
            thumbAnimator.cancel();
        }
        // Animates from the current margin to the target over 800 ms, rewriting the layout params
        // on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(lpThumb.leftMargin, (int) leftF);
        thumbAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                lpThumb.leftMargin = animatedValue;
                thumb.setLayoutParams(lpThumb);
            }
        });
        valueAnimator.setDuration(800).start();

        // The listener receives the clamped progress at once, before the animation finishes.
        if (isCallBack && changeListener != null) {
            changeListener.change(progress, maxSize);
        }
    }

    /**
     * 拖动完成之后，重置终点图钉的位置
     */
    private void reset() {
        // 当前进度
        float currLeftF = (lpThumb.leftMargin * 1.0f) / (getWidth() - thumbWidth);
        // Progress is truncated: margin 190 on a 200-pixel track with maxSize 4 gives 3.8, so
        // progress 3.
        currLeftF = currLeftF > 1 ? 1 : currLeftF;

        progress = (int) (currLeftF * maxSize);

        setProgress(progress, false);
    }


    private void updateProgress(float dstLeft) {
        lpThumb.leftMargin = (int) dstLeft;
        thumb.setLayoutParams(lpThumb);

        float currLeftF = (dstLeft * 1.0f) / (getWidth() - thumbWidth);
        currLeftF = currLeftF > 1 ? 1 : currLeftF;

        progress = (int) (currLeftF * maxSize);

        // Progress is derived as in reset, but reported here only while a drag is in progress.
        if (isDrag && changeListener != null) {
            changeListener.change(progress, maxSize);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // 通知上层容器不要拦截触摸事件，避免拖动时触发外层滑动
            getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } catch (Exception e) {
            // A failure such as a missing ancestor is only printed, and the event is still
            // dispatched.
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(event);
    }
}
