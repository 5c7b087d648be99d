/*
 * Flies a temporary copy of a shop button's add or remove image along a curved path inside a
 * parent FrameLayout, then pulses the image view at the other end. Both public methods follow the
 * same steps. Each adds a ball ImageView to the parent, reads window coordinates of the parent and
 * both ends, and turns them into parent-relative points. It then builds a quadratic Path and
 * drives a ValueAnimator along its measured length. When the flight ends the ball is removed and a
 * scale pulse runs on the image view, growing after the add flight and shrinking after the reverse
 * one.
 */
package com.alsavo.baseui.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.baseui.extend.shopbutton.customeview.DDShopButtonViewLayout;

/**
 * Holds only static methods and keeps no state between calls; each call builds its own ball view,
 * path and animators.
 */
public class DDAnimatorUtils {

    /**
     * 构建加入购物车的抛物线动画
     * @param context
     * @param parent 动画执行的父容器
     * @param buttonLayout 动画抛出的按钮容器
     * @param targetView 动画目标View
     */
    public static void animForShopCart(Context context,
                                       final FrameLayout parent,
                                       final DDShopButtonViewLayout buttonLayout,
                                       final ImageView targetView) {
        // Shared by every update callback; getPosTan writes the current x and y into it, so no
        // array is created per frame.
        final float[] mCurrentPosition = new float[2];  //动画实时坐标
        final int[] parentLocation = new int[2];  //父容器坐标
        final int[] startLocation = new int[2];   //起点坐标
        final int[] endLocation = new int[2];   //终点坐标
        // The ball takes the intrinsic size of the button's add drawable. It is added at the
        // parent's top-left before any coordinates are read, so it is moved only by translation.
        final ImageView ballView = new ImageView(context);
        ballView.setImageDrawable(buttonLayout.getmAddBitmap());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonLayout.getmAddBitmap().getIntrinsicWidth(), buttonLayout.getmAddBitmap().getIntrinsicHeight());
        parent.addView(ballView, params);
        //获取父容器坐标
        parent.getLocationInWindow(parentLocation);
        //获取buttonLayout的坐标
        buttonLayout.getLocationInWindow(startLocation);

        // Without a target view the flight ends at a fixed window point instead of at a view's
        // position.
        if (targetView != null) {
            targetView.getLocationInWindow(endLocation);
        } else {
            //给定默认终点坐标
            endLocation[0] = 20;
            endLocation[1] = 1500;
        }

        // When the button shows a count, the start is shifted right by the button's circle gap.
        if (buttonLayout.getCount() > 0) {
            startLocation[0] = startLocation[0] + buttonLayout.getGapBetweenCircle();  //有数字时，添加一个像素间隔给ballview的起点坐标
        }

        // Subtracting the parent's window position turns window coordinates into parent
        // coordinates, which is the space translationX and translationY act in for a child placed
        // at the parent's origin.
        final float startX = startLocation[0] - parentLocation[0] + ballView.getWidth() / 2;
        final float startY = startLocation[1] - parentLocation[1] + ballView.getHeight() / 2;

