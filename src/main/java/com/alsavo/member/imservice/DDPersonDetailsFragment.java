/*
 * Shows another member's profile screen and the actions a viewer can take on that member. The
 * screen fills from a cached member record first and then from a network fetch. The resulting bean
 * sets the text fields, the gender icon, the complaint banner and a relation value. That relation
 * decides the label and behaviour of the main action button. A popup "more" menu offers remark,
 * delete-friend, follow, blacklist and report. Most actions are handed to app URIs through
 * DDUriController. Follow and unfollow call the IM API directly, then update the shared bean, the
 * member cache and the menu labels.
 */
package com.alsavo.member.imservice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDDialogs;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dialog.IDialog;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.config.IMRelationShipModeConfig;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.member.R;
import com.alsavo.network.RxUtil;
import com.alsavo.widget.v3.DDTextView;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DDPersonDetailsFragment extends IMActionBarFragment implements View.OnClickListener {
    @InjectByName
    private ImageView img_details_avatar;
    @InjectByName
    private DDTextView tv_details_name;
    @InjectByName
    private DDTextView tv_details_nickname;
    @InjectByName
    private DDTextView tv_details_address;
    @InjectByName
    private DDTextView rl_details_remark;
    @InjectByName
    private Space rl_details_remark_space;
    @InjectByName
    private DDTextView tv_details_sign;
    @InjectByName
    private ImageView tv_details_gender;
    @InjectByName
    private DDTextView tv_details_account;
    @InjectByName
    private LinearLayout ll_details_complaint;
    @InjectByName
    private DDTextView tv_details_complaint_btn;
    @InjectByName
    private LinearLayout ll_header_layout;
    @InjectByName
    private DDTextView tv_details_send;
    @InjectByName
    private DDTextView tv_details_add_black_list;

    // Views of the popup menu
    @InjectByName
    private LinearLayout info_menu_blacklist;
    @InjectByName
    private DDTextView info_menu_blacklist_label;
    @InjectByName
    private LinearLayout info_menu_delete;
    @InjectByName
    private LinearLayout info_menu_follow;
    @InjectByName
    private ImageView info_menu_follow_icon;
    @InjectByName
    private DDTextView info_menu_follow_label;
    @InjectByName
    private LinearLayout info_menu_mark;
    @InjectByName
    private LinearLayout info_menu_report;

    /**
     * Root of the inflated profile layout, kept after getContentView returns it.
     */
    private View root;
    private Context mContext;
    /**
     * Id of the member being shown, read from the "user_id" argument in onCreate and reused by
     * every action URI.
     */
    private String mTargetId;
    private IMApiService mApi;
    /**
     * Latest bean from the cache or the network. It stays null until the first emission, which is
     * why onClick and showMenuMore return early and the menu handlers check for null.
     */
    private DDMemberBean mUserBean;
    /**
     * Holds the account name, masked when it matches the phone pattern. It is assigned only on the
     * non-third-party branch of showUserInfo and is passed as user_name when a private
     * conversation starts.
     */
    private String userName;

    /**
     * The only argument stored is under "user_id", which is the key onCreate reads back into
     * mTargetId.
     */
    public static DDPersonDetailsFragment newInstance(String user_id) {
        DDPersonDetailsFragment fragment = new DDPersonDetailsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance or given the same argument.
        mTargetId = getArguments().getString("user_id");
        mApi = IMApiHolder.get();
    }

    @Override
    @NonNull
    protected View getContentView(LayoutInflater inflater) {
        // The layout is inflated with no parent, and Injection.init must follow at once. initUI
        // and initMenuMore both touch injected views, so reordering these calls would hit null
        // fields.
        root = inflater.inflate(R.layout.activity_ddperson_details, null, false);
        Injection.init(this, root);
        initUI();
        initMenuMore();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after returning from screens this one
        // opens, such as remark or validation.
        initPersonData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_57));
        // The "more" icon is added only when viewing someone else, so the menu is reached only for
        // other members.
        if (!DDMemberManager.isCurrentMember(mTargetId)) {
            addRightImage(R.drawable.dd_im_spot);
        }
    }

    @Override
    protected void onRightRegionClicked() {
        super.onRightRegionClicked();
        // The popup is normally built in getContentView, and this rebuilds it if it is missing
        // before toggling it.
        if (popMenu == null) {
            initMenuMore();
        }
        showMenuMore();
    }

    private void initPersonData() {
        // concatArray subscribes to the cache source first and to the network only after it
        // completes. The subscriber can therefore run twice, once with the cached bean for a quick
        // fill and once with fresh data. The network bean is also written back into the member
        // cache before it reaches the UI.
        Flowable.concatArray(DDMemberManager.rxFindMemberBean(mTargetId),
                mApi.getUserDetails(mTargetId)
                        .compose(DDRxUtils.<DDMemberBean> res2Model(DDMemberBean.class))
                        .doOnNext(new Consumer<DDMemberBean>() {
                            @Override
                            public void accept(@NonNull DDMemberBean ddMemberBean) throws Exception {
                                DDMemberManager.updateUserCache(ddMemberBean);
                            }
                        }))
                .compose(RxUtil.bindUntilDestroy(this))
                .compose(RxUtil.<DDMemberBean> scheduler())
                .subscribe(new Consumer<DDMemberBean>() {
                               @Override
                               public void accept(@NonNull DDMemberBean ddMemberBean)
                                       throws Exception {
                                   // Each emission replaces mUserBean and redraws everything, so
                                   // the second, network result overrides the cached one.
                                   if (ddMemberBean != null) {
                                       mUserBean = ddMemberBean;
                                       showUserInfo();
                                   }
                               }
                           }, new ErrorRspConsumer()
                );

    }

    /**
     * Defaults to OTHER until showUserInfo derives it. updateActionState and the send button's
     * click routing both read it.
     */
    private RELATION mRelation = RELATION.OTHER;
    private View menuMore;
    private PopupWindow popMenu;

    private void showUserInfo() {
        if (!TextUtils.isEmpty(mUserBean.getAvatar())) {
            // Requests the avatar sized for a 70dp square in pixels and draws it through a circle
            // transform. An empty avatar falls back to the default portrait.
            String url = mUserBean.getAvatar(DDScreenUtils.dpToPx(70.0F), DDScreenUtils.dpToPx(70.0F));
            DDImageLoader.loadImage(mContext, url, img_details_avatar,
                    DDImageLoader.getCircleTransform(mContext));
        } else {
            img_details_avatar.setImageResource(R.drawable.dd_default_portrait);
        }
        if (!TextUtils.isEmpty(mUserBean.getRemark())) {
            tv_details_name.setText(mUserBean.getRemark());
            // The account line set here and at 203 is overwritten later in this method by the
            // username or third-party branch.
            tv_details_account.setText(getString(R.string.alsavo_string_68) + mUserBean.getNick_name());
        } else {
            tv_details_name.setText(mUserBean.getShowName());
            tv_details_account.setText("");
        }
        if (TextUtils.isEmpty(mUserBean.getSignature())) {
            tv_details_sign.setText(getString(R.string.alsavo_string_69));
        } else {
            tv_details_sign.setText(mUserBean.getSignature());
        }

        if (TextUtils.isEmpty(mUserBean.getAddress())) {
            tv_details_address.setText(getString(R.string.alsavo_string_389));
        } else {
            String addString = mUserBean.getAddress();
            // Runs of any whitespace collapse to one space before splitting. For example, "Beijing
            // Beijing Chaoyang" becomes three parts. Because province equals city, it shows as
            // "Beijing  Chaoyang" with two spaces. Addresses with a part count other than three
            // are shown collapsed but otherwise unchanged.
            addString = addString.replaceAll("\\s{1,}", " ");
            String[] split = addString.split(" ");
            if (split.length == 3) {
                String provinceName = split[0];
                String cityName = split[1];
                String areaName = split[2];
                if (provinceName.equals(cityName)) {
                    addString = provinceName + "  " + areaName;
                }
            }
            tv_details_address.setText(addString);
        }

        // A remark, when present, takes the main name slot and moves the nickname into the
        // secondary line. Without a remark, the nickname is the main name and the secondary line
        // is hidden.
        if (!TextUtils.isEmpty(mUserBean.getRemark())) {
            tv_details_name.setText(mUserBean.getRemark());
            tv_details_nickname.setText(getString(R.string.alsavo_string_68) + mUserBean.getNick_name());
            tv_details_name.setVisibility(TextUtils.isEmpty(mUserBean.getRemark()) ? View.GONE : View.VISIBLE);
            tv_details_nickname.setVisibility(TextUtils.isEmpty(mUserBean.getNick_name()) ? View.GONE : View.VISIBLE);
        } else {
            tv_details_name.setText(mUserBean.getNick_name());
            tv_details_nickname.setVisibility(TextUtils.isEmpty(mUserBean.getNick_name()) ? View.GONE : View.VISIBLE);
            tv_details_nickname.setVisibility(View.GONE);
        }
        if (mUserBean.isThirdPlatform()) {
            tv_details_account.setText(getString(R.string.alsavo_string_390) + mUserBean.getNick_name());
        } else {
            userName = mUserBean.getUsername();
            if(isPhoneLegal(userName)){
                // The prefix expression reduces to the first three characters, so an 11-digit
                // match such as "13912345678" becomes "139" + "****" + "5678", that is
                // "139****5678". The branch is only entered when isPhoneLegal matched, which
                // guarantees 11 characters for the substrings.
                userName = userName.substring(0, userName.length() - userName.substring(3).length()) + "****" + userName.substring(7);
                tv_details_account.setText(getString(R.string.alsavo_string_390) + userName);
            }else {
                tv_details_account.setText(getString(R.string.alsavo_string_390) + mUserBean.getUsername());
            }
        }
        // -1 marks "no icon". Any gender value other than the FEMALE or MALE constants hides the
        // gender image instead of showing a default.
        int genderResId=-1;
        if(DDMemberBean.GENDER.FEMALE.getGender().equals(mUserBean.getGender())){
            genderResId=R.drawable.member_gender_woman_2x;
        }else if(DDMemberBean.GENDER.MALE.getGender().equals(mUserBean.getGender())){
            genderResId=R.drawable.member_gender_man_2x;
        }
        if(genderResId==-1){
            tv_details_gender.setVisibility(View.GONE);
        }else {
            tv_details_gender.setVisibility(View.VISIBLE);
            tv_details_gender.setImageResource(genderResId);
        }
        tv_details_account.setVisibility(!TextUtils.isEmpty(mUserBean.getUsername()) ? View.VISIBLE : View.GONE);

        // In wechat mode the relation comes from the friend flags, with isFriend checked before
        // isFriendsApply. In weibo mode it is always OTHER. In any other mode the value left from
        // a previous emission, initially OTHER, is kept.
        if (IMRelationShipModeConfig.wechat() ) {
            RELATION relation;
            if (mUserBean.isFriend()) {
                relation = RELATION.FRIENDS;
            } else if (mUserBean.isFriendsApply()) {
                relation = RELATION.FRIENDS_ADD_ACCEPT;
            } else {
                relation = RELATION.NEED_ADD_FRIENDS;
            }
            mRelation = relation;
        }else if (IMRelationShipModeConfig.weibo()) {
            mRelation = RELATION.OTHER;
        }

        // Viewing one's own profile overrides whatever the mode produced, so ONESELF wins in every
        // mode.
        if (DDMemberManager.isCurrentMember(mTargetId)) {
            mRelation = RELATION.ONESELF;
        }

        if (mUserBean.is_block()) {
            setComplaintVisible(true);
        } else {
            setComplaintVisible(false);
        }

        updateActionState();
    }

    /**
     * Each call first resets the remark row to visible and the add-to-blacklist button to hidden,
     * and then applies per-relation changes. This keeps repeated calls from leaving stale
     * visibility from an earlier relation. The blacklist button appears only for
     * FRIENDS_ADD_ACCEPT when the member is not blocked, and the remark row hides only for
     * ONESELF.
     */
    private void updateActionState() {
        rl_details_remark.setVisibility(View.VISIBLE);
        rl_details_remark_space.setVisibility(View.VISIBLE);
        tv_details_add_black_list.setVisibility(View.GONE);
        if (mRelation == RELATION.FRIENDS) {
            tv_details_send.setText(R.string.alsavo_string_388);
        } else if (mRelation == RELATION.FRIENDS_ADD_ACCEPT) {
            tv_details_send.setText(R.string.alsavo_string_387);
            tv_details_add_black_list.setVisibility(mUserBean.is_block() ? View.GONE : View.VISIBLE);
        } else if (mRelation == RELATION.NEED_ADD_FRIENDS) {
            tv_details_send.setText(R.string.alsavo_string_321);
        }  else if (mRelation == RELATION.ONESELF) {
            rl_details_remark.setVisibility(View.GONE);
            rl_details_remark_space.setVisibility(View.GONE);
            tv_details_send.setText(R.string.alsavo_string_388);
        } else if (mRelation == RELATION.OTHER) {
            tv_details_send.setText(R.string.alsavo_string_388);
        }
    }

    /**
     * Accepts only 11-digit strings whose prefix fits the listed ranges, for example 13x, 15x
     * except 154, 147, and 17x up to 178. Pattern.matches needs a non-null input.
     */
    public boolean isPhoneLegal(String str) throws PatternSyntaxException {
        String telRegex = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";  //判断手机号码是否有效
        return Pattern.matches(telRegex, str);
    }


    private void initUI() {
        // Hides the nickname line at start when viewing one's own profile. showUserInfo later sets
        // its visibility again from the bean.
        tv_details_nickname.setVisibility(DDMemberManager.isCurrentMember(mTargetId)?View.GONE:View.VISIBLE);
        // The send button's rounded background uses the theme colour with a 4dp corner radius.
        tv_details_send.setBackground(DDBackgroundUtil.getBackgroundDrawable(DDThemeColorUtils.getThemeColorCfg(), DDScreenUtils.dpToPx(4.0F)));
        tv_details_send.setOnClickListener(this);
        tv_details_add_black_list.setOnClickListener(this);
        rl_details_remark.setOnClickListener(this);
        tv_details_complaint_btn.setOnClickListener(this);
        ll_header_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the first bean arrives, since several branches read mUserBean.
        if (mUserBean == null) return;
        if (v.getId() == R.id.rl_details_remark) {
            actionRemarkName(mTargetId);
        } else if (v.getId() == R.id.tv_details_send) {
            // Only wechat mode routes the send button by relation. It accepts a pending request,
            // sends a friend request, or otherwise opens a chat. Every other mode always opens a
            // private conversation.
            if(IMRelationShipModeConfig.wechat()) {
                if (mRelation == RELATION.FRIENDS_ADD_ACCEPT) {
                    actionValidateAccept();
                } else if (mRelation == RELATION.NEED_ADD_FRIENDS) {
                    actionSendValidate();
                } else {
                    //发消息
                    actionStartPrivateCVS(mTargetId, userName);
                }
            }else{
                //发消息
                actionStartPrivateCVS(mTargetId, userName);
            }
        } else if (v.getId() == R.id.tv_details_complaint_btn) {
             // Opens the report screen for a USER report, passing the member id and the username
             // as the content.
             DDUriController.openUri(getActivity(), "alsavo://report?type=" + DDAppRest.REPORT_TYPE.USER.getType() + "&id=" + mTargetId + "&content=" + mUserBean.getUsername());
        } else if (v.getId() == R.id.ll_header_layout) {
            DDUriController.openUri(mContext, "alsavo://user/user_info_detail/?user_id=" + mTargetId);
        } else if (v.getId() == R.id.tv_details_add_black_list) {
            // This button passes the bean's id, while the popup's blacklist item passes mTargetId.
            actionAddToBlackList(mUserBean.getId());
        }
    }

    private void actionValidateAccept() {
        // On success the relation switches to FRIENDS locally, so the button changes to its chat
        // label without a reload. Errors are ignored.
        DDUriController.openUri(mContext, "alsavo://imfunc/accept_validate/?target_id=" + mTargetId, new DDUriCallback() {
            @Override
            public void success(Object data) {
                mRelation = RELATION.FRIENDS;
                updateActionState();
            }

            @Override
            public void error(DDException e) {
            }
        });
    }

    private void actionSendValidate() {
        DDUriController.openUri(mContext, "alsavo://imfunc/send_validate/?target_id=" + mTargetId);
    }

    /**
     * The parameters are built into the URI by DDUriBuilder instead of string concatenation.
     * user_name carries the possibly masked userName field.
     */
    private void actionStartPrivateCVS(String targetId, String user_name) {
        Map<String, String> paramsMap = new HashMap<String, String>(2);
        paramsMap.put("target_id", targetId);
        paramsMap.put("user_name", user_name);
        String url = DDUriBuilder.builder("alsavo://imfunc/start_private_cvs", paramsMap);
        DDUriController.openUri(mContext, url);
    }

    /**
     * Shows the complaint banner only while the member is blocked. showUserInfo and both blacklist
     * callbacks keep it in step with is_block.
     */
    public void setComplaintVisible(boolean visible) {
        ll_details_complaint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Tapping the right image toggles the popup. While it is hidden, each tap reconfigures the
     * items from the current bean. The horizontal offset is the icon's screen x minus toDip(110),
     * which places the 126dp-wide menu under the action bar near the icon.
     */
    private void showMenuMore() {
        if (mUserBean == null) return;
        final int[] location = new int[2];
        getRightImage().getLocationOnScreen(location);
        final int rx = location[0] - DDScreenUtils.toDip(110);
        if (popMenu.isShowing()) {
            popMenu.dismiss();
        } else {
            // When blacklisting is enabled and the member is blocked, the follow item is hidden
            // here. In weibo mode the block below makes it visible again, so this hiding only
            // lasts outside weibo mode.
            if (IMRelationShipModeConfig.enableBlackList()) {
                info_menu_blacklist.setVisibility(View.VISIBLE);
                if (!mUserBean.is_block()) {
                    info_menu_blacklist_label.setText(R.string.info_setting_blacklist_add);
                } else {
                    info_menu_blacklist_label.setText(R.string.info_setting_blacklist_cancel);
                    info_menu_follow.setVisibility(View.GONE);
                }
            } else {
                info_menu_blacklist.setVisibility(View.GONE);
            }
            // Weibo mode shows follow or unfollow and never delete. Other modes hide follow and
            // show delete only for friends.
            if (IMRelationShipModeConfig.weibo()) {
                info_menu_follow.setVisibility(View.VISIBLE);
                info_menu_delete.setVisibility(View.GONE);
                if (mUserBean.is_follow()) {
                    info_menu_follow_icon.setBackgroundResource(R.drawable.dd_menu_user_remove);
                    info_menu_follow_label.setText(R.string.info_setting_unfollow);
                } else {
                    info_menu_follow_icon.setBackgroundResource(R.drawable.dd_menu_user_add);
                    info_menu_follow_label.setText(R.string.info_setting_follow);
                }
            } else {
                info_menu_follow.setVisibility(View.GONE);
                if (mUserBean.isFriend()) {
                    info_menu_delete.setVisibility(View.VISIBLE);
                } else {
                    info_menu_delete.setVisibility(View.GONE);
                }
            }
            popMenu.showAsDropDown(getBarRoot(), rx, 0);
        }
    }

    private void initMenuMore() {
        // Binds the popup-menu fields and builds a focusable popup 126dp wide and as tall as its
        // content. It can run more than once, and each run rebinds the injected fields to the new
        // view.
        menuMore = View.inflate(mContext, R.layout.user_info_menu_layout2, null);
        Injection.init(this, menuMore);
        popMenu = new PopupWindow(menuMore, DDScreenUtils.dpToPx(126.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Any touch that reaches the menu root dismisses the popup. Returning false leaves the
        // event unconsumed.
        menuMore.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popMenu != null && popMenu.isShowing()) {
                    popMenu.dismiss();
                }
                return false;
            }
        });
        info_menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
                // Confirms the deletion in a dialog naming the member. Only the positive button
                // triggers actionDeleteFriend, and both buttons close the dialog.
                DDDialogs.newMaterialDialog(getContext())
                        .content(getString(R.string.alsavo_string_391, mUserBean.getShowName()))
                        .contentTxtSize(17)
                         .contentColor(Color.parseColor("#333333"))
                        .negativeText(getString(R.string.alsavo_string_75))
                        .negativeColor(Color.parseColor("#007aff"))
                        .positiveText(getString(R.string.alsavo_string_76))
                        .positiveColor(Color.parseColor("#007aff"))
                        .onNegative(new IDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull Dialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .onPositive(new IDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull Dialog dialog, int which) {
                                actionDeleteFriend(mTargetId);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        info_menu_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserBean != null) {
                    actionRemarkName(mTargetId);
                }

                popMenu.dismiss();
            }
        });
        info_menu_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserBean != null) {
                    // The current is_follow flag picks the request direction. The callbacks then
                    // flip the flag so the next tap does the opposite.
                    if (mUserBean.is_follow()) {
                        followRemove(mTargetId);
                    } else {
                        followAdd(mTargetId);
                    }
                }
                popMenu.dismiss();
            }
        });
        info_menu_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserBean != null) {
                    // The blocked flag picks between cancelling and adding. Each callback updates
                    // the flag on success.
                    if (mUserBean.is_block()) {
                        actionCancelBlacklist(mTargetId);
                    } else {
                        actionAddToBlackList(mTargetId);
                    }
                }
                popMenu.dismiss();
            }
        });
        info_menu_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserBean != null) {
                    DDUriController.openUri(getActivity(), "alsavo://report?type=" + DDAppRest.REPORT_TYPE.USER.getType() + "&id=" + mTargetId + "&content=" + mUserBean.getUsername());
                }
                popMenu.dismiss();
            }
        });
    }

    private void actionRemarkName(String targetId) {
       DDUriController.openUri(mContext, "alsavo://imfunc/remark/?target_id=" + targetId);
    }

    private void actionDeleteFriend(String targetId) {
        // On success a toast is shown and the hosting activity is closed, since the profile no
        // longer applies. Errors are ignored.
        DDUriController.openUri(mContext, "alsavo://imfunc/delete_friend/?target_id=" + targetId, new DDUriCallback() {
            @Override
            public void success(Object data) {
                DDToast.showToast(getString(R.string.alsavo_string_99));
                getActivity().finish();
            }

            @Override
            public void error(DDException e) {

            }
        });
    }

    private void actionAddToBlackList(String targetId) {
        // A progress dialog stays up until either callback dismisses it. On success the bean and
        // the member cache are marked blocked. The banner is shown, and updateActionState runs so
        // the add-to-blacklist button hides for a pending request. Failures pass the exception's
        // cause to handlerError.
        final Dialog dialog = DDAlert.showAlertProgress(getActivity(), getString(R.string.alsavo_string_64), false);
        DDUriController.openUri(mContext, "alsavo://imfunc/add_to_blacklist/?target_id=" + targetId, new DDUriCallback() {
            @Override
            public void success(Object data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mUserBean != null) {
                    mUserBean.setIs_block(true);
                    DDMemberManager.updateUserCache(mUserBean);
                }
                DDToast.showToast(getActivity(), getString(R.string.alsavo_string_65));
                setComplaintVisible(true);
                updateActionState();
            }

            @Override
            public void error(DDException e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                handlerError(e.getCause());
            }
        });
    }

    private void actionCancelBlacklist(String targetId) {
        // Mirrors actionAddToBlackList with its own progress and toast strings. On success it
        // clears is_block in the bean and the cache, hides the complaint banner and refreshes the
        // action state.
        final Dialog dialog = DDAlert.showAlertProgress(getActivity(), getString(R.string.alsavo_string_66), false);
        DDUriController.openUri(mContext, "alsavo://imfunc/add_to_blacklist/?target_id=" + targetId, new DDUriCallback() {
            @Override
            public void success(Object data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                DDToast.showToast(getActivity(), getString(R.string.alsavo_string_67));
                setComplaintVisible(false);
                if (mUserBean != null) {
                    mUserBean.setIs_block(false);
                    DDMemberManager.updateUserCache(mUserBean);
                }
                updateActionState();
            }

            @Override
            public void error(DDException e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                handlerError(e.getCause());
            }
        });
    }

    private void followRemove(final String userId) {
        final Dialog dialog = DDAlert.showAlertProgress(getActivity(), getString(R.string.alsavo_string_59), false);
        // responseFilter runs before the lifecycle binding and the scheduler. On success the bean
        // and the cache are marked unfollowed and the menu item is relabelled. Errors close the
        // progress dialog and go to handlerError.
        IMApiHolder.get().friendshipsDestroy(userId).compose(DDRxUtils.responseFilter())
                .compose(RxUtil.bindUntilDestroy(this))
                .compose(RxUtil.<String> scheduler())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(@NonNull String str) throws Exception {
                                   if (dialog != null) {
                                       dialog.dismiss();
                                   }
                                   if (mUserBean != null) {
                                       mUserBean.setIs_follow(false);
                                       DDMemberManager.updateUserCache(mUserBean);
                                   }
                                   updateFollowButtonView();
                                   DDToast.showToast(getActivity(), getString(R.string.alsavo_string_61));
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                handlerError(throwable);
                            }
                        }
                );
    }

    private void followAdd(final String userId) {
        final Dialog dialog = DDAlert.showAlertProgress(getActivity(), getString(R.string.alsavo_string_59), false);
        // Same flow as followRemove, but it sends a friend-id body to focusFriend and marks the
        // member as followed.
        IMApiHolder.get().focusFriend(new IMApiService.BodyFriendId(userId))
                .compose(DDRxUtils.responseFilter())
                .compose(RxUtil.bindUntilDestroy(this))
                .compose(RxUtil.<String> scheduler())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(@NonNull String str) throws Exception {
                                   if (dialog != null) {
                                       dialog.dismiss();
                                   }
                                   if (mUserBean != null) {
                                       mUserBean.setIs_follow(true);
                                       DDMemberManager.updateUserCache(mUserBean);
                                   }
                                   updateFollowButtonView();
                                   DDToast.showToast(getActivity(), getString(R.string.alsavo_string_60));
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                handlerError(throwable);
                            }
                        }
                );
    }

    /**
     * Updates only the popup's follow icon and label. It reads mUserBean without a null check, so
     * it relies on callers having a bean.
     */
    private void updateFollowButtonView() {
        if (mUserBean.is_follow()) {
            info_menu_follow_icon.setBackgroundResource(R.drawable.dd_menu_user_remove);
            info_menu_follow_label.setText(R.string.info_setting_unfollow);
        } else {
            info_menu_follow_icon.setBackgroundResource(R.drawable.dd_menu_user_add);
            info_menu_follow_label.setText(R.string.info_setting_follow);
        }
    }

    /**
     * Only ErrorResponseException produces a toast with its message. Any other throwable, or null,
     * is dropped silently.
     */
    private void handlerError(Throwable throwable) {
        if (throwable instanceof ErrorResponseException) {
            ErrorResponseException errorResponse = (ErrorResponseException) throwable;
                DDToast.showToast(errorResponse.errorMsg);
        }
    }

    /**
     * ONESELF is set only for the current member. FRIENDS, FRIENDS_ADD_ACCEPT and NEED_ADD_FRIENDS
     * come only from wechat mode, and OTHER covers weibo mode and the default.
     */
    private enum RELATION {
        ONESELF,
        FRIENDS,
        FRIENDS_ADD_ACCEPT,
        NEED_ADD_FRIENDS,
        OTHER
    }
}
