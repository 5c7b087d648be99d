/*
 * Signs a user in with a username and password, and in debug-platform builds lets the tester pick
 * which configured platform to sign in to. The login button checks both fields, locks the inputs
 * and runs LoginAsyncTask, which POSTs them as JSON to the admin host's user/login/ endpoint off
 * the main thread. The task takes the sessionid from the Set-Cookie headers and reports the
 * outcome to mHandler. On success the handler stores the session and starts the button animation,
 * whose finish opens HomeActivity and closes this screen; on failure it shows the error and
 * unlocks the inputs. A WeChat login entry is shown only when WeChat is installed and both
 * credentials are non-empty.
 */
package com.zenbefen.android.main.ui;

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
import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.ScreenUtil;
import com.zenbefen.android.main.ManagerApplication;
import com.zenbefen.android.main.SettingSharedPreference;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.DebugPlatInfo;
import com.zenbefen.android.main.bean.DebugPlatsConfig;
import com.zenbefen.android.main.util.InitUtil;
import com.zenbefen.android.main.util.Presenter;
import com.zenbefen.android.main.util.SnackbarUtil;
import com.zenbefen.android.main.util.Utils;
import com.zenbefen.android.main.views.DDSubmitButton;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActionBarActivity {

    /**
     * Intent extra key and the value that onBackPressed compares it with; when the extra equals
     * LOGIN_TYPE_QUIT, back exits the whole app instead of just closing this screen.
     */
    public static String LOGIN_TYPE = "LOGIN_TYPE";
    public static String LOGIN_TYPE_QUIT = "LOGIN_TYPE_QUIT";
    /**
     * Message.what codes that LoginAsyncTask sends to mHandler.
     */
    private static final int LOGIN_SUCC = 1000;
    private static final int LOGIN_FAIL = 1001;

    @BindView(R.id.et_user_name)
    EditText  mEtUserName;
    @BindView(R.id.et_psw)
    EditText  mEtPassword;
    @BindView(R.id.btn_login)
    DDSubmitButton mLoginButton;
    @BindView(R.id.img_wx_login)
    ImageView imgWxLogin;
    @BindView(R.id.third_plats_layout)
    LinearLayout thirdPlats;
    /**
     * 微信appId
     */
    private String wxAppId;
    /**
     * 微信appSecret
     */
    private String wxAppSecret;
    /**
     * 登录平台
     */
    private HashMap<String, DDLoginPlatBean> platItems;

    /**
     * The Handler is built while the activity is constructed, so its callback runs on the main
     * thread and may touch views. Success does not unlock the inputs because the screen leaves
     * once the animation ends. The user id is read from the username field, which stays unchanged
     * because editAble(false) locked it before the request.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == LOGIN_SUCC) {
                if (data != null) {
                    // This is the sessionid cookie value, which is null when the server sent no
                    // matching cookie even though error_code was 0.
                    String session = data.getString("data");
                    String userId = mEtUserName.getText().toString().trim();
                    String loginPlat = UserSharedPreference.getSp().getLoginPlat();
                    if (TextUtils.isEmpty(loginPlat)) {
                        loginPlat = "normal";
                    }
                    UserSharedPreference.getSp().saveSession(userId, session, loginPlat);
                    mLoginButton.startButtonAnimation(); // 动画会结束的时候跳转页面
                }
            } else if (msg.what == LOGIN_FAIL) {
                if (data != null) {
                    String errorData = data.getString("data");
                    SnackbarUtil.show(mContext, errorData);
                }
                editAble(true);
            }
            return true;
        }
    });

    /**
     * Static, and holds the activity only weakly, so a pending request does not keep a closed
     * screen alive. If the activity has been collected, the result is dropped.
     */
    static class LoginAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {

        private WeakReference<LoginActivity> mWeakReference;

        public LoginAsyncTask(LoginActivity loginActivity) {
            this.mWeakReference = new WeakReference<>(loginActivity);
        }

        /**
         * The params are, in order, URL, username and password. Any IOException is printed and
         * swallowed, which leaves buffer null. HttpURLConnection.getInputStream also throws for
         * HTTP error statuses, so those end up with a null body too.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<>();
            HttpURLConnection conn = null;
            String responseHeader = null;
            byte[] buffer = null;
            String urlStr = params[0];
            DDParamter paraMap = new DDParamter();
            paraMap.add("username", params[1]);
            paraMap.add("password", params[2]);

            try {
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                byte[] bs = paraMap.toJSONObject().toString().getBytes();
                os.write(bs);
                os.flush();
                os.close();

                InputStream is = conn.getInputStream();
                buffer = Utils.getBytesByInputStream(is);
                // Headers are read after the body; the value stored here is only the sessionid,
                // not the full header text.
                responseHeader = getResponseCookie(conn);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Both keys are always present, but either value may be null.
            result.put("responseHeader", responseHeader);
            result.put("responseBody", buffer);
            return result;
        }

        /**
         * Runs on the main thread. A null body becomes a generic failure. Otherwise the UTF-8 text
         * is parsed, and error_code 0 counts as success. The success message carries the session
         * cookie, not the response body.
         */
        @Override
        protected void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);
            String responseHeader = (String) map.get("responseHeader");
            byte[] responseBody = (byte[]) map.get("responseBody");
            if (responseBody != null) {
                Response response = new Response(getStringByBytes(responseBody));
                if (response.error_code == 0) {
                    sendSucc(responseHeader);
                } else {
                    sendFail(response.error_message);
                }
            } else {
                sendFail("请求失败");
            }
        }

        /**
         * sendSucc and sendFail wrap their string under key "data", which is the key mHandler
         * reads. The activity reference is checked before posting, so nothing is sent once the
         * activity is gone.
         */
        private void sendSucc(String res) {
            Message msg = new Message();
            msg.what = LOGIN_SUCC;
            Bundle b = new Bundle();
            b.putString("data", res);
            msg.setData(b);
            if (mWeakReference.get() != null) {
                mWeakReference.get().mHandler.sendMessage(msg);
            }
        }

        private void sendFail(String error) {
            Message msg = new Message();
            msg.what = LOGIN_FAIL;
            Bundle b = new Bundle();
            b.putString("data", error);
            msg.setData(b);
            if (mWeakReference.get() != null) {
                mWeakReference.get().mHandler.sendMessage(msg);
            }
        }

        /**
         * 获取sessionid
         *
         * @param conn
         * @return
         */
        private String getResponseCookie(HttpURLConnection conn) {
            // Walks the header fields by index until getHeaderField returns null. For each
            // Set-Cookie value containing "sessionid", it splits on ';' and keeps the text after
            // the first '=' of each segment containing that word, so the last match wins. Example:
            // "sessionid=abc123; Path=/" gives segments "sessionid=abc123" and " Path=/", and the
            // result is "abc123".
            String session = null;

            for (int i = 0; conn.getHeaderField(i) != null; i++) {
                String responseHeaderKey = conn.getHeaderFieldKey(i);
                if (TextUtils.equals(responseHeaderKey, "Set-Cookie")) {
                    String headerValue = conn.getHeaderField(i);
                    if (headerValue.contains("sessionid")) {
                        String[] values = headerValue.split(";");
                        for (String indexStr : values) {
                            if (indexStr.contains("sessionid")) {
                                session = indexStr.substring(indexStr.indexOf("=") + 1);
                            }
                        }
                    }
                }
            }
            return session;
        }

        /**
         * Builds one "key:value\n" line per index from 0 up to the header map's size. With
         * HttpURLConnection, index 0 is usually the status line with a null key, which gives a
         * line such as "null:HTTP/1.1 200 OK".
         */
        private String getResponseHeader(HttpURLConnection conn) {
            Map<String, List<String>> responseHeaderMap = conn.getHeaderFields();

            int size = responseHeaderMap.size();
            StringBuilder sbResponseHeader = new StringBuilder();

            for (int i = 0; i < size; i++) {
                String responseHeaderKey = conn.getHeaderFieldKey(i);
                String responseHeaderValue = conn.getHeaderField(i);
                sbResponseHeader.append(responseHeaderKey);
                sbResponseHeader.append(":");
                sbResponseHeader.append(responseHeaderValue);
                sbResponseHeader.append("\n");
            }

            return sbResponseHeader.toString();
        }

        // 字节转字符串
        private String getStringByBytes(byte[] bytes) {
            // Falls back to the empty string if decoding throws.
            String str = "";
            try {
                str = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return str;
        }
    }

    /**
     * Starts the screen without the LOGIN_TYPE extra, so back only finishes it.
     */
    public static void move(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The debug layout is chosen by the same isDebugPlats() check that init() uses before touching
     * the spinner. Binding must follow setContentView, and init() must follow binding, because it
     * uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.act_login;
        if (InitUtil.isDebugPlats()) {
            layoutId = R.layout.act_login_debug;
        }
        setContentView(layoutId);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        layout_2.setBackgroundColor(Color.parseColor("#181F2E"));
        // Navigation waits for the button animation to finish. HomeActivity gets the button's
        // on-screen position and a flag asking it to fetch user info, and finishing here keeps
        // back from returning to the login screen.
        mLoginButton.setOnAnimationUpdateListener(new DDSubmitButton.OnAnimationUpdateListener() {
            @Override
            public void onAnimationFinish() {
                int[] location = new int[2];
                mLoginButton.getLocationOnScreen(location);
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                intent.putExtra("LOCATION", location);
                intent.putExtra("GET_USER_INFO", true);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });

        // mSpPlatform is nullable, so it is used only under the debug condition that chose the
        // debug layout.
        if (InitUtil.isDebugPlats()) {
            final List<Platform> platforms = getOptionalPlatforms();
            MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter();
            spinnerAdapter.setPlatforms(platforms);
            mSpPlatform.setAdapter(spinnerAdapter);
            mSpPlatform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    DDLog.d("onItemSelected", "position = ", position);
                    Platform platform = platforms.get(position);
                    SettingSharedPreference.getSp().saveHostPlatKey(platform.tag);
                    DebugPlatInfo debugPlatInfo = platform.getPlatInfo();
                    InitUtil.initPlatType(debugPlatInfo);
                    UserSharedPreference.getSp().changeLoginPlat(debugPlatInfo.getLoginType()); // 改变loginPlat
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    DDLog.d("onItemSelected", "onNothingSelected");
                }
            });
            mSpPlatform.setVisibility(View.VISIBLE);
        }

        initWxLoginInfo();// 初始化微信登录信息
    }

    /**
     * 获取平台
     *
     * @return
     */
    @NonNull
    private List<Platform> getOptionalPlatforms() {
        // Each config adds up to three entries, in the order normal, media, business, each tagged
        // with the config key. Example: a config with the normal and business flags yields
        // "通用版-<title>" and "电商版-<title>". Order across configs follows HashMap key iteration,
        // which is unspecified. A null or empty map gives an empty list, and the initial capacity
        // of 3 is only a sizing hint.
        List<Platform> platforms = new ArrayList<>(3);
        HashMap<String, DebugPlatsConfig> debugPlats = InitUtil.getDebugPlats();
        if (debugPlats == null || debugPlats.isEmpty()) {
            return platforms;
        }
        Set<String> keys = debugPlats.keySet();
        for (String key : keys) {
            DebugPlatsConfig debugPlat = debugPlats.get(key);
            if (debugPlat.isHasNormalPlat()) {
                DebugPlatInfo normal = debugPlat.getNormalPlat();
                String platName = "通用版-" + debugPlat.getTitle();
                Platform platform = new Platform(platName, R.drawable.preview_currency, debugPlat.getKey());
                platform.setPlatInfo(normal);
                platforms.add(platform);
            }
            if (debugPlat.isHasMediaPlat()) {
                DebugPlatInfo media = debugPlat.getMediaPlat();
                String platName = "媒体版-" + debugPlat.getTitle();
                Platform platform = new Platform(platName, R.drawable.preview_media, debugPlat.getKey());
                platform.setPlatInfo(media);
                platforms.add(platform);
            }
            if (debugPlat.isHasBusinessPlat()) {
                DebugPlatInfo business = debugPlat.getBusinessPlat();
                String platName = "电商版-" + debugPlat.getTitle();
                Platform platform = new Platform(platName, R.drawable.preview_online_retailers, debugPlat.getKey());
                platform.setPlatInfo(business);
                platforms.add(platform);
            }
        }
        return platforms;
    }

    @Override
    protected boolean needActionbar() {
        return false;
    }

    /**
     * Locks the inputs and the button while a request is in flight, so no second submit starts and
     * the username that mHandler later reads matches the one sent.
     */
    private void editAble(boolean able) {
        mEtUserName.setEnabled(able);
        mEtPassword.setEnabled(able);
        mLoginButton.setEnabled(able);
    }

    /**
     * Both fields are trimmed, so the password is sent without leading or trailing spaces. A
     * missing field shows a prompt and returns before anything is locked.
     */
    @OnClick(R.id.btn_login)
    void login(View v) {
        String userName = mEtUserName.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            SnackbarUtil.show(LoginActivity.this,"请输入帐号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SnackbarUtil.show(LoginActivity.this,"请输入密码");
            return;
        }
        String loginUrl = Presenter.ADMIN_HOST + "user/login/";
        editAble(false);
        new LoginAsyncTask(LoginActivity.this).execute(loginUrl, userName, password);
    }

    /**
     * The null check covers a destroy that happens before binding filled the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginButton != null) {
            mLoginButton.cancelAnim();
        }
    }


    @Nullable
    @BindView(R.id.sp_platform)
    Spinner mSpPlatform;

    /**
     * 获取配置信息Map
     *
     * @return
     */
    private HashMap<String, String> getPlatMap() {
        // Parameters for the third-party login registration URI: the WeChat key and secret as
        // currently held, plus a fixed redirect URL.
        HashMap<String, String> platMap = new HashMap<>();
        platMap.put("wechat_key", wxAppId);
        platMap.put("wechat_secret", wxAppSecret);
        platMap.put("redirect_url", "http://callback.example/callback.php");
        return platMap;
    }

    /**
     * 初始化微信登录信息
     */
    private void initWxLoginInfo() {

        // platItems is rebuilt on each call and holds the WeChat entry only when every condition
        // below holds. The registration URI is opened either way.
        platItems = new HashMap<>();
        boolean wxInstalled = DDPlantUtils.isWeiXinInstalled(DDApplication.getApp());
        if (wxInstalled && !DDStringUtils.isEmpty(wxAppId) && !DDStringUtils.isEmpty(wxAppSecret)) {
            platItems.put(DDMemberBean.PLATFORM.WECHAT.getPlatform(), new DDLoginPlatBean("1", "微信", DDMemberBean.PLATFORM.WECHAT.getPlatform()));
            thirdPlats.setVisibility(View.VISIBLE);
        } else {
            thirdPlats.setVisibility(View.GONE);
        }
        DDUriController.openUri(mActivity, DDUriBuilder.builder("alsavo://share/registe_thirdlogin", getPlatMap()));// 初始化平台
    }


    /**
     * Instantiates the listener class by name through reflection, and wxLogin passes it to the
     * WeChat login URI.
     */
    private Object getPlatformActionListener() {
        return
                DDReflect.on("com.alsavo.sharebase.login.DDPlatformActionImpl").create().get();
    }

    /**
     * 微信登录
     */
    @OnClick(R.id.img_wx_login)
    void wxLogin(View view) {
        // Passes the WeChat bean's id, name and mark as URI parameters. The login platform is
        // saved as WeChat right after the URI is opened, before any login result arrives.
        if (platItems != null) {
            DDLoginPlatBean loginPlatWxBean = platItems.get(DDMemberBean.PLATFORM.WECHAT.getPlatform());
            HashMap<String, String> map = new HashMap<>();
            map.put("id", loginPlatWxBean.id);
            map.put("name", loginPlatWxBean.name);
            map.put("mark", loginPlatWxBean.mark);
            DDUriController.openUri(mActivity,
                    DDUriBuilder.builder("alsavo://wechatlogin", map),
                    null, getPlatformActionListener());
            DDMemberManager.saveLoginPlat(DDPlantUtils.SHARE_PLAT_WECHAT);
        }
    }

    /**
     * The default handling runs first; the extra then decides between exiting the whole app and
     * plain finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent rawIntent = getIntent();
        String loginType = rawIntent.getStringExtra(LOGIN_TYPE);
        if (TextUtils.equals(loginType, LOGIN_TYPE_QUIT)) {
            ManagerApplication.exitApp(mActivity);
        } else {
            finish();
        }
    }

    /**
     * setPlatforms copies the given list into the adapter's own list, and an item's id is its
     * position.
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

        /**
         * Inflates a fresh row for every call rather than reusing convertView. Each row is full
         * width (-1 is MATCH_PARENT) and 40dp tall, and BaseAdapter uses this same row for the
         * drop-down.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Platform platform = mPlatforms.get(position);
            View view = View.inflate(parent.getContext(), R.layout.item_sp_platform, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, ScreenUtil.dpToPx(40));
            view.setLayoutParams(lp);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(platform.iconId);
            TextView tv_platform = (TextView) view.findViewById(R.id.tv_platform);
            tv_platform.setText(platform.name);
            return view;
        }
    }

    /**
     * One spinner entry: display name, icon drawable, and tag (the config key saved as the host
     * key). platInfo is set after construction by getOptionalPlatforms.
     */
    static class Platform {
        String name;
        int iconId;
        String tag;
        private DebugPlatInfo platInfo;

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

}
