/*
 * Shows another member's profile and the actions a viewer can take on it. onCreate reads the
 * member id, draws any cached copy at once, then asks DDMemberRest for fresh data; that result
 * replaces otherUserBean, redraws the views and refreshes DDMemberManager's cache. otherUserBean
 * is the shared state: the chat and seek-help buttons, the popup menu (follow, remark, blacklist,
 * report) and every REST callback read or update its flags. The popup's item views are usable only
 * after initMenuMore has run, which onMenuClick ensures before showMenuMore, and finish writes the
 * bean back to the cache.
 */
package com.alsavo.member.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDInfoNormalItem;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.bean.DDMemberExtensionBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.member.R;
import com.alsavo.member.UserInfoEditActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * Acts as the click listener for the chat and home-page buttons. The popup menu items get their
 * own anonymous listeners instead.
 */
public class UserOtherInfo extends BaseActivity implements View.OnClickListener {

    //用户信息菜单
    private final static int MENU_MORE = 1001;

    /**
     * Request code that links goToRemarkModify to the matching branch in onActivityResult.
     */
    private static final int INTENT_REMARK_MODIFY = 1000;

    /**
     * Injection.init(this) runs right after setContentView and before any of the annotated fields
     * are used.
     */
    @InjectByName
    private ScrollView user_info_layout;
    @InjectByName
    private ImageView user_info_avatar;
    @InjectByName
    private TextView user_info_signature;
    @InjectByName
    private TextView user_info_mark1;
    @InjectByName
    private TextView user_info_mark2;
    @InjectByName
    private TextView user_info_mark3;
    @InjectByName
    private Button user_btn_im_chat;
    @InjectByName
    private Button user_btn_enter_page;
    @InjectByName
    private TextView user_info_gender;

    @InjectByName
    private LinearLayout user_extend_layout;

    @InjectByName
    private DDCoverLayer coverlayer_layout;

    /**
     * Stays null until a cached copy or a network result arrives. The click handlers and menu code
     * check it before use.
     */
    private DDMemberBean otherUserBean;
    private String otherId;

