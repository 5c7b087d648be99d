/*
 * Runs the sign-in screen: a username and password form whose button posts the credentials as JSON
 * to the admin host on a background task. It also has an optional third-party login row and, in
 * debug-platform builds, a spinner for picking the target platform. The task hands its outcome
 * back through the activity's Handler as a success or a failure message. On success the session id
 * cookie is saved and the button animation starts, and only when that animation ends is
 * HomeActivity opened and this screen closed; on failure the message is shown and the form is
 * re-enabled. The spinner choice writes host and login-plat settings, so it has to be made before
 * the button is pressed.
 */
package com.alsavo.manager.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsavo.app.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.log.MLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.main.bean.DebugPlatInfo;
import com.alsavo.manager.main.bean.DebugPlatsConfig;
import com.alsavo.manager.main.util.InitUtil;
import com.alsavo.manager.main.util.Utils;
import com.alsavo.manager.main.views.DDSubmitButton;
import com.alsavo.module.sdk.base.DDModuleController;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActionBarActivity {
    /**
     * Message codes shared by the task's send methods and mHandler; both sides must agree on these
     * values.
     */
    private static final int LOGIN_SUCC = 1000;
    private static final int LOGIN_FAIL = 1001;
    /**
     * Third-party login options keyed by platform string; rebuilt by initWxLoginInfo and read by
     * wxLogin.
     */
    private HashMap<String, DDLoginPlatBean> platItems;

    /**
     * Starts the screen without LOGIN_TYPE, so a back press there only finishes it rather than
     * exiting the app.
     */
    public static void move(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Intent extra key, and the value that makes onBackPressed terminate modules and exit the app
     * instead of just finishing.
     */
    public static String LOGIN_TYPE = "LOGIN_TYPE";
    public static String LOGIN_TYPE_QUIT = "LOGIN_TYPE_QUIT";
    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.et_psw)
    EditText mEtPassword;
    @BindView(R.id.btn_login)
    DDSubmitButton mLoginButton;
    /**
     * Present only in the debug layout, so it can be null; init touches it only when debug plats
     * are on.
     */
    @Nullable
    @BindView(R.id.sp_platform)
    Spinner mSpPlatform;

    @BindView(R.id.third_plats_layout)
    LinearLayout thirdPlats;
    @BindView(R.id.img_wx_login)
    ImageView imgWxLogin;

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * its callback may touch views. Each message carries a Bundle with one "data" string: the
     * session id on success, an error text on failure.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (msg.what == LOGIN_SUCC) {
                if (bundle != null) {
                    String data = bundle.getString("data");
                    // The name is read again from the field rather than passed by the task; the
                    // field is disabled during the request, so it still holds what was sent.
                    String username = mEtUserName.getText().toString()
                            .trim();
                    String plat = BaseDataSharedPreference.getSp().getLoginPlat();
                    // With no stored login plat, the session is saved under "normal".
                    if (TextUtils.isEmpty(plat)) {
                        plat = "normal";
                    }
                    // data may be null when the response carried no sessionid cookie; it is stored
                    // as it is.
                    BaseDataSharedPreference.getSp().saveSession(username,
                            data, plat);
                    // The fields stay disabled after success; navigation happens in the
                    // animation's finish callback set up in init.
                    mLoginButton.startButtonAnimation();
                }
            } else if (msg.what == LOGIN_FAIL) {

                if (bundle != null) {
                    String data = bundle.getString("data");
                    SnackbarMsg.showMsg(mContext, data);
                }
                // Re-enables the form only on failure, undoing the editAble(false) done in login.
                editAble(true);
            }
            return true;
        }
    });


    @Override
    protected boolean needActionbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The debug layout adds the platform spinner, so this choice decides whether mSpPlatform
        // exists.
        setContentView(InitUtil.isDebugPlats() ? R.layout.act_login_debug : R.layout.act_login);
        // Binding has to happen before init, which uses the bound views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        layout_2.setBackgroundColor(Color.parseColor("#181F2E"));
        // When the button animation ends, opens HomeActivity with the button's screen coordinates
        // (an int[2] of x and y) and a flag asking it to fetch user info, then closes this screen
        // so back from home does not return here.
        mLoginButton.setOnAnimationUpdateListener(new DDSubmitButton.OnAnimationUpdateListener() {
            @Override
            public void onAnimationFinish() {
                int[] location = new int[2];
                mLoginButton.getLocationOnScreen(location);
                Intent intent = new Intent(LoginActivity.this,
                        HomeActivity.class);
                intent.putExtra("LOCATION", location);
                intent.putExtra("GET_USER_INFO", true);
                startActivity(intent);
                finish();
            }
        });
        if (InitUtil.isDebugPlats()) {
            // Final so the listener can index this same list, which the adapter copies; spinner
            // positions and list positions therefore match.
            final List<Platform> platforms = getOptionalPlatforms();
            MySpinnerAdapter adapter = new MySpinnerAdapter();
            adapter.setPlatforms(platforms);
            mSpPlatform.setAdapter(adapter);

            // A spinner also reports its initial selection, so with a non-empty list the first
            // entry's settings are applied without any user action.
            mSpPlatform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MLog.logt("onItemSelected", "position = ", position);
                    Platform platform = platforms.get(position);
                    // tag is the config key, shared by all editions of one config; the specific
                    // edition comes from the plat info applied next.
                    BaseDataSharedPreference.getSp().saveHostPlatKey(platform.tag);
                    DebugPlatInfo info = platform.getPlatInfo();
                    InitUtil.initPlatType(info);
                    BaseDataSharedPreference.getSp().changeLoginPlat(info.getLoginType());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    MLog.logt("onItemSelected", "onNothingSelected");
                }
            });
            mSpPlatform.setVisibility(View.VISIBLE);
        }
        initWxLoginInfo();
    }

    @NonNull
    private List<Platform> getOptionalPlatforms() {
        List<Platform> platforms = new ArrayList<>(3);
        HashMap<String, DebugPlatsConfig> plats = InitUtil.getDebugPlats();
        if (plats != null && !plats.isEmpty()) {
            Set<String> keys = plats.keySet();
            Iterator<String> entries = keys.iterator();
            while (entries.hasNext()) {
                String key = entries.next();
                DebugPlatsConfig plat = plats.get(key);
                if (plat.isHasNormalPlat()) {
                    DebugPlatInfo platInfo = plat.getNormalPlat();
                    Platform platform = new Platform("通用版-" + plat.getTitle(), R.drawable.preview_currency, plat.getKey());
                    platform.setPlatInfo(platInfo);
                    platforms.add(platform);
                }

                if (plat.isHasMediaPlat()) {
                    DebugPlatInfo platInfo = plat.getMediaPlat();
                    Platform platform = new Platform("媒体版-" + plat.getTitle(), R.drawable.preview_media, plat.getKey());
                    platform.setPlatInfo(platInfo);
                    platforms.add(platform);
                }

                if (plat.isHasBusinessPlat()) {
                    DebugPlatInfo platInfo = plat.getBusinessPlat();
                    Platform platform = new Platform("电商版-" + plat.getTitle(), R.drawable.preview_online_retailers, plat.getKey());
                    platform.setPlatInfo(platInfo);
                    platforms.add(platform);
                }
            }
        }
        return platforms;
    }

    /**
     * Locks or unlocks both inputs and the button together, so a second request can't be started
     * while one is running.
     */
    private void editAble(boolean able) {
        mEtUserName.setEnabled(able);
        mEtPassword.setEnabled(able);
        mLoginButton.setEnabled(able);
    }

    @OnClick(R.id.btn_login)
    void login(View view) {
        String userName = mEtUserName.getText().toString().trim();
        String psw = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            SnackbarMsg.showMsg(this, "请输入帐号");
        } else if (TextUtils.isEmpty(psw)) {
            SnackbarMsg.showMsg(this, "请输入密码");
        } else {

            // Task argument order is fixed as URL, username, password, matching the indices read
            // in doInBackground.
            String mUrl = Presenter.ADMIN_HOST + "user/login/";
            editAble(false);
            new LoginAsyncTask(this).execute(mUrl, userName, psw);
        }
    }

    /**
     * Parameters for registering third-party login: the key and secret from the fields below plus
     * a fixed redirect address.
     */
    private HashMap<String, String> getPlatMap() {
        HashMap<String, String> platMap = new HashMap<>();
        platMap.put("wechat_key", wxAppId);
        platMap.put("wechat_secret", wxAppSecret);
        platMap.put("redirect_url", "http://callback.example/callback.php");
        return platMap;
    }

    private String wxAppId;
    private String wxAppSecret;

    /**
     * Resets platItems, then shows the third-party row and adds the WeChat entry only when that
     * app is installed and both key and secret are non-empty; otherwise the row is hidden and
     * platItems stays empty. The registration URI is opened in both cases.
     */
    private void initWxLoginInfo() {
        platItems = new HashMap<>();
        boolean isSupportWx = DDPlantUtils.isWeiXinInstalled(DDApplication.getApp());
        boolean thirdpartKeyDef = !DDStringUtils.isEmpty(wxAppId) && !DDStringUtils.isEmpty(wxAppSecret);
        if (isSupportWx && thirdpartKeyDef) {
            thirdPlats.setVisibility(View.VISIBLE);
            platItems.put(DDMemberBean.PLATFORM.WECHAT.getPlatform(), new DDLoginPlatBean("1", "微信", DDMemberBean.PLATFORM.WECHAT.getPlatform()));
        } else {
            thirdPlats.setVisibility(View.GONE);
        }
        DDUriController.openUri(mActivity, DDUriBuilder.builder("alsavo://share/registe_thirdlogin", getPlatMap()));
    }

    /**
     * Creates the listener by class name through reflection; it is passed as the callback argument
     * when the login URI is opened.
     */
    private Object getPlatformActionListener() {
        Object listener = DDReflect.on("com.alsavo.sharebase.login.DDPlatformActionImpl").create().get();
        return listener;
    }

    @OnClick(R.id.img_wx_login)
    void wxLogin(View view) {
        if (platItems != null) {
            DDLoginPlatBean loginPlatBean = platItems.get(DDMemberBean.PLATFORM.WECHAT.getPlatform());
            HashMap<String, String> params = new HashMap<>();
            params.put("id", loginPlatBean.id);
            params.put("name", loginPlatBean.name);
            params.put("mark", loginPlatBean.mark);
            DDUriController.openUri(mActivity, DDUriBuilder.builder("alsavo://wechatlogin", params), null, getPlatformActionListener());
            DDMemberManager.saveLoginPlat(DDPlantUtils.SHARE_PLAT_WECHAT);
        }
    }


    /**
     * Holds the activity only weakly, so a running request does not keep a closed screen alive; if
     * the activity is gone when the result arrives, the result is dropped.
     */
    static class LoginAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {
        private WeakReference<LoginActivity> mWeakReference;

        public LoginAsyncTask(LoginActivity activity) {
            mWeakReference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<>();
            String responseHeader = null;
            byte[] responseBody = null;
            {
                String mUrl = params[0];
                DDParamter paramter = new DDParamter();
                paramter.add("username", params[1]);
                paramter.add("password", params[2]);
                HttpURLConnection httpConn = null;
                try {
                    httpConn = (HttpURLConnection) new URL(mUrl).openConnection();
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoOutput(true);
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    OutputStream os = httpConn.getOutputStream();
                    os.write(paramter.toJSONObject().toString().getBytes());
                    os.flush();
                    os.close();
                    responseBody = Utils.getBytesByInputStream(httpConn.getInputStream());
                    responseHeader = getResponseCookie(httpConn);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed request never reports a session id, even if part of the response
                    // was already read.
                    responseHeader = null;
                } finally {
                    if (httpConn != null) {
                        // Releases the connection on both the success and the failure path.
                        httpConn.disconnect();
                    }
                }
            }
            result.put("responseHeader", responseHeader);
            result.put("responseBody", responseBody);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            String responseHeader = (String) result.get("responseHeader");
            String responseBody = null;
            {
                byte[] bodyBytes = (byte[]) result.get("responseBody");
                if (bodyBytes != null) {
                    Response response = new Response(getStringByBytes(bodyBytes));
                    if (response.error_code == 0) {
                        sendSucc(responseHeader);
                        return;
                    }
                    responseBody = response.error_message;
                } else {
                    responseBody = "请求失败";
                }
            }
            sendFail(responseBody);
        }

        /**
         * Wraps the value in a Bundle under "data" and queues it on the activity's Handler, where
         * LOGIN_SUCC is handled.
         */
        private void sendSucc(String responseHeader) {
            Message msg = new Message();
            msg.what = LOGIN_SUCC;
            Bundle bundle = new Bundle();
            bundle.putString("data", responseHeader);
            msg.setData(bundle);
            if (mWeakReference.get() != null) {
                mWeakReference.get().mHandler.sendMessage(msg);
            }
        }

        /**
         * Same shape as sendSucc but with LOGIN_FAIL, so the Handler shows the text and re-enables
         * the form.
         */
        private void sendFail(String responseBody) {
            Message msg = new Message();
            msg.what = LOGIN_FAIL;
            Bundle bundle = new Bundle();
            bundle.putString("data", responseBody);
            msg.setData(bundle);
            if (mWeakReference.get() != null) {
                mWeakReference.get().mHandler.sendMessage(msg);
            }
        }

        /**
         * Scans headers by index until getHeaderField returns null; index 0 is the status line
         * with a null key, which equalsIgnoreCase rejects. Each Set-Cookie value that contains
         * sessionid is split on ';', and the text after the first '=' of the matching piece is
         * kept. For example, "sessionid=abc123; Path=/" splits into "sessionid=abc123" and "
         * Path=/", giving "abc123". A later match overwrites an earlier one, and no match returns
         * null.
         */
        private String getResponseCookie(HttpURLConnection httpConn) {
            String responseCookie = null;
            for (int i = 0; httpConn.getHeaderField(i) != null; i++) {
                String key = httpConn.getHeaderFieldKey(i);
                // Header names are case-insensitive (servers send "Set-Cookie" or "Set-cookie").
                boolean isSessionId = "Set-Cookie".equalsIgnoreCase(key);
                if (isSessionId) {
                    String value = httpConn.getHeaderField(i);
                    if (value.contains("sessionid")) {
                        String[] valuePairs = value.split(";");
                        for (int j = 0, len = valuePairs.length; j < len; j++) {
                            String pair = valuePairs[j];
                            if (pair.contains("sessionid")) {
                                responseCookie = pair.substring(pair.indexOf("=") + 1);
                            }
                        }
                    }

                }
            }
            return responseCookie;
        }

        /**
         * Joins the headers as key:value lines; for the status line the key part is null.
         */
        private String getResponseHeader(HttpURLConnection httpConn) {
            StringBuilder responseHeader = new StringBuilder();
            int size = httpConn.getHeaderFields().size();
            for (int i = 0; i < size; i++) {
                String key = httpConn.getHeaderFieldKey(i);
                String value = httpConn.getHeaderField(i);
                responseHeader.append(key).append(":").append(value).append("\n");
            }
            return responseHeader.toString();
        }

        /**
         * Decodes the body as UTF-8; Java always supports that charset, so the empty-string
         * fallback is not expected to be reached.
         */
        private String getStringByBytes(byte[] body) {
            String result = "";
            try {
                result = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginButton != null) {
            mLoginButton.cancelAnim();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String action = getIntent().getStringExtra(LOGIN_TYPE);
        if (TextUtils.equals(action, LOGIN_TYPE_QUIT)) {
            DDModuleController.onAppTerminate();
            Utils.exitApp(mActivity);
        } else {
            finish();
        }

    }

    /**
     * One spinner entry: display label, icon resource, the config key that gets saved as host plat
     * key, and the plat info applied on selection, which is set after construction.
     */
    static class Platform {
        String name;
        int iconId;
        private DebugPlatInfo platInfo;
        String tag;

        public Platform(String name, int iconId, String tag) {
            this.name = name;
            this.iconId = iconId;
            this.tag = tag;
        }

        public void setPlatInfo(DebugPlatInfo platInfo) {
            this.platInfo = platInfo;
        }

        public DebugPlatInfo getPlatInfo() {
            return platInfo;
        }
    }

    /**
     * Keeps its own copy of the entries, so later changes to the caller's list do not reach the
     * spinner.
     */
    static class MySpinnerAdapter extends BaseAdapter {
        private List<Platform> mPlatforms = new ArrayList<>();

        public void setPlatforms(List<Platform> platforms) {
            mPlatforms.clear();
            mPlatforms.addAll(platforms);
        }

        @Override
        public int getCount() {
            return mPlatforms.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlatforms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Platform platform = mPlatforms.get(position);
            View contentView = View.inflate(parent.getContext(), R.layout.item_sp_platform, null);
            contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(40.0F)));
            ImageView ivIcon = (ImageView) contentView.findViewById(R.id.iv_icon);
            ivIcon.setImageResource(platform.iconId);
            TextView tvPlatform = (TextView) contentView.findViewById(R.id.tv_platform);
            tvPlatform.setText(platform.name);
            return contentView;
        }
    }
}
