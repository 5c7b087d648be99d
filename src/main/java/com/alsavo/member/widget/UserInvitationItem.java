/*
 * Inflates the invitation row once at construction and binds its views by field name, then on each
 * setData shows a member's display name, creation time and round avatar.
 */
package com.alsavo.member.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;

/**
 * Row of the invitation list: an invited member's avatar, name and join time.
 */
public class UserInvitationItem extends ViewHolder {

    @InjectByName
    private ImageView portrait;
    @InjectByName
    private TextView username;
    @InjectByName
    private TextView invitation_time;

    public UserInvitationItem(Context context) {
        super(context);
        // Inflation and Injection.init must both happen here, since setData uses portrait,
        // username and invitation_time without null checks.
        holder = DDUIApplication.getView(context, R.layout.user_invitation_item);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // data must be a DDMemberBean; any other type throws ClassCastException.
        DDMemberBean member = (DDMemberBean) data;
        username.setText(member.getShowName());
        invitation_time.setText(member.getCreate_time());
        // The circle transform crops the avatar to a round image before it is shown in portrait.
        DDImageLoader.loadImage(mContext, member.getAvatar(), portrait, DDImageLoader.getCircleTransform(mContext));
    }
}
