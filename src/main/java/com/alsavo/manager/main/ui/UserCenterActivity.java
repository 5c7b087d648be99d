/*
 * Shows the signed-in user's profile and settings screen: name, avatar, app version, cache size
 * and a preview-push switch, plus entries for sharing, help, app switching, official messages,
 * updates, feedback and logout. onCreate takes the user from the stored preference or, when none
 * is stored, fetches it with the saved token, and only then calls initData. initData fills the
 * labels, measures the cache directory in the background and draws the avatar. The cache size
 * lives in tempSize, which initData, the clear-cache click and clearCache's callback all read or
 * write. Logout runs after a confirm dialog and ends on the login screen with this activity
 * finished.
 */
package com.alsavo.manager.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.Transformation;
import com.alsavo.app.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.executors.DDAsyncTask;
import com.alsavo.base.executors.TaskAdapter;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.context.DataApiHolder;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.main.bean.UserInfo;
import com.alsavo.manager.main.util.CheckAppsUtil;
import com.alsavo.manager.main.util.ClearUtils;
import com.alsavo.manager.main.util.Constants;
import com.alsavo.manager.main.util.VersionUpdateUtil;
import com.alsavo.network.RxUtil;
import com.zenbefen.android.main.UserSharedPreference;

import io.reactivex.functions.Consumer;

import java.io.File;

public class UserCenterActivity extends BaseActionBarActivity {

    @BindView(R.id.btn_logout)
    Button mBtnLogout;

    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;

    @BindView(R.id.tv_version_code)
    TextView mTvVersionCode;

    @BindView(R.id.rl_clear_cache)
    RelativeLayout mRlClearCache;
    @BindView(R.id.rl_feedback)
    RelativeLayout mRlFeedback;
    @BindView(R.id.rl_official_msg)
    RelativeLayout mRlOfficialMsg;

    @BindView(R.id.rl_switch_app)
    RelativeLayout mRlSwitchApp;
    @BindView(R.id.rl_update)
    RelativeLayout mRlUpdate;
    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;

    @BindView(R.id.cb_preview_push)
    CheckBox mCbPreviewPush;

    @BindView(R.id.tv_help)
    TextView mTvHelp;
    @BindView(R.id.tv_qr_code)
    TextView mTvQrCode;

    /**
     * User shown on screen; initData and showAvatar dereference it, so they run only after it is
     * set from the preference or from the network reply.
     */
    private UserInfo mUserInfo;
    private Dialog mDialog;
    /**
     * Cache size in bytes from the last background count, or 0 after a clear; null until the first
     * count finishes, and the clear-cache click treats null as not empty.
     */
    private Long tempSize;
    /**
     * Cache directory that initData's background task measures.
     */
    private File file;
    @BindView(R.id.root)
    CoordinatorLayout mRoot;