        // The end lands 80% across the target's width. For example, a target at window x 300 in a
        // parent at x 0 with width 50 gives endX 340; with no target the offset is 0.
        final float endX = endLocation[0] - parentLocation[0] + (targetView != null ? targetView.getWidth() * 0.8f : 0);
        final float endY = endLocation[1] - parentLocation[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits halfway between the ends horizontally but at the start's height,
        // so the ball leaves nearly level and bends toward the end; start (100, 800) and end (20,
        // 100) put it at (60, 800).
        path.quadTo((startX + endX) / 2, startY, endX, endY);
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        // Animating the distance along the path from 0 to its full length with a linear
        // interpolator moves the ball at constant speed and always takes 400 ms, however long the
        // curve is.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Maps the distance travelled to an x, y point on the curve; the tangent is not
                // needed, so null is passed.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                ballView.setTranslationX(mCurrentPosition[0]);
                ballView.setTranslationY(mCurrentPosition[1]);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Runs once the flight finishes. The ball is taken out of the parent so repeated calls
            // do not pile up views, and the target pulses only when one was given.
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后，把开始加入的View从父控件中移除
                parent.removeView(ballView);
                //开始目标View的动画
                if (targetView != null) {
                    startShopCartAnimator(targetView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //动画执行后，调用这个方法，执行目标View的动画
    private static void startShopCartAnimator(ImageView targetView) {
        // Two animators started together scale the target to 1.25 and back to 1 on both axes over
        // 400 ms, giving a single pulse.
        ObjectAnimator.ofFloat(targetView, "scaleX", new float[]{1.0f, 1.25f, 1.0f}).setDuration(400).start();
        ObjectAnimator.ofFloat(targetView, "scaleY", new float[]{1.0f, 1.25f, 1.0f}).setDuration(400).start();

    }

    /**
     * 移除购物车的反向抛物线动画
     * @param context
     * @param parent 动画执行的父容器
     * @param targetView 动画开始View
     * @param buttonLayout 动画落点按钮容器
     */
    public static void animReverseForShopCart(Context context,
                                              final FrameLayout parent,
                                              final ImageView targetView,
                                              final DDShopButtonViewLayout buttonLayout) {
        final float[] mCurrentPosition = new float[2];  //动画实时坐标
        final int[] parentLocation = new int[2];  //父容器坐标
        final int[] startLocation = new int[2];   //起点坐标
        final int[] endLocation = new int[2];   //终点坐标
        // Same setup as the add flight, but the ball uses the button's delete drawable and flies
        // from the image view back to the button.
        final ImageView ballView = new ImageView(context);
        ballView.setImageDrawable(buttonLayout.getmDelBitmap());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonLayout.getmDelBitmap().getIntrinsicWidth(), buttonLayout.getmDelBitmap().getIntrinsicHeight());
        parent.addView(ballView, params);
        //获取父容器坐标
        parent.getLocationInWindow(parentLocation);
        //获取起点View和buttonLayout的坐标
        targetView.getLocationInWindow(startLocation);
        buttonLayout.getLocationInWindow(endLocation);

        // With a count shown, the end moves left by the circle gap, mirroring the shift the add
        // flight applies to its start.
        if (buttonLayout.getCount() > 0) {
            endLocation[0] = endLocation[0] - buttonLayout.getGapBetweenCircle();  //有数字时，给ballview的终点坐标减去一个间隔
        }

        final float startX = startLocation[0] - parentLocation[0] + ballView.getWidth() / 2;
        final float startY = startLocation[1] - parentLocation[1] + ballView.getHeight() / 2;

        // The ball aims at the horizontal middle of the button and at its top edge.
        final float endX = endLocation[0] - parentLocation[0] + buttonLayout.getWidth() * 0.5f;
        final float endY = endLocation[1] - parentLocation[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo((startX + endX) / 2, startY, endX, endY);
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                ballView.setTranslationX(mCurrentPosition[0]);
                ballView.setTranslationY(mCurrentPosition[1]);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // After the ball is removed, the image view always gets the shrinking pulse, since
            // this flight always starts from it.
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后，把开始加入的View从父控件中移除

                parent.removeView(ballView);
                //开始目标View的动画
                reverseShopCartAnimator(targetView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //动画执行后，调用这个方法，执行目标View的动画
    private static void reverseShopCartAnimator(ImageView targetView) {
        // Scales to 0.75 and back to 1 on both axes over 400 ms, the inverse of the add pulse.
        ObjectAnimator.ofFloat(targetView, "scaleX", new float[]{1.0f, 0.75f, 1.0f}).setDuration(400).start();
        ObjectAnimator.ofFloat(targetView, "scaleY", new float[]{1.0f, 0.75f, 1.0f}).setDuration(400).start();
    }
}
