/*
 * Holds one picture cell of an order comment. The image, delete button and root layout are
 * injected by field name. The root is then enlarged so the delete button can overhang the picture
 * by half its size. setImage loads a non-empty path, and the delete listener comes from the
 * adapter.
 */
package com.alsavo.app.ebusiness.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.widget.v3.DDImageView;

class OrderCommentPicViewHolder extends RecyclerView.ViewHolder {
    @InjectByName
    private DDImageView eb_iv_comment_pic;
    @InjectByName
    private ImageButton ibtn_comment_pic_delete;
    @InjectByName
    private RelativeLayout rl_comment_root;

    public OrderCommentPicViewHolder(View itemView) {
        super(itemView);
        Injection.init(this, itemView);
        // Runs once at creation, after injection, since it reads the injected views.
        requestLayout();
    }

    private void requestLayout() {
        // The delete button is measured now so its size is known before the first layout pass.
        ibtn_comment_pic_delete.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int deleteWidth = ibtn_comment_pic_delete.getMeasuredWidth();
        int deleteHeight = ibtn_comment_pic_delete.getMeasuredHeight();
        ViewGroup.LayoutParams lp = rl_comment_root.getLayoutParams();
        int picWidth = eb_iv_comment_pic.getLayoutParams().width;
        // Widens the root by half the button: a 100-wide picture with a 40-wide button gives a
        // 120-wide root; this relies on the picture's layout params holding fixed sizes.
        lp.width = picWidth + deleteWidth / 2;
        int picHeight = eb_iv_comment_pic.getLayoutParams().height;
        rl_comment_root.getLayoutParams().height = picHeight + deleteHeight / 2;

    }

    public void setImage(String path) {
        // A null or empty path loads nothing.
        if (!TextUtils.isEmpty(path)) {
            DDImageLoader.loadImage(itemView.getContext(), path, eb_iv_comment_pic);
        }
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        ibtn_comment_pic_delete.setOnClickListener(onDeleteClickListener);
    }
}
