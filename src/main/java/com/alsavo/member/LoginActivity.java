/*
 * Runs the account login screen: a username/password form plus buttons for third-party login, each
 * shown only when its platform is configured. onCreate registers on EventBus, keeps an optional
 * "uri" extra, binds the views and sets up the form and platform buttons. Password login runs in
 * login(). A platform button opens a share-module URI, and the platform account data for the
 * server login arrives in onLoginReadyEvent. Both paths save the member, hand it to
 * DDModuleController, broadcast ACTION_USER_INFO, send the login-success event and close the
 * screen. The three subscriber methods receive events only between the register in onCreate and
 * the unregister in onDestroy.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.event.DismissDialogEvent;
import com.alsavo.base.event.LoginReadyEvent;
import com.alsavo.base.event.LoginToastEvent;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDInfoBean;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDSharekey;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.config.DDRegisterModeConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.utils.v3.DDEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 登录
 */
@Deprecated
public class LoginActivity extends BaseActivity {

    /**
     * Adds this screen's title on top of the base activity's action bar setup.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.alsavo_string_433));
    }

    /**
     * 其他登录平台按钮布局
     */
    @InjectByName
    private LinearLayout user_login_other_layout;
    /**
     * loading
     */
    @InjectByName
    private DDCoverLayer coverlayer_layout;

    /**
     * 登录
     */
    @InjectByName
    private Button login_commit;
    /**
     * 注册
     */
    @InjectByName
    private TextView login_register_txt;
    /**
     * 忘记密码
     */
    @InjectByName
    private TextView forget_password;
    /**
     * 账号
     */
    @InjectByName
    private EditText login_username;
    /**
     * 密码
     */
    @InjectByName
    private EditText login_password;

    /**
     * 微信
     */
    @InjectByName
    private TextView login_other_wechat;
    /**
     * qq
     */
    @InjectByName
    private TextView login_other_qq;
    /**
     * sina
     */
    @InjectByName
    private TextView login_other_sina;

    /**
     * line
     */
    @InjectByName
    private View line;

    /**
     * 登录loading
     */
    private Dialog loading;

    /**
     * Optional target from the launching intent's extras. After a successful password login it is
     * opened with member_id appended. The platform login path in onLoginReadyEvent does not use
     * it.
     */
    private Uri uri;

    /**
     * Keyed by the DDMemberBean.PLATFORM string and rebuilt on each loadLoginPlats call. Only its
     * emptiness is read afterwards, to hide the other-login layout and the divider.
     */
    private HashMap<String, DDLoginPlatBean> platItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Without it, the @Subscribe methods below never
        // receive LoginReadyEvent, LoginToastEvent or DismissDialogEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.member_user_login_plats);

        // If there are no extras, uri stays null and no redirect happens after login.
        if (getIntent() != null && getIntent().getExtras() != null) {
            uri = getIntent().getExtras().getParcelable("uri");
        }

        // initView and loadLoginPlats read the @InjectByName fields right after this, so this call
        // must come after setContentView and before them.
        Injection.init(this);

        initView();

