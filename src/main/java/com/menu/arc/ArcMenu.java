/*
 * A floating menu made of a hint image that opens or closes an arc of item views and can be
 * dragged by touch. Item views go into the inflated ArcLayout through addItem. A click on the hint
 * runs closeOrShow, which rotates the hint and switches the layout. The hint's touch listener
 * decides whether a gesture is a drag, and its return value stops a drag from also firing the
 * click.
 */
package com.menu.arc;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsavo.app.R;

/**
 * 圆弧布局菜单容器
 */
public class ArcMenu extends RelativeLayout {
    private OnShowListener showListener;
    private ArcLayout mArcLayout;
    private ImageView mHintView;
    private int MIN_SPACE = 40;
    boolean isClick = true;
    private Handler handler = new Handler();

    public ArcMenu(Context context) {
        super(context);
        init(context);

    }

    /**
     * Only this constructor reads XML attributes. The one-argument constructor keeps the
     * ArcLayout's own arc and child size.
     */
    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttrs(attrs);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.arc_menu, this);
        mArcLayout = (ArcLayout) findViewById(R.id.item_layout);
        mHintView = (ImageView) findViewById(R.id.control_hint);
        mHintView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeOrShow();
            }
        });
        // Returning true consumes the event. So once a gesture has moved far enough to drag, its
        // ACTION_UP never reaches the click listener and the menu is not toggled.
        mHintView.setOnTouchListener(new OnTouchListener() {
            private boolean isNotClick = false; // false-click,true-not-click
            private int fx = -1, fy = -1; // finger axis
            private int mx, my; // move axis

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final float dexW = getWidth() / 2;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mx = (int) event.getRawX();
                        my = (int) event.getRawY();
                        // fx and fy are -1 only before the first event of a gesture, so the first
                        // event records the start point and clears the drag flag.
                        if (fy == -1 || fx == -1) {
                            fx = mx;
                            fy = my;
                            isNotClick = false;
                        }
                        // A drag starts once the finger is more than 20 px from the start on
                        // either axis. For example, from a start of (100,100) to (115,125) dy is
                        // 25, so this view is laid out as a square of side 2 × dexW centred on
                        // (115,125).
                        if (Math.abs(fx - mx) > 20 || Math.abs(fy - my) > 20) {
                            layout((int) (mx - dexW), (int) (my - dexW), (int) (mx + dexW), (int) (my + dexW));
                            isNotClick = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The -1 values make the next gesture record a new start point. isNotClick
                        // keeps its value, so this UP is still consumed after a drag.
                        fy = -1;
                        fx = -1;
                        break;
                }
                return isNotClick;
            }
        });
    }

    public void closeOrShow() {
        requestLayout();
        invalidate();

        // The switch runs 20 ms after the layout and redraw requests, on the handler created with
        // this view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state is read before switchState. So the hint animation and the listener
                // both get the state from before the toggle: true means the menu was open and is
                // now closing.
                boolean isShow = mArcLayout.isExpanded();

                mHintView.startAnimation(createHintSwitchAnimation(isShow));
                mArcLayout.switchState(true);

                if (showListener != null) {
                    showListener.show(isShow);
                }
            }
        }, 20);

    }


    public void setShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * 设置布局属性
     */
    private void applyAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcLayout, 0, 0);

            // Styleable indexes are used directly: 1 and 2 are the arc's start and end angles, and
            // 0 is the child size, which falls back to the layout's current value.
            float fromDegrees = a.getFloat(1, 270f);
            float toDegrees = a.getFloat(2, 360f);

            mArcLayout.setArc(fromDegrees, toDegrees);

            // childSize
            int defaultChildSize = mArcLayout.getChildSize();
            int newChildSize = a.getDimensionPixelSize(0, defaultChildSize);
            mArcLayout.setChildSize(newChildSize);

            a.recycle();
        }
    }

    /**
     * 添加菜单项
     *
     * @param item     菜单项view
     * @param listener 点击监听事件
     */
    public void addItem(View item, OnClickListener listener) {
        mArcLayout.addView(item);
        item.setOnClickListener(listener);
    }

    private static Animation createHintSwitchAnimation(boolean isExpanded) {
        // Turns the hint about its centre from 45 to 0 degrees when closing and from 0 to 45 when
        // opening. fillAfter keeps the end angle once the 100 ms run is over.
        Animation animation = new RotateAnimation(isExpanded ? 45 : 0, isExpanded ? 0 : 45, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(0);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    public interface OnShowListener {
        void show(boolean isShow);
    }

}
