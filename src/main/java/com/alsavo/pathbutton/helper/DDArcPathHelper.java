/*
 * Animates a fan-out menu along an arc around a main button. SwitchPathMenu takes the views in
 * order, treating the last one as the main button and the rest as sub-items; on first use
 * setSubLayoutParams moves the container's placement onto the children and stretches the container
 * to fill its parent. Each sub-item then gets its own AnimatorSet that moves it between the main
 * button and a point on a circle of radius line, while fading, scaling and spinning it and fading
 * the container background; the main button may also rotate. The Builder supplies angles, radius
 * and animation styles, and averageAngle is recomputed on each call.
 */
package com.alsavo.pathbutton.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 弧形菜单帮助类
 */
public class DDArcPathHelper implements DDIPathHelper {
    /**
     * Cleared after the first layout adjustment, so the margins are moved only once per helper.
     */
    private boolean isFirstOpen = true;// 首次打开时调整布局参数
    /**
     * Values of animatorStyle matched in the switches; any other value behaves like
     * ANIM_STYLE_TWO.
     */
    public static final int ANIM_STYLE_ONE = 1;
    public static final int ANIM_STYLE_TWO = 2;

    private float arcAngle;
    /**
     * Angle step between neighbouring sub-items, derived from arcAngle and the item count.
     */
    private float averageAngle;
    private float startAngle;
    /**
     * Radius of the circle, in the same units as the view translations.
     */
    private float line;
    private static final String TAG = "DDArcPathHelper";
    private int animatorStyle;
    private int mainAnimatorStyle;

    public DDArcPathHelper(Builder builder) {
        this.arcAngle = builder.arcAngle;
        this.startAngle = builder.startAngle;
        this.animatorStyle = builder.animatorStyle;
        this.line = builder.line;
        this.mainAnimatorStyle = builder.mainAnimatorStyle;
    }

    /**
     * 需要判断的一些参数，弧形的弧度，开始的角度，半径
     */
    @Override
    public void SwitchPathMenu(Context context, boolean isopen, FrameLayout parent, List<View> list) {
        // With zero or one view there are no sub-items to move.
        if (null == list || list.size() == 0) {
            return;
        }else if (list.size() == 1) {
            return;
        }
        setSubLayoutParams(parent , list);

        // A single sub-item sits at startAngle whatever the step, and this branch also keeps the
        // division below from using a zero divisor.
        if (list.size() == 2) {
            averageAngle = arcAngle;
        } else {
            // A full circle divides by the item count so the last item does not land on the first;
            // a partial arc divides by the gaps so the items reach both ends. Example: arcAngle 90
            // with 3 sub-items gives 45, placing them at start, start+45 and start+90; arcAngle
            // 360 with 4 sub-items gives 90.
            if (arcAngle == 360) {
                averageAngle = arcAngle / (list.size() - 1);
            } else {
                averageAngle = arcAngle / (list.size() - 2);
            }
        }
        Log.e(TAG, "SwitchPathMenu: averageAngle: " + averageAngle + "    startAngle: " + startAngle);
        // 初始化每个子控件的动画效果，和设置半径
        float leftValue, topValue, leftValueFront, topValueFront;
        // The last view is the main button and is excluded from this loop.
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).setVisibility(View.VISIBLE);
            topValueFront = (float) (Math.cos(((averageAngle * i + startAngle) * Math.PI) / 180) * line);
            leftValueFront = (float) (Math.sin(((averageAngle * i + startAngle) * Math.PI) / 180) * line);