        loadLoginPlats();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * init view
     */
    private void initView() {

        //  注册
        if (DDRegisterModeConfig.enableMobile() || DDRegisterModeConfig.enableEmail()) {
            // The register link is offered only when mobile or email registration is enabled.
            // Otherwise the text view is hidden.
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.hint_regist_label) + "    " + getString(R.string.alsavo_string_434));
            // The colour and click spans cover exactly the last four characters of the combined
            // text. They line up with alsavo_string_434 only while that string is four
            // characters long. The four spaces before it keep the two labels apart.
            spannableString.setSpan(new ForegroundColorSpan(DDScreenUtils.parseColor("#91dff9")), spannableString.length() - 4,
                    spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Uses the same range as the colour span. For example, a 20-character combined text
            // gives start 16 (inclusive) and end 20 (exclusive).
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the default link underline, so the clickable part stands out only by
                    // its colour.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Leads to register(), which starts registration and closes this screen.
                    register(widget);
                }
            }, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            login_register_txt.setVisibility(View.VISIBLE);
            login_register_txt.setText(spannableString);
            // A transparent highlight stops a tap from painting a background over the span.
            login_register_txt.setHighlightColor(Color.TRANSPARENT);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. Without
            // this line, onClick never fires.
            login_register_txt.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            login_register_txt.setVisibility(View.GONE);
        }

        // mutate() gives this button its own drawable state, so setColor with themeColor does not
        // recolour other users of the same resource. The cast requires the resource to be a
        // GradientDrawable and throws ClassCastException otherwise.
        GradientDrawable drawable = (GradientDrawable) login_commit.getResources().getDrawable(R.drawable.user_login_commit_bg).mutate();
        drawable.setColor(themeColor);
        login_commit.setBackground(drawable);
        // The commit and forget-password buttons share clickListener, which dispatches by view id.
        // The platform buttons are wired at the end of loadLoginPlats.
        login_commit.setOnClickListener(clickListener);
        forget_password.setOnClickListener(clickListener);
    }

    /**
     * 初始化登录平台
     */
    private void loadLoginPlats() {
        // The cover is hidden again later in this same method, because the platform checks in
        // between run synchronously.
        coverlayer_layout.showLoading();
        platItems = new HashMap<>();
        DDSharekey shareKeyBean = DDConfig.getShareKey();

        // A platform is added, and its button shown, only when both of its credentials in the
        // share key config are non-empty.
        if (!DDStringUtils.isEmpty(shareKeyBean.sinaWeiboAppKey) && !DDStringUtils.isEmpty(shareKeyBean.sinaWeiboAppSecret)) {
            platItems.put(DDMemberBean.PLATFORM.WEIBO.getPlatform(), new DDLoginPlatBean("1", getString(R.string.alsavo_string_435), DDMemberBean.PLATFORM.WEIBO.getPlatform()));
            login_other_sina.setVisibility(View.VISIBLE);
        }

        if (!DDStringUtils.isEmpty(shareKeyBean.qAppId) && !DDStringUtils.isEmpty(shareKeyBean.qAppKey)) {
            platItems.put(DDMemberBean.PLATFORM.QQ.getPlatform(), new DDLoginPlatBean("2", "QQ", DDMemberBean.PLATFORM.QQ.getPlatform()));
            login_other_qq.setVisibility(View.VISIBLE);
        }

        // This platform needs more than the others: its app must be installed on the device, and
        // its id, secret and the wxLogin flag must all be set.
        if (DDPlantUtils.isWeiXinInstalled(DDApplication.getApp())) {
            if (!DDStringUtils.isEmpty(shareKeyBean.wxAppId) &&
                    (!DDStringUtils.isEmpty(shareKeyBean.wxAppSecret) &&
                            DDConfig.getShareKey() != null &&
                            DDConfig.getShareKey().wxLogin)) {
                platItems.put(DDMemberBean.PLATFORM.WECHAT.getPlatform(), new DDLoginPlatBean("3", getString(R.string.alsavo_string_436), DDMemberBean.PLATFORM.WECHAT.getPlatform()));
                login_other_wechat.setVisibility(View.VISIBLE);
            }
        }
        coverlayer_layout.hideAll();
        // When no platform qualified, the whole other-login area is hidden.
        if (platItems.size() == 0 || platItems == null) {
            user_login_other_layout.setVisibility(View.GONE);
        }

        // The divider follows the same rule: it is visible only if at least one platform was
        // added.
        line.setVisibility(platItems.isEmpty() ? View.GONE : View.VISIBLE);

        // 初始化 分享登录SDK
        DDReflect.on("com.alsavo.sharebase.sharesdk.DDSdkUtils")
                .call("initThirdLogin");

        // The listeners are set on all three buttons whether or not their platform was added.
        login_other_qq.setOnClickListener(clickListener);
        login_other_wechat.setOnClickListener(clickListener);
        login_other_sina.setOnClickListener(clickListener);
    }

    /**
     * 点击
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Each platform button opens its thirdlogin URI in the share module. The server login for
        // that platform happens later, in onLoginReadyEvent. Forget-password opens the recovery
        // menu, and commit runs login(). Any other id does nothing.
        @Override
        public void onClick(View v) {

            //跳转到SDK登陆
            int id = v.getId();
            if (id == R.id.login_other_qq) {
                DDUriController.openUri(mActivity, "alsavo://share/thirdlogin/qq", "page_activity");
            } else if (id == R.id.login_other_wechat) {
                DDUriController.openUri(mActivity, "alsavo://share/thirdlogin/wx", "page_activity");
            } else if (id == R.id.login_other_sina) {
                DDUriController.openUri(mActivity, "alsavo://share/thirdlogin/sina", "page_activity");
            } else if (id == R.id.forget_password) {
                showPswFindAlert();
            } else if (id == R.id.login_commit) {
                login();
            }

        }
    };

    /**
     * The menu depends on the cached app info's openMobileRegister. If it is "0" or no info is
     * cached, only the mail option is offered. Any other integer offers phone and then mail. A
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    private void showPswFindAlert() {
        List<DDAlertMenuItem> mMenuItems = new ArrayList<>();

        DDInfoBean appbean = DDSettingSharePreference.getSp().getObject("getappinfo", DDInfoBean.class);
        if (Integer.parseInt(appbean == null ? "0" : appbean.openMobileRegister) == 0) {
            mMenuItems.add(new DDAlertMenuItem(getResources().getString(R.string.menu_find_by_mail)));
        } else {
            mMenuItems.add(new DDAlertMenuItem(getResources().getString(R.string.menu_find_by_phone)));
            mMenuItems.add(new DDAlertMenuItem(getResources().getString(R.string.menu_find_by_mail)));
        }

        DDAlert.showListMenu(mContext,mMenuItems,new DDAlert.OnAlertMenuSelect() {
            @Override
            public void onClickMenu(Dialog dialog, int position, String menuStr) {
                dialog.dismiss();
                // The choice is matched by label text, not position, because the mail item sits at
                // position 0 in one menu and 1 in the other.
                if(menuStr.equals(getResources().getString(R.string.menu_find_by_mail))){
                    resetByMail();
                }else if(menuStr.equals(getResources().getString(R.string.menu_find_by_phone))){
                    resetByPhone();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancelling only closes the menu; no reset screen opens.
                dialog.dismiss();
            }
        });
    }

    /**
     * Both reset methods open UserCheckInput and differ only in the "type" extra.
     */
    private void resetByPhone() {
        Intent intent4user_check_input = new Intent(mContext, UserCheckInput.class);
        intent4user_check_input.putExtra("type", UserCheckInput.TYPE_RESET_BY_PHONE);
        startActivity(intent4user_check_input);
    }

    private void resetByMail() {
        Intent intent4user_check_input = new Intent(mContext, UserCheckInput.class);
        intent4user_check_input.putExtra("type", UserCheckInput.TYPE_RESET_BY_EMAIL);
        startActivity(intent4user_check_input);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored. For any returning activity, if a member is logged
        // in by then, the user is sent to the user center and this screen closes.
        if (DDMemberManager.isLogin()) {
            DDController.goToUserCenter(mActivity);
            finish();
        }
    }

    /**
     * 不支持授权登录的平台返回 false
     */
    public static boolean canAuthorize(String pat) {
        // Returns false for the ten listed names and true for anything else. For example, "QQ"
        // gives true and "Line" gives false. A null pat also gives true, because each literal's
        // equals(null) is false.
        return !"Wechat".equals(pat)
                && !"WechatMoments".equals(pat)
                && !"WechatFavorite".equals(pat)
                && !"ShortMessage".equals(pat)
                && !"Email".equals(pat)
                && !"GooglePlus".equals(pat)
                && !"Pinterest".equals(pat)
                && !"Yixin".equals(pat)
                && !"YixinMoments".equals(pat)
                && !"Line".equals(pat);
    }

    /**
     * register
     *
     * @param view
     */
    public void register(View view) {
        // Starts registration with request code 1, then finishes this activity at once.
        Intent intent4user_register = new Intent(mContext, UserRegisterActivity.class);
        startActivityForResult(intent4user_register, 1);
        this.finish();
    }

    public void login() {
        String usernameInput = login_username.getText().toString();
        String passwordInput = login_password.getText().toString();
        // The username is checked before the password, and each missing field shows its own toast
        // with no request sent.
        if (!TextUtils.isEmpty(usernameInput)) {
            if (!TextUtils.isEmpty(passwordInput)) {
                // Held in a final local so the anonymous callbacks below can dismiss it.
                final Dialog loading = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_349));
                // The four nulls fill the platform uid, avatar, platform name and unionid slots
                // that onLoginReadyEvent fills from the event.
                DDMemberRest.login(usernameInput, passwordInput, null, null, null, null, new ObjectRCB<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // If the activity is already gone, the callback returns without touching
                        // dialogs, toasts or finish.
                        if (activityIsNULL()) {
                            return;
                        }
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (jsonObject != null) {
                            // A null body and a null parse result show the same failure toast, and
                            // the screen stays open.
                            DDMemberBean member = DDMemberBean.parse(jsonObject);
                            if (member != null) {
                                DDMemberManager.saveMember(member);

                                // Passes the member's id, avatar, username and IM token to
                                // DDModuleController.
                                DDUser ddUser = new DDUser();
                                ddUser.setId(member.getId());
                                ddUser.setAvatar(member.getAvatar());
                                ddUser.setName(member.getUsername());
                                ddUser.setToken(member.getIm_token());
                                DDModuleController.userLogin(ddUser);

                                // Broadcasts ACTION_USER_INFO so receivers can pick up the new
                                // member data.
                                sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                                // 自动登录
                                if (uri != null) {
                                    // member_id is read from DDMemberManager after saveMember and
                                    // added to the stored uri before it is opened.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("member_id", DDMemberManager.getMemberId());
                                    DDUriController.openUri(mContext, DDUriBuilder.builder(uri.toString(), map));
                                }
                                DDEventUtil.sendEventLoginSuccess(LoginActivity.this);
                                // The screen closes only on a successfully parsed member.
                                finish();
                            } else {
                                DDToast.showToast(mContext, getString(R.string.alsavo_string_350));
                            }
                        } else {
                            DDToast.showToast(mContext, getString(R.string.alsavo_string_350));
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (activityIsNULL()) {
                            return;
                        }
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // Shows the server-side message from NetCode. The entered username and
                        // password stay in the fields.
                        DDToast.showToast(mContext, netCode.msg);
                    }
                });
            } else {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_32));
            }
        } else {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_437));
        }
    }

    /**
     * Shows toasts posted by other components while this screen is registered on EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginToastEvent(LoginToastEvent event) {
        DDToast.showToast(mContext, event.getToastInfo());
    }

    /**
     * 让登录的loading消失
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissDialogEvent(DismissDialogEvent event) {
        // Dismisses the dialog held in the loading field, which only onLoginReadyEvent assigns.
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginReadyEvent(LoginReadyEvent event) {
        // A MAIN-thread subscriber is called directly when the post also comes from the main
        // thread. So the previous loading dialog is dismissed here before the field is replaced on
        // the next line.
        EventBus.getDefault().post(new DismissDialogEvent());
        loading = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_349));

        // A platform login passes a null password plus the platform uid, avatar, name and unionid.
        // Its success path matches login() except that it does not redirect to uri.
        DDMemberRest.login(event.getUserName(), null, event.getPlatform_uid(), event.getAvatar(),
                event.getPlatName(), event.getPlatformUnionid(), new ObjectRCB<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Same guard as the password path: nothing touches the UI once the
                        // activity is gone.
                        if (activityIsNULL()) {
                            return;
                        }
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (jsonObject != null) {
                            // A null body or unparseable member shows the failure toast, and the
                            // screen stays open.
                            DDMemberBean member = DDMemberBean.parse(jsonObject);
                            if (member != null) {
                                DDMemberManager.saveMember(member);

                                DDUser ddUser = new DDUser();
                                ddUser.setId(member.getId());
                                ddUser.setAvatar(member.getAvatar());
                                ddUser.setName(member.getUsername());
                                ddUser.setToken(member.getIm_token());
                                DDModuleController.userLogin(ddUser);

                                sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                                DDEventUtil.sendEventLoginSuccess(LoginActivity.this);
                                finish();
                            } else {
                                DDToast.showToast(mContext, getString(R.string.alsavo_string_350));
                            }
                        } else {
                            DDToast.showToast(mContext, getString(R.string.alsavo_string_350));
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (activityIsNULL()) {
                            return;
                        }
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // On a network or server error, the message is shown and the screen stays
                        // open, so another platform or a password login can be tried.
                        DDToast.showToast(mContext, netCode.msg);
                    }
                });
    }
}
