/*
 * Activity for the member's personal center. It shows a header with the avatar, name and cover
 * image, and a menu of rows that appear only when their module or config flag is present. onCreate
 * binds the views and inflates the menu rows. Each onResume re-reads the member from
 * DDMemberManager, fills the header, and 500 ms later calls loadData. loadData's two requests fill
 * the count fields and the unread flag, and the show methods then render them. A cover change runs
 * from the picker through onActivityResult to updateCover, which uploads the image, saves the
 * member locally and pushes the change to the server.
 */
package com.alsavo.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.TopZoomScrollView;
import com.alsavo.commons.bean.DDNumWithMeBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.config.DDInviteModeConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.member.contact.UserBlacklistActivity;
import com.alsavo.utils.v3.DDEventUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The activity's own OnClickListener handles only the settings button and the avatar; every menu
 * row and the cover go through menuClicker, which checks login first.
 */
public class UserCenterHome extends BaseActivity implements View.OnClickListener {
    /**
     * IMAGE_COVER is the request code the cover picker is started with, and onActivityResult
     * matches the result against it.
     */
    private static final int IMAGE_CAPTURE_CODE = 2016;
    private static final int IMAGE_IMAGE_PICKER = 2017;
    private static final int IMAGE_CLIP_PIC = 2018;
    private static final int IMAGE_COVER = 2019;
    /**
     * Rows are matched by object identity against the stored fields. A row whose stub was never
     * inflated leaves its field null, and a clicked view never equals null, so that branch cannot
     * fire. When nobody is signed in, every row, including the cover image, shows a toast and does
     * not navigate.
     */
    private View.OnClickListener menuClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DDMemberManager.isLogin()) {
                if (v == user_center_bg) {
                    // The chosen picture comes back through onActivityResult under IMAGE_COVER.
                    DDController.goToImagePicker(UserCenterHome.this, IMAGE_COVER, 1);
                } else if (v == menu_message_layout) {
                    goToMyMessage();
                } else if (v == menu_myinfo_layout) {
                    goToMyDetailInfo();
                } else if (v == menu_seekhelp_layout) {
                    goToMySeekhelp();
                } else if (v == menu_comment_layout) {
                    goToMyComments();
                } else if (v == menu_joint_layout) {
                    goToMyJoints();
                } else if (v == menu_favor_layout) {
                    goToMyFavor();
                } else if (v == menu_publish_layout) {
                    goToMyPublish();
                } else if (v == menu_contact_layout) {
                    goToMyContact();
                } else if (v == menu_fans_layout) {
                    goToMyFans();
                } else if (v == menu_invitation_layout) {
                    goToMyInvitation();
                } else if (v == menu_blacklist_layout) {
                    goToMyBlacklist();
                } else if (v == menu_order_layout) {
                    goToMyOrder();
                } else if (v == menu_customer_service_layout) {
                    goToCustomService();
                }
            } else {
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_164));
            }

        }
    };
    /**
     * These views stay null when their ViewStub was not inflated, so showCardNumView and
     * showCardNumWithMeView null-check each one.
     */
    private TextView menu_seekhelp_count, menu_comment_count, menu_joint_count, menu_favor_count;
    private ImageView menu_message_remind;
    /**
     * Raw strings from the usercenter response; null or empty hides the matching count.
     */
    private String postCount, commentCount, praiseCount, favorCount;
    /**
     * True when the last count request reported system_message > 0. It drives the red dot and is
     * passed along when the message screen opens.
     */
    private boolean isGetNewMsg = false;
    /**
     * Snapshot of the stored member, refreshed in resetUserInfo and login(); null when signed out.
     */
    private DDMemberBean currentUser;

    @InjectByName
    private TextView user_experience;
    @InjectByName
    private TextView user_experience_hint;
    @InjectByName
    private View border_group_seekhelp, border_group_setting;
    @InjectByName
    private TextView user_points, user_name, user_level;
    @InjectByName
    private ImageView user_head_img, user_center_bg;
    @InjectByName
    private ProgressBar user_level_pro;
    @InjectByName
    private RelativeLayout user_center_header;
    @InjectByName
    private LinearLayout user_level_layout, menu_setting_btn;
    @InjectByName
    private TopZoomScrollView home_scrollView;
    /**
     * Assigned in initView from inflated ViewStubs; the optional rows remain null when their
     * condition is false.
     */
    private View menu_myinfo_layout;
    private View menu_message_layout;
    private View menu_seekhelp_layout;
    private View menu_comment_layout;
    private View menu_joint_layout;
    private View menu_favor_layout;
    private View menu_publish_layout;
    private View menu_contact_layout;
    private View menu_fans_layout;
    private View menu_invitation_layout;
    private View menu_blacklist_layout;
    private View menu_order_layout;
    private View menu_customer_service_layout;

    @Override
    protected void initActionBar() {
        actionBar.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_home_layout, false);
        // Must come after setContentView so the views exist, and before initView, which
        // dereferences the injected fields.
        Injection.init(this);
        initView();
    }

    private void initView() {
        // The header is given to the scroll view as its zoom target.
        home_scrollView.setTargetView(user_center_header);
        user_center_bg.setOnClickListener(menuClicker);

        // ViewStub.inflate removes the stub from the layout and returns the inflated view, so each
        // stub can be inflated only once; initView must run once per activity instance.
        menu_myinfo_layout = ((ViewStub) findViewById(R.id.vs_menu_my_info)).inflate();
        menu_myinfo_layout.setOnClickListener(menuClicker);
        // Without this module, menu_message_remind stays null and the unread dot is never shown.
        if (DDAarUtils.contains("DDMyMessage")) {
            menu_message_layout = ((ViewStub) findViewById(R.id.vs_menu_message)).inflate();
            menu_message_layout.setOnClickListener(menuClicker);
            menu_message_remind = (ImageView) menu_message_layout.findViewById(R.id.menu_message_remind);
        }

        // The post, comment and joint rows come as a group whenever any one of the three community
        // modules is present.
        if (DDAarUtils.contains("DDMicroCommunityModule2") || DDAarUtils.contains("DDMicroCommunityModule3") || DDAarUtils.contains("DDMicroCommunityModule4")) {
            menu_seekhelp_layout = ((ViewStub) findViewById(R.id.vs_menu_seekhelp)).inflate();
            menu_seekhelp_layout.setOnClickListener(menuClicker);
            menu_seekhelp_count = (TextView) menu_seekhelp_layout.findViewById(R.id.menu_seekhelp_count);
            menu_comment_layout = ((ViewStub) findViewById(R.id.vs_menu_comment)).inflate();
            menu_comment_layout.setOnClickListener(menuClicker);
            menu_comment_count = (TextView) menu_comment_layout.findViewById(R.id.menu_comment_count);
            menu_joint_layout = ((ViewStub) findViewById(R.id.vs_menu_joint)).inflate();
            menu_joint_layout.setOnClickListener(menuClicker);
            menu_joint_count = (TextView) menu_joint_layout.findViewById(R.id.menu_joint_count);
        }
        if (DDConfig.isFavoriteInSetting()) {
            menu_favor_layout = ((ViewStub) findViewById(R.id.vs_menu_favor)).inflate();
            menu_favor_layout.setOnClickListener(menuClicker);
            menu_favor_count = (TextView) menu_favor_layout.findViewById(R.id.menu_favor_count);
        }
        if (DDConfig.isPublishInSetting()) {
            menu_publish_layout = ((ViewStub) findViewById(R.id.vs_menu_publish)).inflate();
            menu_publish_layout.setOnClickListener(menuClicker);
        }
        menu_contact_layout = ((ViewStub) findViewById(R.id.vs_menu_contact)).inflate();
        menu_contact_layout.setOnClickListener(menuClicker);
        menu_fans_layout = ((ViewStub) findViewById(R.id.vs_menu_fans)).inflate();
        menu_fans_layout.setOnClickListener(menuClicker);
        if (DDInviteModeConfig.enableInvite()) {
            menu_invitation_layout = ((ViewStub) findViewById(R.id.vs_menu_invitation)).inflate();
            menu_invitation_layout.setOnClickListener(menuClicker);
        }
        menu_blacklist_layout = ((ViewStub) findViewById(R.id.vs_menu_blacklist)).inflate();
        menu_blacklist_layout.setOnClickListener(menuClicker);

        if (DDAarUtils.contains("DDEBusiness")) {
            menu_order_layout = ((ViewStub) findViewById(R.id.vs_menu_my_order)).inflate();
            menu_order_layout.setOnClickListener(menuClicker);
        }

        // Decided once at creation; a later change in the member's customer-service status shows
        // or hides the row only after the activity is recreated.
        if (showCustomService()) {
            menu_customer_service_layout = ((ViewStub) findViewById(R.id.vs_menu_my_customer_service)).inflate();
            menu_customer_service_layout.setOnClickListener(menuClicker);
        }

        menu_setting_btn.setOnClickListener(this);
        user_head_img.setOnClickListener(this);
    }

    /**
     * Without the DDIMService module the result is always false. With it, the standard e-business
     * check comes first and takes precedence: under that config the row depends on
     * DDMemberManager.isCustomerService(). Otherwise the row shows if either of the other two
     * configs is on.
     */
    private boolean showCustomService() {
        boolean show = false;
        if (DDAarUtils.contains("DDIMService")) {
            if (DDConfig.isStardardEBusiness()) {
                show = DDMemberManager.isCustomerService();
            } else {
                if (DDConfig.isYouzanLite()) {
                    show = true;
                } else if (DDConfig.isEbusiness()) {
                    show = true;
                } else {
                    show = false;
                }
            }
        }
        return show;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result other than RESULT_OK, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_COVER:
                    // The picker returns paths under "pics", and only the first is uploaded. A
                    // missing extra or an empty list ends here without an upload.
                    ArrayList<String> listPaths = data.getStringArrayListExtra("pics");
                    if (listPaths != null) {
                        if (listPaths.size() == 0) {
                            return;
                        }
                        String path = listPaths.get(0);
                        updateCover(path);
                    }
                    return;
            }
        }
    }

    /**
     * Uploads the file. On success it pulls the image string out of the JSON array with
     * DDFileUtils.getImageStr and shows it on the cover. A null array or an empty string shows an
     * error toast instead. An exception thrown while starting the upload is printed and swallowed.
     */
    public void updateCover(final String path) {
        try {
            DDUploadRest.get().uploadUserCover(path, new ObjectRCB<JSONArray>() {
                @Override
                public void onSuccess(JSONArray result) {
                    if (result != null) {
                        String imageStr = DDFileUtils.getImageStr(result);
                        if (!TextUtils.isEmpty(imageStr)) {
                            currentUser.setCover(imageStr);
                            DDImageLoader.loadImage(mContext, currentUser.getCover(), user_center_bg, new DDImageConfig(R.drawable.dd_userinfo_bg_2x,
                                    R.drawable.dd_userinfo_bg_2x));
                            // The member JSON sent to the server now carries the new cover.
                            // saveMember runs right away without waiting for that reply, so the
                            // local copy shows the new cover even if the modify request fails.
                            updateUserInfo();
                            DDMemberManager.saveMember(currentUser);
                        } else {
                            DDToast.showToast(UserCenterHome.this, mContext.getString(R.string.alsavo_string_46));
                        }
                    } else {
                        DDToast.showToast(UserCenterHome.this, mContext.getString(R.string.alsavo_string_46));
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    DDToast.showToast(UserCenterHome.this, netCode.msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUserInfo() {
        // On success it broadcasts a user-info-modified event so other screens can refresh; an
        // error shows no message.
        DDMemberRest.modify(DDMemberManager.getMemberId(), currentUser.toUpdateJson(), new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean result) {
                DDEventUtil.sendEventUserInfoModify(UserCenterHome.this);
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // These two buttons are not login-gated here; login() itself handles the signed-out case.
        int id = v.getId();
        if (id == R.id.user_head_img) {
            login();
        } else if (id == R.id.menu_setting_btn) {
            DDController.goToSetting(mActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume lets a sign-in or profile edit made on another screen show up
        // when the user returns.
        resetUserInfo();
    }

    private void resetUserInfo() {
        currentUser = DDMemberManager.getMember();
        if (currentUser != null) {
            // Deferred by 500 ms through the base class's post(Runnable, delay), so the header is
            // filled before the count requests start.
            post(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);

            // The avatar is requested at 80x80 and drawn with a circle transform, falling back to
            // the default icon.
            String avatar = currentUser.getAvatar(80, 80);
            DDImageLoader.loadImage(mContext, avatar, user_head_img, new DDImageConfig(R.drawable.dd_user_default_icon_2x, R.drawable.dd_user_default_icon_2x), DDImageLoader
                    .getCircleTransform(mContext));
            user_name.setText(currentUser.getShowName());
            DDImageLoader.loadImage(mContext, currentUser.getCover(), user_center_bg, new DDImageConfig(R.drawable.dd_userinfo_bg_2x, R.drawable.dd_userinfo_bg_2x));
        } else {
            // On sign-out, counts and the unread flag are cleared, then both show methods run, so
            // no counts or dot from the previous member stay visible.
            user_name.setText(getString(R.string.label_login_tip));
            user_head_img.setImageResource(R.drawable.dd_user_default_icon_2x);
            user_center_bg.setImageResource(R.drawable.dd_userinfo_bg_2x);
            isGetNewMsg = false;
            commentCount = null;
            praiseCount = null;
            postCount = null;
            favorCount = null;
            showCardNumView();
            showCardNumWithMeView();
        }
    }

    /**
     * A signed-out tap opens the login screen. A signed-in tap opens the personal page only when
     * the seek-help config is on; otherwise it does nothing.
     */
    private void login() {
        currentUser = DDMemberManager.getMember();
        if (currentUser == null) {
            DDController.goToLogin(mActivity);
            return;
        }
        if (DDConfig.isHasSeekhelp()) {
            DDController.goToMyPage(mActivity);
        }
    }

    private void goToMyMessage() {
        // The unread flag travels as the extra argument to the message screen.
        DDUriController.openUri(mContext, "alsavo://user/message", Boolean.valueOf(isGetNewMsg));
    }

    private void goToMyDetailInfo() {
        // Does nothing without a member, though menuClicker already requires login before getting
        // here.
        if (currentUser != null) {
            Intent intent = new Intent(mActivity, UserInfoActivity.class);
            intent.putExtra("user_id", currentUser.getId());
            startActivity(intent);
        }
    }

    private void goToMySeekhelp() {
        // This method and the next two open the same relateme URI and differ only in the type
        // parameter: post, comment or joint.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "post");
        String url = DDUriBuilder.builder("alsavo://wsq/relateme", params);
        DDUriController.openUri(mContext, url);
    }

    private void goToMyComments() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "comment");
        String url = DDUriBuilder.builder("alsavo://wsq/relateme", params);
        DDUriController.openUri(mContext, url);
    }

    private void goToMyJoints() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "joint");
        String url = DDUriBuilder.builder("alsavo://wsq/relateme", params);
        DDUriController.openUri(mContext, url);
    }

    private void goToMyFavor() {
        DDController.goToFavorite(mActivity);
    }

    private void goToMyPublish() {
        DDController.goToPublish(mActivity);
    }

    private void goToMyContact() {
        DDUriController.openUri(mContext, "alsavo://user/friends");
    }

    private void goToMyFans() {
        DDController.goToUserFans(this);
    }

    private void goToMyInvitation() {
        DDUriController.openUri(mContext, "alsavo://user/invitation");
    }

    private void goToMyBlacklist() {
        Intent intent = new Intent(mContext, UserBlacklistActivity.class);
        startActivity(intent);
    }

    private void goToMyOrder() {
        DDUriController.openUri(mContext, "alsavo://ebusiness/dd_my_order");
    }

    private void goToCustomService() {
        DDUriController.openUri(this, "alsavo://im_service/conversation_list");
    }

    private void showCardNumWithMeView() {
        // Null when the message row was not inflated, so the flag then has no visible effect.
        if (menu_message_remind != null) {
            if (isGetNewMsg) {
                menu_message_remind.setVisibility(View.VISIBLE);
            } else {
                menu_message_remind.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each count is shown in brackets: commentCount "5" becomes "(5)". A null or empty count sets
     * INVISIBLE, not GONE, so the row keeps its layout space.
     */
    private void showCardNumView() {
        if (menu_comment_count != null) {
            if (TextUtils.isEmpty(commentCount)) {
                menu_comment_count.setVisibility(View.INVISIBLE);
            } else {
                menu_comment_count.setText("(" + commentCount + ")");
                menu_comment_count.setVisibility(View.VISIBLE);
            }
        }
        if (menu_seekhelp_count != null) {
            if (TextUtils.isEmpty(postCount)) {
                menu_seekhelp_count.setVisibility(View.INVISIBLE);
            } else {
                menu_seekhelp_count.setText("(" + postCount + ")");
                menu_seekhelp_count.setVisibility(View.VISIBLE);
            }
        }
        if (menu_joint_count != null) {
            if (TextUtils.isEmpty(praiseCount)) {
                menu_joint_count.setVisibility(View.INVISIBLE);
            } else {
                menu_joint_count.setText("(" + praiseCount + ")");
                menu_joint_count.setVisibility(View.VISIBLE);
            }
        }

        if (menu_favor_count != null) {
            if (TextUtils.isEmpty(favorCount)) {
                menu_favor_count.setVisibility(View.INVISIBLE);
            } else {
                menu_favor_count.setText("(" + favorCount + ")");
                menu_favor_count.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sends two independent requests. The count request runs only while connected, but the
     * usercenter request is sent either way. Each callback checks activityIsNULL before touching
     * views, because a reply can arrive after the activity is gone.
     */
    private void loadData() {
        if (currentUser == null) {
            return;
        }
        if (DDUtil.isConnected()) {
            DDContentsRest.getNumWithMe(new ObjectRCB<DDNumWithMeBean>() {
                @Override
                public void onSuccess(DDNumWithMeBean result) {
                    if (activityIsNULL()) {
                        return;
                    }
                    // Any positive system_message count turns the dot on; zero or less hides it.
                    isGetNewMsg = result.system_message > 0 ? true : false;
                    showCardNumWithMeView();
                }

                @Override
                public void onError(NetCode netCode) {
                    if (activityIsNULL()) {
                        return;
                    }
                    if (activityIsNULL()) {
                        return;
                    }
                    // An expired token sends the user to the login screen after a toast; any other
                    // error only shows its message.
                    if (TextUtils.equals(netCode.msg, "NO_ACCESS_TOKEN")) {
                        DDToast.showToast(mContext, getResources().getString(R.string.refresh_login));
                        DDController.goToLogin(mActivity);
                    } else {
                        DDToast.showToast(mContext, netCode.msg);
                    }
                }
            });
        }

        // Request for the member's usercenter data, keyed by the stored member id.
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("member/usercenter?");
        builder.add("memberId", DDMemberManager.getMemberId());
        DDHttp.GET(builder.toString(), new RequestCallBack<ResultBean>() {
            @Override
            public void onResponse(String jsonString) {
                try {
                    // ResultBean parses the response envelope. A matching code passes data to
                    // onSuccess, and any other code goes to onFail with the server's message. A
                    // parse exception becomes DATA_ERROR through onError, which reports its
                    // codeStr via onFail.
                    ResultBean resultBean = new ResultBean(jsonString);
                    // Compared against the older com.alsavo.base.http.NetCode, not the v2
                    // NetCode used by the other callbacks.
                    if (resultBean.code == com.alsavo.base.http.NetCode.RESULT_OK.code) {
                        // Kept in the callback's resultData field before onSuccess reads the same
                        // string.
                        resultData = resultBean.data;
                        onSuccess(0, resultData);
                    } else {
                        onFail(resultBean.code, resultBean.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(com.alsavo.base.http.NetCode.DATA_ERROR);
                }
            }

            @Override
            public void onError(com.alsavo.base.http.NetCode netCode) {
                if (activityIsNULL()) {
                    return;
                }
                onFail(netCode.code, netCode.codeStr);
            }

            protected void onSuccess(int statusCode, String responseBody) {
                if (activityIsNULL()) {
                    return;
                }
                // Each key maps to one menu count: "posts" goes to the seek-help row, "praise" to
                // the joint row. A body whose posts value is 3 shows "(3)" on the seek-help row.
                postCount = DDJsonUtils.parseJsonBykey(responseBody, "posts");
                commentCount = DDJsonUtils.parseJsonBykey(responseBody, "comment");
                praiseCount = DDJsonUtils.parseJsonBykey(responseBody, "praise");
                favorCount = DDJsonUtils.parseJsonBykey(responseBody, "favorite");
                showCardNumView();
            }

            @Override
            protected void onFail(int statusCode, String onFailure) {
                if (activityIsNULL()) {
                    return;
                }
                // Same token handling as the count request: NO_ACCESS_TOKEN leads to login,
                // anything else is shown as a toast.
                if (TextUtils.equals(onFailure, "NO_ACCESS_TOKEN")) {
                    DDToast.showToast(mContext, getResources().getString(R.string.refresh_login));
                    DDController.goToLogin(mActivity);
                } else {
                    DDToast.showToast(mContext, onFailure);
                }
            }

        });
    }

}