            AnimatorSet anim = new AnimatorSet();
            ObjectAnimator transRAnim, transUAnim, rotationAnim, alphaAnim, scaleXAnim, scaleYAnim, interallaAnim , arrowAnim;
            // isopen false means the menu is closed, so this branch opens it, moving each item
            // from the main button out to its point.
            if (!isopen) {
                leftValue = 0;
                topValue = 0;
                transRAnim = ObjectAnimator.ofFloat(list.get(i), "translationX", leftValue, leftValueFront);
                transUAnim = ObjectAnimator.ofFloat(list.get(i), "translationY", topValue, -topValueFront);

                rotationAnim = ObjectAnimator.ofFloat(list.get(i), "rotation", 360, 0);
                alphaAnim = ObjectAnimator.ofFloat(list.get(i), "alpha", 0f, 1f);
                scaleXAnim = ObjectAnimator.ofFloat(list.get(i), "scaleX", 0, 1.0f);
                scaleYAnim = ObjectAnimator.ofFloat(list.get(i), "scaleY", 0, 1.0f);
                // Turns the main button to -45 degrees while the menu opens; it is only played
                // when mainAnimatorStyle is 1.
                arrowAnim = ObjectAnimator.ofFloat(list.get(list.size()-1) , "rotation" , 0 , -45);

                // Interpolates each ARGB channel on its own, so the background fades from
                // 0x00000000 to 0x88000000. Example: alpha goes from 0 to 0x88 (136), so at
                // fraction 0.5 it is 68.
                interallaAnim = ObjectAnimator.ofObject(parent, "backgroundColor", new TypeEvaluator() {
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        // fraction值代表了0到1的变化
                        int startInt = (int) startValue;
                        int startA = (startInt >> 24) & 0xff;
                        int startR = (startInt >> 16) & 0xff;
                        int startG = (startInt >> 8) & 0xff;
                        int startB = startInt & 0xff;

                        int endInt = (int) endValue;
                        int endA = (endInt >> 24) & 0xff;
                        int endR = (endInt >> 16) & 0xff;
                        int endG = (endInt >> 8) & 0xff;
                        int endB = endInt & 0xff;

                        return (startA + (int) (fraction * (endA - startA))) << 24 |
                                (startR + (int) (fraction * (endR - startR))) << 16 |
                                (startG + (int) (fraction * (endG - startG))) << 8 |
                                startB + (int) (fraction * (endB - startB));
                    }
                }, 0x00000000, 0x88000000);

