/*
 * Gives a RecyclerView row a lift and drop animation for item-touch callbacks. Both animator sets
 * are built once in the constructor against itemView. onItemSelected plays the lift (scale to 95%,
 * translationZ to 10, light gray background), and onItemClear plays the return to scale 1, Z 0 and
 * a transparent background.
 */
package com.alsavo.manager.base.refreshlist;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.DecelerateInterpolator;

public class CustomRVTouchHolder extends CustomRViewHolder implements ItemTouchHelperHolder {
    private AnimatorSet downSet;
    private AnimatorSet upSet;

    public CustomRVTouchHolder(BaseViewHolder holder) {
        super(holder);
        initAnimation();
    }

    private void initAnimation() {
        //向上的动画，可以将手指触摸状态想象成以z轴为分割线，向上移动
        ObjectAnimator upX = ObjectAnimator.ofFloat(itemView, "scaleX", 0.95f);
        ObjectAnimator upY = ObjectAnimator.ofFloat(itemView, "scaleY", 0.95f);
        ObjectAnimator upZ = ObjectAnimator.ofFloat(itemView, "translationZ", 10);
        ObjectAnimator upColor = ObjectAnimator.ofArgb(itemView, "backgroundColor", Color.LTGRAY);
        upSet = new AnimatorSet();
        // The four animators run one after another, and each takes the set's 100 ms duration, so a
        // whole lift lasts about 400 ms.
        upSet.playSequentially(upX, upY, upZ, upColor);
        upSet.setDuration(100);
        upSet.setInterpolator(new DecelerateInterpolator());

        //放下
        ObjectAnimator downZ = ObjectAnimator.ofFloat(itemView, "translationZ", 0);
        ObjectAnimator downX = ObjectAnimator.ofFloat(itemView, "scaleX", 1);
        ObjectAnimator downY = ObjectAnimator.ofFloat(itemView, "scaleY", 1);
        // Color 0 is fully transparent, so the drop clears the highlight instead of restoring
        // whatever background the row had before.
        ObjectAnimator downColor = ObjectAnimator.ofArgb(itemView, "backgroundColor", 0);
        downSet = new AnimatorSet();
        // Scale is undone first and the background last; Z drops after scale, unlike the lift,
        // where Z rises after scale.
        downSet.playSequentially(downX, downY, downZ, downColor);
        downSet.setDuration(100);
        downSet.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * 拿起 切换选中时
     *
     * @param context
     */
    @Override
    public void onItemSelected(Context context) {
        itemView.clearAnimation();
        upSet.start();
    }

    /**
     * 放下 切换结束时
     *
     * @param context
     */
    @Override
    public void onItemClear(Context context) {
        itemView.clearAnimation();
        downSet.start();
    }
}