    /**
     * Set from the "return" extra. When true, the home-page button finishes this screen instead of
     * opening the home page.
     */
    private boolean isPageReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_other_info);
        Injection.init(this);

        // An empty or missing id is handled just below by a toast and finish().
        otherId = getIntent().getStringExtra("memberId");
        isPageReturn = getIntent().getBooleanExtra("return", false);

        // The content stays hidden behind the loading cover until showUserInfo runs. Both buttons
        // get their rules applied as if the user were not blocked.
        user_info_layout.setVisibility(View.GONE);
        user_info_gender.setTextColor(themeColor);
        coverlayer_layout.setProgressBarColor(themeColor);
        coverlayer_layout.showLoading();
        showImChatBtn(false);
        showSeekhelpBtn(false);

        if (TextUtils.isEmpty(otherId)) {//id为空直接结束Activity
            DDToast.showToast(mContext, getString(R.string.alsavo_string_56));
            finish();
        } else {
            /**
             * 获取用户数据
             * 1.先从缓存中获取
             * 2.网络请求更新数据
             */
            DDMemberBean otherUserTemp = DDMemberManager.getUserById(otherId, false);
            // Only id, username, nickname, remark and avatar are copied from the cache. Every
            // other field keeps whatever a new DDMemberBean holds until loadUserInfo replaces the
            // bean.
            if (otherUserTemp != null) {
                otherUserBean = new DDMemberBean();
                otherUserBean.setId(otherUserTemp.getId());
                otherUserBean.setUsername(otherUserTemp.getUsername());
                otherUserBean.setNick_name(otherUserTemp.getNick_name());
                otherUserBean.setRemark(otherUserTemp.getRemark());
                otherUserBean.setAvatar(otherUserTemp.getAvatar());

                showUserInfo(otherUserBean);
            }
            // The network load always runs, even after a cache hit, so the cached view is only a
            // first draft.
            loadUserInfo(otherId);
        }

        //查看他人信息时才显示更多菜单
        DDMemberBean regionInfo = DDMemberManager.getMember();
        // With no logged-in member, or on one's own profile, menuMore stays null and MENU_MORE is
        // never added. onMenuClick therefore never reaches showMenuMore in those cases.
        if (regionInfo != null && !regionInfo.getId().equals(otherId)) {
            menuMore = getActionView(R.drawable.navbar_setting_selector);
            actionBar.addMenu(MENU_MORE, menuMore);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.alsavo_string_57));
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        switch (menuId) {
            case MENU_MORE:
                // The menu does nothing until some user data exists. The popup is built lazily on
                // the first click and reused afterwards.
                if (otherUserBean != null) {
                    if (popMenu == null) {
                        initMenuMore();
                    }
                    showMenuMore();
                }
                break;
        }
    }


    private View menuMore;
    private PopupWindow popMenu;
    @InjectByName
    private LinearLayout info_menu_mark, info_menu_follow;
    @InjectByName
    private LinearLayout info_menu_blacklist, info_menu_report;

    @InjectByName
    private TextView info_menu_follow_icon, info_menu_follow_label, info_menu_blacklist_label;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_btn_im_chat) {
            if (otherUserBean != null) {
                String name = otherUserBean.getShowName();
                // DDUIApplication.finishToActivity is called with this class before the private
                // chat opens. If the bean has no show name, a fixed string resource is passed as
                // the chat title.
                DDUIApplication.finishToActivity(UserOtherInfo.class, false);

                ContactHelper.enterPrivate(mContext, otherId, TextUtils.isEmpty(name) ? getString(R.string.alsavo_string_58) : name);
                finish();
            }
        } else if (id == R.id.user_btn_enter_page) {
            if (isPageReturn) {
                finish();
            } else {
                DDController.goToHomePage(mActivity, otherId);
            }
        }
    }

    /**
     * 关注某人
     *
     * @param otherId
     */
    private void followAdd(String otherId) {
        // The progress dialog is dismissed in both callbacks. Each callback first returns early if
        // activityIsNULL() reports the activity gone, so no view is touched after it closes.
        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_59), false);
        DDMemberRest.friendshipsCreate(otherId, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject t) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                // Only the local flag changes here. showMenuMore reads it the next time it opens
                // to pick the follow or unfollow label.
                otherUserBean.setIs_follow(true);
                DDToast.showToast(mContext, getString(R.string.alsavo_string_60));
            }

            @Override
            public void onError(NetCode NetCode) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                DDToast.showToast(mContext, NetCode.msg);
            }
        });
    }

    /**
     * 移除关注
     *
     * @param otherId
     */
    private void followRemove(String otherId) {
        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_59), false);
        DDMemberRest.friendshipsDestroy(otherId, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject t) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                // Clears the local flag so the next menu shows "follow" again and hides the remark
                // option.
                otherUserBean.setIs_follow(false);
                DDToast.showToast(mContext, getString(R.string.alsavo_string_61));
            }

            @Override
            public void onError(NetCode NetCode) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                DDToast.showToast(mContext, NetCode.msg);
            }
        });
    }

    /**
     * 移动到备注修改
     */
    private void goToRemarkModify() {
        Intent intent = new Intent(mContext, UserInfoEditActivity.class);
        // Passes the current remark as the editor's starting text. The edited value comes back as
        // the "new_data" extra.
        intent.putExtra("old_data", otherUserBean.getRemark());
        intent.putExtra("title", getString(R.string.alsavo_string_62));
        startActivityForResult(intent, INTENT_REMARK_MODIFY);
    }

    /**
     * 设置备注名称
     *
     * @param remark
     */
    private void setRemark(final String remark) {
        // Captured before the request starts. onActivityResult calls setRemark before applyRemark,
        // so this holds the remark as it was before the edit, which onError restores.
        final String oldRemark = otherUserBean.getRemark();
        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_59), false);
        DDMemberRest.setRemark(otherId, remark, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject t) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                otherUserBean.setRemark(remark);
                DDToast.showToast(mContext, getString(R.string.alsavo_string_63));
            }

            @Override
            public void onError(NetCode NetCode) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                // Rolls the views and bean back to the remark captured above, undoing the
                // optimistic update made in onActivityResult.
                applyRemark(oldRemark);
                DDToast.showToast(mContext, NetCode.msg);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param user_id
     */
    private void loadUserInfo(final String user_id) {
        DDMemberRest.getInfo(user_id, new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean DDMemberBean) {
                if (activityIsNULL()) return;

                // A null result is ignored and the screen keeps whatever it shows. On error only a
                // toast appears, so without a cache hit the loading cover stays up.
                if (DDMemberBean != null) {
                    //每次获取用户信息时向DDMemberManager中更新
                    otherUserBean = DDMemberBean;
                    showUserInfo(otherUserBean);
                    DDMemberManager.updateUserCache(otherUserBean);
                }
            }

            @Override
            public void onError(NetCode NetCode) {
                if (activityIsNULL()) return;

                DDToast.showToast(mContext, NetCode.msg);
            }
        });
    }

    /**
     * 添加黑名单
     *
     * @param user_id
     */
    private void addToBlackList(String user_id) {
        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_64), false);
        DDMemberRest.blocksCreate(user_id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                // showBlacklistStatu updates the bean's block flag and hides both the chat and
                // home-page buttons.
                showBlacklistStatu(true);
                DDToast.showToast(mContext, getString(R.string.alsavo_string_65));
            }

            @Override
            public void onError(NetCode NetCode) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                DDToast.showToast(mContext, NetCode.msg);
            }
        });
    }

    /**
     * 移除黑名单
     *
     * @param id
     */
    private void cancelBlacklist(String id) {
        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_66), false);
        DDMemberRest.blocksDestory(id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                // Clearing the block flag lets both buttons reappear, subject to their other
                // rules.
                showBlacklistStatu(false);
                DDToast.showToast(mContext, getString(R.string.alsavo_string_67));
            }

            @Override
            public void onError(NetCode NetCode) {
                if (activityIsNULL()) return;

                if (dialog != null) dialog.dismiss();
                DDToast.showToast(mContext, NetCode.msg);
            }
        });
    }

    //判断是否是手机号码
    public static boolean isPhoneLegal(String str) throws PatternSyntaxException {
        // Matches exactly 11 characters: one of the listed three-character prefixes followed by
        // eight digits. str must not be null, because Pattern.matcher dereferences it.
        String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    private void showUserInfo(DDMemberBean user) {
        if (user != null) {
            // The blacklist state is pushed first so both buttons match the fetched is_block flag
            // before the text fields are filled.
            showBlacklistStatu(user.is_block());

            if (!TextUtils.isEmpty(user.getAvatar())) {
                // Requests an 80 by 80 avatar and loads it with a circle transform. Without an
                // avatar, the default portrait is used.
                String url = user.getAvatar(80, 80);
                DDImageLoader.loadImage(mContext, url, user_info_avatar, DDImageLoader.getCircleTransform(mContext));
            } else {
                user_info_avatar.setImageResource(R.drawable.dd_default_portrait);
            }
            user_info_signature.setText(user.getSignature());

            //优先级 1:显示备注 2:显示昵称 3.显示注册号
            if (!TextUtils.isEmpty(user.getRemark())) {
                user_info_mark1.setText(user.getRemark());
                user_info_mark2.setText(getString(R.string.alsavo_string_68) + "：" + user.getNick_name());
            } else {
                user_info_mark1.setText(user.getShowName());//优先级 1:显示昵称 2.显示注册号
                user_info_mark2.setText("");
            }

            user_info_signature.setText(TextUtils.isEmpty(user.getSignature()) ? getString(R.string.alsavo_string_69) : user.getSignature());//个性宣言

            // With a remark, mark1 shows the remark and mark3 shows the labelled nickname, hidden
            // when the nickname is empty. Without a remark, mark1 shows the nickname and mark3 is
            // hidden.
            if (!TextUtils.isEmpty(user.getRemark())) {//有备注时显示备注与昵称
                user_info_mark1.setText(user.getRemark());
                user_info_mark3.setText(getString(R.string.alsavo_string_68) + "：" + user.getNick_name());

                user_info_mark1.setVisibility(TextUtils.isEmpty(user.getRemark()) ? View.GONE : View.VISIBLE);
                user_info_mark3.setVisibility(TextUtils.isEmpty(user.getNick_name()) ? View.GONE : View.VISIBLE);
            } else {//无备注时显示昵称
                user_info_mark1.setText(user.getNick_name());
                user_info_mark3.setVisibility(TextUtils.isEmpty(user.getNick_name()) ? View.GONE : View.VISIBLE);
                user_info_mark3.setVisibility(View.GONE);
            }

            // For third-party accounts, mark2 shows the account label with the nickname. Otherwise
            // it shows the username, with the middle digits masked when the username looks like a
            // phone number.
            if (user.isThirdPlatform()) {//如果是第三方登录则显示昵称
                user_info_mark2.setText(getString(R.string.alsavo_string_70) + user.getNick_name());
            } else {//非第三方登录时
                String phoneNum = user.getUsername();
                if (isPhoneLegal(phoneNum)) {//电话号码则隐藏中间位数
                    int TEL_LENGHT_TO_SHOW_HEAD = 3;//隐藏号码起始位
                    String replaceLenght = "****";
                    String head = phoneNum.substring(TEL_LENGHT_TO_SHOW_HEAD);
                    // The middle four digits are replaced. For example, "13812345678" gives head
                    // "12345678", so the result is "138" + "****" + substring(7) "5678" =
                    // "138****5678".
                    String hindTel = phoneNum.substring(0, phoneNum.length() - head.length()) + replaceLenght + phoneNum.substring(TEL_LENGHT_TO_SHOW_HEAD + replaceLenght.length());
                    user_info_mark2.setText(getString(R.string.alsavo_string_70) + hindTel);
                } else {//非电话号码直接显示
                    user_info_mark2.setText(getString(R.string.alsavo_string_70) + user.getUsername());
                }
            }
            // Visibility depends on the username even in the third-party branch, where the text
            // holds the nickname.
            user_info_mark2.setVisibility(TextUtils.isEmpty(user.getUsername()) ? View.GONE : View.VISIBLE);

            ArrayList<DDMemberExtensionBean> extension = user.getExtension();
            if (extension != null) {
                for (int i = 0; i < extension.size(); i++) {
                    DDMemberExtensionBean item = extension.get(i);
                    DDInfoNormalItem infoItem = new DDInfoNormalItem(mContext);
                    infoItem.setTitle(item.getName());

                    // An empty gender value adds no row and leaves user_info_gender unchanged. Any
                    // other empty value gets a row whose placeholder wraps the item name in two
                    // string resources.
                    if (TextUtils.isEmpty(item.getValue())) {//如果value空隐藏性别默认值，其余的默认值是对应扩展项名
                        if (item.getField().equals(DDMemberBean.EXTEND_FIELD.GENDER.getKey())) {
                            continue;
                        }
                        infoItem.setValue(getString(R.string.alsavo_string_71) + item.getName() + getString(R.string.alsavo_string_72));
                        user_extend_layout.addView(infoItem);
                    } else {
                        if (item.getField().equals(DDMemberBean.EXTEND_FIELD.ADDRESS.getKey())) {
                            String value = item.getValue();
                            // Whitespace runs are collapsed to single spaces before splitting. For
                            // example, "X  X   Y" becomes ["X","X","Y"] and is shown as "X  Y".
                            // Any other part count keeps the original value unchanged.
                            String formatValue = value.replaceAll("\\s{1,}", " ");
                            String[] address = formatValue.split(" ");
                            if (address.length == 3) {
                                String firstAdd = address[0];
                                String secondAdd = address[1];
                                String lastAdd = address[2];

                                if (firstAdd.equals(secondAdd)) {
                                    value = firstAdd + "  " + lastAdd;
                                }
                            }

                            infoItem.setValue(value);
                            user_extend_layout.addView(infoItem);
                        } else if (item.getField().equals(DDMemberBean.EXTEND_FIELD.GENDER.getKey())) {
                            // A non-empty gender goes into the dedicated gender text view, not
                            // into a row of user_extend_layout.
                            user_info_gender.setText(item.getValue());
                        } else {
                            infoItem.setValue(item.getValue());
                            user_extend_layout.addView(infoItem);
                        }
                    }
                }
            }

        }

        // Runs even when user is null, so the loading cover is removed and the content shown
        // either way.
        coverlayer_layout.hideAll();
        user_info_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新黑名单状态
     *
     * @param isBlack
     */
    private void showBlacklistStatu(boolean isBlack) {
        // Does nothing before any bean exists, so the buttons keep the state onCreate gave them.
        if (otherUserBean == null) return;

        otherUserBean.setIs_block(isBlack);

        showImChatBtn(isBlack);
        showSeekhelpBtn(isBlack);
    }

    /**
     * IM 聊天按钮逻辑
     * 1.未设置IM时不显示按钮
     * 2.本人不显示按钮
     * 3.不是本人且不是黑名单显示按钮
     * 4.不是本人且是黑名单不显示按钮
     *
     * @param isBlack
     */
    private void showImChatBtn(boolean isBlack) {
        if (TextUtils.isEmpty(DDConfig.getRcAppKey())) {
            user_btn_im_chat.setVisibility(View.GONE);
            return;
        }

        // The button is hidden when no member is logged in, on one's own profile and for blocked
        // users.
        DDMemberBean member = DDMemberManager.getMember();
        if (member == null || TextUtils.equals(member.getId(), otherId)) {
            user_btn_im_chat.setVisibility(View.GONE);
        } else if (!isBlack) {
            // The listener is attached each time the button is shown. The background uses the
            // activity's themeColor.
            user_btn_im_chat.setBackgroundColor(themeColor);
            user_btn_im_chat.setVisibility(View.VISIBLE);
            user_btn_im_chat.setOnClickListener(this);
        } else {
            user_btn_im_chat.setVisibility(View.GONE);
        }
    }

    /**
     * 主页按钮逻辑，同上，未开启求助功能时不显示按钮
     *
     * @param isBlack
     */
    private void showSeekhelpBtn(boolean isBlack) {
        // Hidden whenever seek-help is disabled in config. Otherwise the rules match the chat
        // button, except that a guest sees it too.
        if (!DDConfig.isHasSeekhelp()) {
            user_btn_enter_page.setVisibility(View.GONE);
            return;
        }

        // A guest has no member id to match, so the button shows for a guest unless the user is
        // blocked.
        if (TextUtils.equals(DDMemberManager.getMemberId(), otherId)) {
            user_btn_enter_page.setVisibility(View.GONE);
        } else if (!isBlack) {
            user_btn_enter_page.setVisibility(View.VISIBLE);
            user_btn_enter_page.setOnClickListener(this);
        } else {
            user_btn_enter_page.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化菜单栏
     */
    private void initMenuMore() {
        View menu = DDUIApplication.getView(mContext, R.layout.user_info_menu_layout);
        // Binds the info_menu_* fields from the popup layout. No menu listener below can be set
        // before this call.
        Injection.init(this, menu);

        // The popup is 113 dp wide, wraps its content vertically and is created focusable.
        popMenu = new PopupWindow(menu, DDScreenUtils.dpToPx(113f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the menu closes the popup. Returning false lets the touch still
                // reach the item click listeners.
                if (popMenu != null && popMenu.isShowing()) {
                    popMenu.dismiss();
                }
                return false;
            }
        });

        // Each item acts only when a bean exists, then always dismisses the popup.
        info_menu_mark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (otherUserBean != null) {
                    goToRemarkModify();
                }
                popMenu.dismiss();
            }
        });
        info_menu_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherUserBean != null) {
                    if (otherUserBean.is_follow()) {
                        followRemove(otherId);
                    } else {
                        followAdd(otherId);
                    }
                }
                popMenu.dismiss();
            }
        });
        info_menu_blacklist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (otherUserBean != null) {
                    if (otherUserBean.is_block()) {
                        cancelBlacklist(otherId);
                    } else {
                        addToBlackList(otherId);
                    }
                }
                popMenu.dismiss();
            }
        });

        info_menu_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (otherUserBean != null) {
                    // Builds a report URI from the user report type, the bean id and the username
                    // as content, and hands it to DDUriController.
                    DDUriController.openUri(mContext, "alsavo://report?type=" + DDAppRest.REPORT_TYPE.USER.getType() + "&id=" + otherUserBean.getId() + "&content=" + otherUserBean.getUsername());
                }
                popMenu.dismiss();
            }
        });
    }

    /**
     * 显示右上角菜单
     */
    private void showMenuMore() {
        if (otherUserBean == null) {
            return;
        }

        int[] position = new int[2];
        menuMore.getLocationOnScreen(position);
        // The popup is shifted left of the menu icon's screen x by DDScreenUtils.toDip(90). Its
        // vertical position comes from anchoring it below actionBar.
        int popX = position[0] - DDScreenUtils.toDip(90);
        // A second tap on the menu icon closes an open popup instead of reopening it.
        if (popMenu.isShowing()) {
            popMenu.dismiss();
        } else {
            if (otherUserBean != null) {
                //修改黑名单状态
                if (otherUserBean.is_block()) {
                    info_menu_blacklist_label.setText(getString(R.string.info_setting_blacklist_cancel));
                    info_menu_follow.setVisibility(View.GONE);
                    info_menu_mark.setVisibility(View.GONE);
                } else {
                    info_menu_blacklist_label.setText(getString(R.string.info_setting_blacklist_add));
                    info_menu_follow.setVisibility(View.VISIBLE);

                    //在关注状态下显示备注选项
                    if (otherUserBean.is_follow()) {
                        info_menu_follow_icon.setBackgroundResource(R.drawable.dd_menu_user_remove);
                        info_menu_follow_label.setText(getString(R.string.info_setting_unfollow));
                        info_menu_mark.setVisibility(View.VISIBLE);
                    } else {
                        info_menu_follow_icon.setBackgroundResource(R.drawable.dd_menu_user_add);
                        info_menu_follow_label.setText(getString(R.string.info_setting_follow));
                        info_menu_mark.setVisibility(View.GONE);
                    }
                }
            }
            popMenu.showAsDropDown(actionBar, popX, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_REMARK_MODIFY:
                    String remark = data.getStringExtra("new_data");
                    // An unchanged remark, including null against null, sends no request. Only
                    // RESULT_OK results reach this point, and data is read without a null check.
                    if (TextUtils.equals(remark, otherUserBean.getRemark())) {
                        return;
                    }

                    // The views and the bean are updated right away, before the request finishes.
                    // A failed request restores the previous remark.
                    setRemark(remark);
                    applyRemark(remark);
                    break;
            }
        }
    }

    /**
     * Updates the bean and the name views without any request. It is used both for the optimistic
     * update and for the rollback in setRemark's onError. An empty remark is stored as "" and
     * falls back to showing the nickname.
     */
    private void applyRemark(String remark) {
        if (TextUtils.isEmpty(remark)) {
            otherUserBean.setRemark("");
            user_info_mark1.setText(otherUserBean.getNick_name());
            user_info_mark1.setVisibility(TextUtils.isEmpty(otherUserBean.getNick_name()) ? View.GONE : View.VISIBLE);
            user_info_mark3.setVisibility(View.GONE);
        } else {
            otherUserBean.setRemark(remark);
            user_info_mark1.setText(remark);
            user_info_mark3.setText(getString(R.string.alsavo_string_68) + otherUserBean.getNick_name());

            user_info_mark1.setVisibility(View.VISIBLE);
            user_info_mark3.setVisibility(TextUtils.isEmpty(otherUserBean.getNick_name()) ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Writes the bean, with any follow, block or remark changes made on this screen, back into
        // DDMemberManager's cache.
        DDMemberManager.updateUserCache(otherUserBean);
    }
}