                BaseInterpolator interpolator = null;
                // Style one staggers items by 80 ms each (item 2 starts at 160 ms) over 400 ms;
                // the other styles start all items after 20 ms with a bouncing 300 ms move.
                switch (animatorStyle) {
                    case ANIM_STYLE_ONE:
                        anim.setDuration(400);
                        anim.setStartDelay(i * 80);
                        interpolator = new AccelerateDecelerateInterpolator();
                        break;
                    case ANIM_STYLE_TWO:
                        anim.setDuration(300);
                        anim.setStartDelay(20);
                        interpolator = new BounceInterpolator();
                        break;
                    default:
                        anim.setDuration(300);
                        anim.setStartDelay(20);
                        interpolator = new BounceInterpolator();
                        break;
                }
                anim.setInterpolator(interpolator);
            } else {
                // Closing reverses each opening animator, returning items to the main button's
                // position.
                rotationAnim = ObjectAnimator.ofFloat(list.get(i), "rotation", 0f, 360);

                alphaAnim = ObjectAnimator.ofFloat(list.get(i), "alpha", 1f, 0f);
                scaleXAnim = ObjectAnimator.ofFloat(list.get(i), "scaleX", 1.0F, 0);
                scaleYAnim = ObjectAnimator.ofFloat(list.get(i), "scaleY", 1.0F, 0);
                arrowAnim = ObjectAnimator.ofFloat(list.get(list.size()-1) , "rotation" , -45 , 0);
                TypeEvaluator typeEvaluator = new TypeEvaluator(){
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        // fraction值代表了0到1的变化
                        int startInt = (int) startValue;
                        int startA = (startInt >> 24) & 0xff;
                        int startR = (startInt >> 16) & 0xff;
                        int startG = (startInt >> 8) & 0xff;
                        int startB = startInt & 0xff;

                        int endInt = (int) endValue;
                        int endA = (endInt >> 24) & 0xff;
                        int endR = (endInt >> 16) & 0xff;
                        int endG = (endInt >> 8) & 0xff;
                        int endB = endInt & 0xff;

                        return (startA + (int) (fraction * (endA - startA))) << 24 |
                                    (startR + (int) (fraction * (endR - startR))) << 16 |
                                    (startG + (int) (fraction * (endG - startG))) << 8 |
                                    startB + (int) (fraction * (endB - startB));
                    }
                };
                // Negated because screen y grows downward, so the move starts at the item's point
                // above and ends at zero.
                topValue = -topValueFront;
                leftValue = 0;
                transUAnim = ObjectAnimator.ofFloat(list.get(i), "translationY",
                        topValue, leftValue);
                transRAnim = ObjectAnimator.ofFloat(list.get(i), "translationX", leftValueFront, 0.0f);
                interallaAnim = ObjectAnimator.ofObject(parent, "backgroundColor",
                               typeEvaluator, 0x88000000, 0x00000000);
                BaseInterpolator interpolator = null;
                // Closing always accelerates, with the same durations and delays per style as
                // opening.
                switch (animatorStyle) {
                    case ANIM_STYLE_ONE:
                        anim.setDuration(400);
                        anim.setStartDelay(i * 80);
                        interpolator = new AccelerateInterpolator();
                        break;
                    case ANIM_STYLE_TWO:
                        anim.setDuration(300);
                        anim.setStartDelay(20);
                        interpolator = new AccelerateInterpolator();
                        break;
                    default:
                        anim.setDuration(300);
                        anim.setStartDelay(20);
                        interpolator = new AccelerateInterpolator();
                        break;
                }
                anim.setInterpolator(interpolator);
            }
            // Each sub-item's set carries its own main-button rotation and background fade, so
            // these run once per sub-item over the same values.
            if (mainAnimatorStyle == 1) {
                anim.playTogether(transRAnim, transUAnim , arrowAnim , alphaAnim, scaleXAnim, scaleYAnim, rotationAnim , interallaAnim );
            } else {
                anim.playTogether(transRAnim, transUAnim , alphaAnim, scaleXAnim, scaleYAnim, rotationAnim , interallaAnim );
            }
            anim.start();

        }
    }

    /**
     * Requires FrameLayout.LayoutParams on the container and every child. Copies the container's
     * gravity and margins to each child so the buttons stay where the container was, then
     * stretches the container to fill its parent with no margins, so its background fade covers
     * the whole area.
     */
    private void setSubLayoutParams(FrameLayout parent, List<View> subViews) {
        if (!isFirstOpen) return;
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
        mainParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        mainParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        for (View view : subViews) {
            FrameLayout.LayoutParams params  = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = mainParams.gravity;
            params.leftMargin = mainParams.leftMargin;
            params.rightMargin = mainParams.rightMargin;
            params.topMargin = mainParams.topMargin;
            params.bottomMargin = mainParams.bottomMargin;
            view.setLayoutParams(params);
        }
        isFirstOpen = false;

        mainParams.leftMargin = 0;
        mainParams.topMargin = 0;
        mainParams.rightMargin = 0;
        mainParams.bottomMargin = 0;
        parent.setLayoutParams(mainParams);
    }

    /**
     * Unset values stay 0, so a missing arc angle places every sub-item at startAngle and a
     * missing radius keeps them on the main button.
     */
    public static class Builder {
        private float arcAngle;
        private float startAngle;
        private float line;
        private int animatorStyle;
        private int mainAnimatorStyle;

        public Builder setArcAngle(float arcAngle) {
            this.arcAngle = arcAngle;
            return this;
        }

        public Builder setStartAngle(float startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setAnimatorStyle(int animatorStyle) {
            this.animatorStyle = animatorStyle;
            return this;
        }

        public Builder setLine(float line) {
            this.line = line;
            return this;
        }

        public Builder setMainAnimatorStyle(int mainAnimatorStyle) {
            this.mainAnimatorStyle = mainAnimatorStyle;
            return this;
        }

        public DDArcPathHelper build() {
            return new DDArcPathHelper(this);
        }
    }
}
