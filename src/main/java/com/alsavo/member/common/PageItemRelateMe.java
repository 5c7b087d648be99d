/*
 * Renders one row of the relate-me list from a SeekhelpPageRelateMe record and routes taps on that
 * row. The adapter calls the three-argument setData on each bind. That call stores the record and
 * the selection-mode flag in fields that the single shared click listener reads later, so a tap
 * always acts on the most recently bound record. In selection mode a check indicator mirrors the
 * record's isChose flag, and taps go no further than itemClicker. Otherwise a tap on the avatar or
 * name opens that member's home page, and a tap elsewhere opens the seek-help detail.
 */
package com.alsavo.member.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpPageRelateMe;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;

public class PageItemRelateMe extends ViewHolder {
    @InjectByName
    ImageView user_msg_header;
    @InjectByName
    private TextView user_msg_content;
    @InjectByName
    private TextView user_msg_title;
    @InjectByName
    private TextView user_msg_time;
    @InjectByName
    private TextView user_msg_chose;

    /**
     * One listener is built in the constructor and attached to the row, the avatar and the name on
     * every bind, so v.getId() is what tells the three targets apart.
     */
    private View.OnClickListener clicker;
    private SeekhelpPageRelateMe mDetail;
    private boolean isChoseMode = false;

    public PageItemRelateMe(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.usercenter_msg_item);
        Injection.init(this, holder);

        clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClicker is told first and in both modes, so outside code can react to the
                // tap even when selection mode returns early below.
                if (itemClicker != null)
                    itemClicker.onClick(v, mDetail);

                if (isChoseMode)
                    return;

                if (v.getId() == R.id.user_msg_header || v.getId() == R.id.user_msg_title) {
                    // Tapping your own avatar or name does nothing, because the record's memberId
                    // matches the current member id.
                    if (!TextUtils.equals(DDMemberManager.getMemberId(), mDetail.memberId))
                        DDController.goToHomePage((Activity) mContext, mDetail.memberId);
                } else {
                    // Only the id of a fresh SeekhelpDetailBean is filled, taken from the record's
                    // cid, before it is handed to the detail screen.
                    SeekhelpDetailBean temp = new SeekhelpDetailBean();
                    temp.id = mDetail.cid;
                    DDController.goToSeekhelpDetail((Activity) mContext, temp);
                }
            }
        };
    }

    @Override
    public void setData(int position, Object data) {
    }

    /**
     * Binds one record by re-attaching the shared listener, storing the mode, then filling the
     * check indicator, message text, name, time and avatar; data must be a SeekhelpPageRelateMe or
     * the cast throws.
     */
    public void setData(int position, Object data, boolean mode) {
        holder.setOnClickListener(clicker);
        user_msg_header.setOnClickListener(clicker);
        user_msg_title.setOnClickListener(clicker);

        mDetail = (SeekhelpPageRelateMe) data;
        isChoseMode = mode;

        if (isChoseMode) {
            user_msg_chose.setVisibility(View.VISIBLE);
            if (mDetail.isChose)
                user_msg_chose.setBackgroundResource(R.drawable.dd_icon_red_checked_2x);
            else
                user_msg_chose.setBackgroundResource(R.drawable.dd_icon_uncheck_2x);
        } else {
            user_msg_chose.setVisibility(View.GONE);
        }

        // type picks one of three string resources: "joint" and "joint_comment" share one, and
        // "comment" and "reply" each have their own. Any other type leaves the text this view
        // showed on its previous bind.
        if (TextUtils.equals(mDetail.type, "joint") || TextUtils.equals(mDetail.type, "joint_comment")) {
            user_msg_content.setText(mContext.getString(R.string.alsavo_string_539));
        } else if (TextUtils.equals(mDetail.type, "comment")) {
            user_msg_content.setText(mContext.getString(R.string.alsavo_string_540));
        } else if (TextUtils.equals(mDetail.type, "reply")) {
            user_msg_content.setText(mContext.getString(R.string.alsavo_string_541));
        }
        // A cached member, when found, overwrites memberName on the record itself, so the shown
        // name comes from local data; without a cache hit the record's own name is used.
        DDMemberBean contactBean = DDMemberManager.getUserById(mDetail.memberId, true);
        if (contactBean != null)
            mDetail.memberName = contactBean.getShowName();
        user_msg_title.setText(mDetail.memberName);
        user_msg_time.setText(mDetail.createTime);
        DDImageLoader.loadImage(mContext, mDetail.memberAvatar, user_msg_header, new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait), DDImageLoader.getCircleTransform(mContext));
    }
}
