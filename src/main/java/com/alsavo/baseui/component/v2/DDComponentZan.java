/*
 * Shows a like (zan) button, the like count and a row of avatars of the members who liked one
 * content item. getComponentView inflates and binds the views, reads the logged-in member once,
 * prepares that member's avatar view and wires the click. setData reads the item's count and like
 * state, draws them, then requests the first 20 likers to fill the avatar row. A click flips isZan
 * at once and calls DDZanUtils.gotoZan; on success the row and count change, and on error the flag
 * is restored and a toast is shown.
 */
package com.alsavo.baseui.component.v2;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDZanUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.webview.CallBackFunction;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDZanBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDViewGroup;

import java.util.List;

import org.json.JSONArray;

public class DDComponentZan extends DDCmpBaseItem {

    @InjectByName
    private ImageView zan;
    @InjectByName
    private DDTextView zan_num_tv;
    @InjectByName
    private LinearLayout zan_view_list;
    /**
     * whether thumbs up for this article
     */
    private boolean isZan;
    /**
     * the quantities of the zan of the content.
     */
    private Integer zanCount;
    /**
     * the avatar of the logged-in member, added to the zan list when clicking the zan icon
     */
    private DDImageView headImgView;
    /**
     * The member is read once, when the view is created; a later login or logout is not seen by
     * this instance.
     */
    private DDMemberBean login;
    /**
     * the position of the 'my head img view' in zan list
     */
    private int position = -1;
    /**
     * the id of the content
     */
    private String content_id;

    public DDComponentZan(DDViewContext ctx, DDViewGroup group, DDViewConfig viewConfig) {
        super(ctx, group, viewConfig);
    }

    @Override
    protected View getComponentView() {
        // Runs inside the base constructor, before this class's field initializers. The bound
        // views, login and headImgView have no initializer and keep their values; position's
        // initializer sets it to -1 after this method runs.
        View view = DDUIApplication.getView(mContext, R.layout.cmp_item_zan);
        Injection.init2(this, view);
        initZanView();
        return view;
    }

    @Override
    public void setData(int position, Object obj) {
        super.setData(position, obj);
        // super.setData does not update mContentBean for a component bean input, so the item is
        // taken here before the data is set.
        mContentBean = mComponentBean.getItem();
        setContentCmpData();
    }

    @Override
    protected void setContentCmpData() {
        super.setContentCmpData();
        // set zan count and is click like;
        zanCount = mContentBean.getLikes();
        content_id = mContentBean.getId();
        isZan = mContentBean.isLike();
        setZanIconState(isZan);
        // The liker request can set isZan to true again when the member is found in the list.
        reuqestData();
    }

    private void initZanView() {
        initLoginData();
        initZanEvent();
    }

    private void initLoginData() {
        login = DDMemberManager.getMember();
        // The avatar view is built only once, with an 80 by 80 avatar and the default portrait as
        // the placeholder and error image.
        if (login != null && headImgView == null) {
            headImgView = new DDImageView(mContext, null);
            DDImageLoader
                    .loadImage(mContext, login.getAvatar(80, 80), headImgView, new DDImageConfig(
                            R.drawable.dd_default_portrait, R.drawable.dd_default_portrait));
        }
    }

