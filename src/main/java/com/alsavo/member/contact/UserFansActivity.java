package com.alsavo.member.contact;

import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;

/**
 * The members who follow the current user (DDController's private path user_fans), 20 a page, each with the
 * mutual-follow badge; a row opens the member's profile.
 */
public class UserFansActivity extends UserBlacklistActivity {

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.usercenter_menu_fans));
    }

    @Override
    protected void load(String page, ArrayRCB<DDMemberBean> rcb) {
        DDMemberRest.getFriendshipsFollowers(page, rcb);
    }
}