    public static void move(Context context) {
        context.startActivity(new Intent(context, UserCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_usercenter);
        ButterKnife.bind(this);
        // The stored user comes first; the request below runs only when nothing is stored, so a
        // stored user is shown without any network call.
        mUserInfo = UserSharedPreference.getSp().getUserData();
        if (mUserInfo != null) {
            initData();
        } else {
            String token = BaseDataSharedPreference.getSp().getToken();
            // The reply passes through RxUtil's scheduler and DDRxUtils' res2Model transformers
            // into a UserInfo; on success it becomes mUserInfo and the screen is filled, while on
            // error only the message is shown and the labels stay unset.
            DataApiHolder.get().getUserInfo(Presenter.getRequestUrl("helper/user?"), token)
                    .compose(RxUtil.<UserInfo>scheduler())
                    .compose(DDRxUtils.<UserInfo>res2Model(UserInfo.class))
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            mUserInfo = userInfo;
                            initData();
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            SnackbarMsg.showMsg(mRoot, e.getMessage());
                        }
                    });
        }

        //设置预览页推送
        mCbPreviewPush.setChecked(BaseDataSharedPreference.getSp().getIsPreviewPush());
        // The listener is attached after setChecked, so restoring the stored value does not write
        // it back; later taps store the new state at once.
        mCbPreviewPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseDataSharedPreference.getSp().setPreviewPush(isChecked);
            }
        });

    }

    @Override
    protected void initActionBar() {
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setTitle("个人中心");
        actionBar.setBackgroundColor(Color.BLACK);
        actionBar.setLeftView(getActionView(R.drawable.sl_close));
        // 3000 must match the edit case in onMenuClick.
        actionBar.addMenu(3000, getActionView(R.drawable.navbar_icon_edit));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from editing the user info: its saved avatar shows here.
        UserInfo saved = UserSharedPreference.getSp().getUserData();
        // Without a stored user, the current mUserInfo and its avatar are left as they are.
        if (saved != null) {
            mUserInfo = saved;
            showAvatar();
        }
    }


    /**
     * Fills the name and both version labels, then starts the cache count and draws the avatar
     * without waiting for that count.
     */
    private void initData() {
        mTvUserName.setText(mUserInfo.getUser_name());
        //设置版本号
        mTvVersionCode.setText("V" + Constants.APP_VERSION_NAME);
        mTvAppVersion.setText("V" + Constants.APP_VERSION_NAME);
        // doInBackground returns the byte size of the cache directory, and onPostExecute decides
        // what to do. At or above 200 * 1024 * 1024 = 209,715,200 bytes the cache is cleared
        // automatically when storage is present. Below that the formatted size is only shown. For
        // example, 150 MB just appears as text, while 250 MB with storage leads to clearCache.
        DDAsyncTask.with(this).submit(new TaskAdapter<Long>() {
            @Override
            public Long doInBackground(Object[] params) {// 后台任务
                file = DDApplication.getApp().getCacheDir();
                return DDFileUtils.getLongSize(file);
            }

            @Override
            public void onPostExecute(Long size) {// 后台任务结束
                tempSize = size;//缓存大小文件
                if (tempSize >= 200 * 1024 * 1024) {//缓存大于200mb 清除缓存
                    if (!DDUtil.hasStorage()) {//判断是否有SD卡
                        SnackbarMsg.showMsg(mRoot, "缓存已超过200MB,无SD卡无法清除");
                        mTvCacheSize.setText(DDFileUtils.getFormatSize(tempSize));
                    } else {
                        // The nested task overrides only onPostExecute, and clearCache runs from
                        // there once that task completes; on this path the size label stays unset
                        // until finishClean writes "0Byte".
                        DDAsyncTask.with(mContext).submit(new TaskAdapter<Long>() {
                            @Override
                            public void onPostExecute(Long size) {
                                super.onPostExecute(size);
                                clearCache();
                            }
                        });
                    }
                } else {
                    mTvCacheSize.setText(DDFileUtils.getFormatSize(tempSize));// 更新文字提示
                }
            }
        });

        showAvatar();
    }

    /**
     * Draws the avatar through the image loader's circle transform, or the placeholder drawable
     * when the user has no avatar object or its URL is empty; mUserInfo must be non-null.
     */
    private void showAvatar() {
        Transformation<Bitmap> transform = DDImageLoader.getCircleTransform(mContext);
        // 用户头像
        if (mUserInfo.getAvatar() != null && !TextUtils.isEmpty(mUserInfo.getAvatar().getImageUrl())) {
            DDImageLoader.loadImage(mContext, mUserInfo.getAvatar().getImageUrl(), mIvAvatar, transform);
        } else {
            mIvAvatar.setImageResource(R.drawable.preview_photo);
        }
    }


    @Override
    public void onMenuClick(int mid, View v) {
        // Id 3000 opens the edit screen, and onRestart reloads the avatar on return; every other
        // id goes to the base class.
        if (3000 == mid) {
            startActivity(new Intent(this, EditUserInfoActivity.class));
        } else {
            super.onMenuClick(mid, v);
        }

    }


    /**
     * Called from the logout dialog's OK button; it only forwards to logEnd.
     */
    protected void logoff() {
        logEnd();
    }

    /**
     * 注销资源清理
     */
    private void logEnd() {
        // Clears the stored login first, then removes any third-party platform account, then opens
        // the login screen.
        UserSharedPreference.getSp().logoff();
        // 清除第三方登录资源
        String platName = DDMemberManager.getLoginPlat();
        if (!TextUtils.isEmpty(platName)) {
            // ShareSDK is reached by reflection through its class name. getPlatform is called once
            // to check for a non-null platform and again to call removeAccount on it. An empty
            // platform name skips this step entirely.
            if (DDReflect.on("cn.sharesdk.framework.ShareSDK")
                    .call("getPlatform", platName).get() != null) {
                DDReflect.on("cn.sharesdk.framework.ShareSDK")
                        .call("getPlatform", platName)
                        .call("removeAccount");
            }
        }
        // The login screen is told it was opened by quitting, and finish() drops this screen from
        // the back stack.
        Intent login = new Intent(mActivity, LoginActivity.class);
        login.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.LOGIN_TYPE_QUIT);
        startActivity(login);
        finish();
    }

    @OnClick({R.id.tv_qr_code, R.id.tv_help, R.id.rl_switch_app, R.id.rl_official_msg, R.id
            .rl_clear_cache, R.id.rl_update, R.id.rl_feedback, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_qr_code:
                //判断是否是创建的app
                if (CheckAppsUtil.checkIsCreateApps(mContext)) {
                    AppClientsList.move(this, "share");
                }
                break;

            case R.id.tv_help:
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("url", Presenter.USAGE_BOOK_URL);// 帮助页面
                startActivity(intent);
                break;
            case R.id.rl_switch_app:
                if (CheckAppsUtil.checkIsCreateApps(mContext)) {
                    AppClientsList.move(this, "switch");
                }
                break;
            case R.id.rl_official_msg:
                OfficialMsgListActivity.move(this);
                break;
            case R.id.rl_clear_cache:
                // Without storage the click only shows a message. A known size of 0 only reports
                // an empty cache. A null size, because the count has not finished, or any non-zero
                // size runs clearCache.
                if (!DDUtil.hasStorage()) { //没SD卡 不能清除
                    SnackbarMsg.showMsg(mRoot, "无SD卡");
                    return;
                }
                // tempSize == 0 unboxes the Long, so the null check has to come first.
                if (tempSize != null && tempSize == 0) {
                    SnackbarMsg.showMsg(mRoot, getResources().getString(R.string.taost_cache_none));
                } else {
                    clearCache();
                }
                break;
            case R.id.rl_update:
                VersionUpdateUtil.checkUpdate(mActivity, true);
                break;
            case R.id.rl_feedback:
                // Feedback only shows a message from resources and opens no screen.
                SnackbarMsg.showMsg(mRoot, getResources().getString(R.string.toast_option_wait));
                break;
            case R.id.btn_logout:
                // Asks for confirmation; only the OK button runs logoff, after closing the dialog,
                // while cancel just closes it.
                DDAlert.showAlertDialog(mActivity, "退出登录", "确定退出登录?", "取消", "确定",
                        new DDAlert.OnAlertDialogCancelListener() {

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, new DDAlert.OnAlertDialogOkListener() {

                            @Override
                            public void onOK(Dialog dialog) {
                                dialog.dismiss();

                                logoff();
                            }
                        });
                break;
        }
    }

    private void clearCache() {
        // ClearUtils drives the two callbacks below. beforeClean shows a progress dialog only when
        // storage is present. finishClean resets tempSize to 0, sets the label and closes that
        // dialog.
        ClearUtils.clear(new ClearUtils.Callback() {
            @Override
            public void finishClean() {
                // The view updates run only while activityIsNULL() reports false.
                if (!activityIsNULL()) {
                    // 清理完毕后显示cache的大小0B
                    tempSize = 0L;
                    mTvCacheSize.setText("0Byte");
                    // mDialog is still null when beforeClean found no storage and no clean ever
                    // reached it, hence the check.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void beforeClean() {
                if (!DDUtil.hasStorage()) {
                    SnackbarMsg.showMsg(mRoot, "无存储卡");
                } else {
                    mDialog = DDAlert.showAlertProgress(UserCenterActivity.this, "正在清除，请稍候...", false);
                }
            }
        });
    }

}