    private void initZanEvent() {
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no logged-in member only shows a toast and changes no state.
                if (login != null) {
                    if (isZan) {
                        // isZan flips before the request is sent; the success callbacks
                        // draw the icon from the new value and the error callbacks restore it.
                        isZan = false;
                        zanCancel();
                    } else {
                        isZan = true;
                        zanAdd();
                    }
                } else {
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_164));
                }
            }
        });
    }

    private void setZanIconState(boolean isZan) {
        // The count is written into a formatted string resource, and the icon switches between the
        // pressed and normal drawables.
        zan_num_tv.setText(getString(R.string.alsavo_string_621, zanCount));
        if (isZan) {
            zan.setImageResource(R.drawable.dd_detail_zan_press);
        } else {
            zan.setImageResource(R.drawable.dd_detail_zan);
        }
    }

    private void zanAdd() {
        // An add passes "false" and a cancel passes "true" to gotoZan; the first callback ignores
        // its result.
        DDZanUtils.gotoZan(mContext, content_id, "false", new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
            }
        }, new DDUriCallback() {
            @Override
            public void success(Object object) {
                // scale-in animation of the avatar.
                ObjectAnimator
                        .ofFloat(headImgView, "scaleX", new float[]{0, 1.3f, 1f})
                        .setDuration(400).start();
                ObjectAnimator
                        .ofFloat(headImgView, "scaleY", new float[]{0, 1.3f, 1f})
                        .setDuration(400).start();

                // login is non-null here, so initLoginData has already created headImgView.
                setZanViewLayoutParams(headImgView);
                // Index 0 puts the member's avatar first in the row.
                zan_view_list.addView(headImgView, 0);
                zanCount++;
                setZanIconState(isZan);
            }

            @Override
            public void error(DDException e) {
                // The icon and count were not changed before the request, so only the flag needs
                // to be restored.
                isZan = false;
                DDToast.showToast(mContext, getString(R.string.alsavo_string_275));
            }
        });
    }

    private void zanCancel() {
        DDZanUtils.gotoZan(mContext, content_id, "true", new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
            }
        }, new DDUriCallback() {
            @Override
            public void success(Object object) {
                // position is the member's view index in the last loaded liker list, or -1 if it was
                // never found.
                if (headImgView != null && headImgView.getParent() == zan_view_list) {
                    zan_view_list.removeView(headImgView);
                } else if (position >= 0 && position < zan_view_list.getChildCount()) {
                    zan_view_list.removeViewAt(position);
                    position = -1;
                }
                zanCount--;
                setZanIconState(isZan);
            }

            @Override
            public void error(DDException e) {
                isZan = true;
                DDToast.showToast(mContext, getString(R.string.alsavo_string_275));
            }
        });
    }

    private void addZanInLayout(List<DDZanBean> zanBeans) {
        // The row and position are reset so that a reload does not keep stale avatars or a stale
        // index.
        zan_view_list.removeAllViews();
        position = -1;
        for (int i=0;i<zanBeans.size();i++) {
            DDZanBean zan = zanBeans.get(i);
            DDImageView zanView;
            // Entries without an id get no view, so position is taken from the view count, not
            // from index i. login.getId() must be non-null.
            if (zan.id != null) {
                zanView = getZanView(zan);
                zan_view_list.addView(zanView);
            }
            // Example: likers A (with id), B (no id), then the member give two views, so position
            // is 1, not 2.
            if (login != null && login.getId().equals(zanBeans.get(i).id)) {
                isZan = true;
                position = zan_view_list.getChildCount() - 1;
                setZanIconState(isZan);
            }
        }
        // The final redraw also covers the case where the member is not in the list, using isZan
        // from the content item.
        setZanIconState(isZan);
    }

    private DDImageView getZanView(DDZanBean zan) {
        DDImageView zanView = new DDImageView(mContext, null);
        zanView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (zan.avatar != null) {
            DDImageLoader.loadImage(mContext, zan.avatar, zanView);
        } else {
            zanView.setImageResource(R.drawable.dd_default_portrait);
        }
        setZanViewLayoutParams(zanView);
        return zanView;
    }

    /**
     * 30 dp square avatars; the margins 5, 5, 10 and 5 are passed as pixels, not dp.
     */
    private void setZanViewLayoutParams(DDImageView imageView) {
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.width = DDScreenUtils.dpToPx(30);
        params.height = DDScreenUtils.dpToPx(30);
        params.setMargins(5, 5, 10, 5);
        imageView.setLayoutParams(params);
    }

    private void reuqestData() {
        // Requests page 1 with 20 likers; a null or empty result leaves the row unchanged.
        DDContentsRest.getZans(content_id, 1, 20, new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray obj) {
                List<DDZanBean> datas = DDJsonUtils.parseList(obj.toString(),
                        DDZanBean.class);
                if (datas != null && datas.size() > 0) {
                    addZanInLayout(datas);
                }
            }

            @Override
            public void onError(NetCode error) {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_272));
            }
        });
    }

}
