/*
 * Keeps the signed-in member's profile, a per-account SQLite cache of user profiles, and network
 * fetches of profiles through DDMemberRest. The current member sits in the static mMember, which
 * getMember loads lazily from DDMemberSharePreference under the key "member"; the accessors all
 * read through getMember. saveMember and clearAll hand off to DDUserContext, while
 * saveMemberNative and clearAllNative change mMember and the preference directly. The cache
 * database is named after the current member's id, so a different account opens a different
 * database. Fetched profiles become the current member in loadUserInfo, updateCurrentMember and
 * refreshCurrentMember, and go into the user cache in rxGetUserInfo.
 */
package com.alsavo.baseui.user;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DBUpdateHelper;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.db.reflect.ClassUtils;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.context.DDMemberSharePreference;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.context.DDUserContext;
import com.alsavo.dduri.DDUriController;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class DDMemberManager {
    /**
     * Null means either nobody is signed in or nothing has been read yet, so getMember reads the
     * preference again on every call while it stays null.
     */
    private static DDMemberBean mMember;
    private static final String YOUZAN_LOGOUT_URL = "http://nossl.youzan.com/v2/buyer/auth/logout";
    /**
     * Raising this requires a matching oldVersion branch in UPDATE_LISTENER below.
     */
    private static final int DB_VERSION = 2;
    /**
     * A database created at version 1 gets the is_customer column added.
     * DBUpdateHelper.checkTableExist runs on the DDMemberBean table before the ALTER TABLE.
     */
    private static final DDSqlite.DbUpdateListener UPDATE_LISTENER = new DDSqlite.DbUpdateListener() {
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            /*1-2 add is_customer field*/
            if (oldVersion < 2) {
                DDLog.d("update_db", "需要更新DDMemberBean表");
                DBUpdateHelper.checkTableExist(db, DDMemberBean.class);
                db.execSQL("ALTER TABLE "
                        + ClassUtils.getTableName(DDMemberBean.class)
                        + " ADD COLUMN is_customer"
                        + " BOOLEAN");
                DDLog.d("update_db", "success");
            }
        }
    };

    // 转义单引号，生成可安全拼接进SQL的字符串字面量
    private static String quoteSql(String value) {
        // String.valueOf turns null into the text null. Example: O'Brien becomes 'O''Brien', with
        // the quotes doubled and the whole value wrapped in quotes.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Example: a member with id 42 opens db_cache_42, and a signed-out state opens
     * db_cache_userinfo. Both names share the same version and upgrade listener.
     */
    public static DDSqlite getCurrentDB() {
        DDMemberBean bean = getMember();
        if (bean != null) {
            return DDSqlite.create(DDUIApplication.getUIApp(), "db_cache_" + bean.getId(), DDBuildConfig.DEBUG, DB_VERSION, UPDATE_LISTENER);
        } else {
            return DDSqlite.create(DDUIApplication.getUIApp(), "db_cache_userinfo", DDBuildConfig.DEBUG, DB_VERSION, UPDATE_LISTENER);
        }
    }

    /**
     * Reads only the current account's cache. When the row is missing and isRequest is true, it
     * starts a fetch but still returns null now. That fetch is stored only if userId is the
     * current member. Any exception from the lookup also yields null.
     */
    public static DDMemberBean getUserById(String userId, boolean isRequest) {
        DDSqlite sqlite;
        DDMemberBean result = null;
        sqlite = getCurrentDB();
        if (sqlite != null) {
            try {
                result = sqlite.findByWhere(DDMemberBean.class, "id=" + quoteSql(userId));
                if (result == null && isRequest) {
                    loadUserInfo(userId);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Acts as an upsert keyed on id: it updates the row with the same id if one exists, otherwise
     * it inserts. A null bean is ignored.
     */
    public static void updateUserCache(DDMemberBean bean) {
        if (bean == null) {
            return;
        }
        try {
            DDSqlite sqlite = getCurrentDB();
            if (sqlite != null) {
                DDMemberBean b = sqlite.findByWhere(DDMemberBean.class, "id=" + quoteSql(bean.getId()));
                if (b != null) {
                    sqlite.update(bean, "id=" + quoteSql(bean.getId()));
                } else {
                    sqlite.save(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteUserCache(String id) {
        try {
            // A null or empty id deletes nothing.
            if (TextUtils.isEmpty(id)) {
                return;
            }
            DDSqlite sqlite = getCurrentDB();
            if (sqlite != null) {
                sqlite.deleteByWhere(DDMemberBean.class, "id=" + quoteSql(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void saveMember(DDMemberBean memberBasic) {
        DDUserContext.save(memberBasic);
    }

    public static void saveMemberNative(DDMemberBean memberBasic) {
        // Calling getMember first ensures mMember is loaded from the preference. The previous salt
        // and secret are then copied over, so a profile that lacks them does not erase them.
        if (getMember() != null) {
            memberBasic.setSalt(mMember.getSalt());
            memberBasic.setSecret(mMember.getSecret());
        }
        mMember = memberBasic;
        DDMemberSharePreference sp = DDMemberSharePreference.getSp();
        sp.saveObject("member", memberBasic);
    }

    public static DDMemberBean getMember() {
        if (mMember == null) {
            DDMemberSharePreference sp = DDMemberSharePreference.getSp();
            mMember = sp.getObject("member", DDMemberBean.class);
        }
        return mMember;
    }

    /**
     * Skips the mMember cache and reads the stored copy again on every call.
     */
    public static DDMemberBean getRealMember() {
        DDMemberSharePreference sp = DDMemberSharePreference.getSp();
        return sp.getObject("member", DDMemberBean.class);
    }

    public static void loadMemmberInfo() {
        loadUserInfo(getMemberId());
    }

    public static void clearAll() {
        DDUserContext.clearAll();
    }

    /**
     * The in-memory member goes first, then the whole preference store. After that the web-side
     * logout runs and cookies are removed.
     */
    public static void clearAllNative() {
        mMember = null;
        DDMemberSharePreference sp = DDMemberSharePreference.getSp();
        sp.clear();
        youZanLogout();
        clearCookie();
    }

    private static void youZanLogout() {
        // 此处加载有赞登出的接口去登出
        WebView webView = new WebView(DDApplication.getApp());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(YOUZAN_LOGOUT_URL);
        // 通过Uri通知有赞sdk登出
        DDUriController.openUri(DDUIApplication.getApp().getApplicationContext(), "alsavo://youzan_sdk/logout");
    }

    // 清除 Cookie
    private static void clearCookie() {
        try {
            // createInstance has to run before getInstance. sync flushes the cookie removal, and
            // any exception here is ignored.
            CookieSyncManager.createInstance(DDApplication.getApp());
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
    }

    /**
     * True when a member is held in memory or stored in the preference.
     */
    public static boolean isLogin() {
        return getMember() != null;
    }

    public static String getIMToken() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getIm_token();
    }

    public static void saveIMToken(String privateToken) {
        DDMemberBean bean = getMember();
        if (bean != null) {
            // Changes the cached member object in place, then persists it. Nothing happens when
            // signed out.
            bean.setIm_token(privateToken);
            saveMember(bean);
        }
    }

    public static void clearIMToken() {
        DDMemberBean bean = getMember();
        if (bean != null) {
            // Clears by storing an empty string rather than null.
            bean.setIm_token("");
            saveMember(bean);
        }
    }

    public static void saveLoginPlat(String loginPlat) {
        DDMemberSharePreference sp = DDMemberSharePreference.getSp();
        sp.saveLoginPlat(loginPlat);
    }

    public static String getLoginPlat() {
        DDMemberSharePreference sp = DDMemberSharePreference.getSp();
        String loginPlat = sp.getLoginPlat();
        return loginPlat;
    }

    public static String getMemberId() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getId();
    }

    public static String getNickName() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getNick_name();
    }

    public static String getAvatar() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getAvatar();
    }

    public static String getCover() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getCover();
    }

    public static String getSignature() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getSignature();
    }

    public static float getCoin() {
        if (getMember() == null) {
            // A signed-out state reports zero coins.
            return 0;
        }
        return getMember().getCoin();
    }

    public static String getSecret() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getSecret();
    }

    public static String getSalt() {
        if (getMember() == null) {
            return null;
        }
        return getMember().getSalt();
    }

    public static boolean isCustomerService() {
        boolean isCustomer = false;
        try {
            // With nobody signed in, getMember() is null and the call throws; the catch turns that
            // into false.
            isCustomer = getMember().is_customer();
        } catch (Exception e) {

        }
        return isCustomer;
    }


    public static boolean isSeekhelpAdmin() {
        boolean result = false;
        try {
            // True only when the stored right equals the SEEKHELP_ADMIN value; false when signed
            // out.
            result = getMember().getSeekhelp_admin() == DDMemberBean.USER_RIGHT.SEEKHELP_ADMIN.getValue();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断用户是否是当前登定用户
     *
     * @param id 用户id
     * @return true是，false否
     */
    public static boolean isCurrentMember(String id) {
        // Without this guard, a null id would match the null member id of a signed-out state,
        // because TextUtils.equals treats two nulls as equal.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return TextUtils.equals(id, getMemberId());
    }

    /**
     * 更新当前用户信息，在需要显示最新用户信息的地方调用
     *
     * @param orcb 获取到最新的用户信息后返回
     */
    public static void updateCurrentMember(final ObjectRCB<JSONObject> orcb) {
        if (!isLogin()) {
            return;
        }
        String id = DDMemberManager.getMemberId();
        // A stored member can still carry an empty id, so both checks are needed before the
        // request.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // On success the JSON is parsed into a bean and saved as the current member, and only then
        // is orcb given the raw JSON. If the reply is null, fails to parse, or is an error, orcb
        // is never called.
        DDMemberRest.getInfo(id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    DDMemberBean memberBean = DDMemberBean.parse(jsonObject);
                    if (memberBean != null) {
                        DDMemberManager.saveMember(memberBean);
                        if (orcb != null) {
                            orcb.onSuccess(jsonObject);
                        }
                    }
                }
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }


    /**
     * 更新当前用户信息，在需要显示最新用户信息的地方调用
     *
     * @param orcb 获取到最新的用户信息后返回
     */
    public static void refreshCurrentMember(final ObjectRCB<DDMemberBean> orcb) {
        if (!isLogin()) {
            return;
        }
        String id = DDMemberManager.getMemberId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Same flow as updateCurrentMember, except the REST layer delivers a parsed bean. Errors
        // are dropped without calling orcb.
        DDMemberRest.getInfo(id, new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean memberBean) {
                if (memberBean != null) {
                    DDMemberManager.saveMember(memberBean);
                    if (orcb != null) {
                        orcb.onSuccess(memberBean);
                    }
                }
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }

    /**
     * 获取userId对应的userInfo，若为当前登录用户则保存
     *
     * @param userId 用户id
     */
    public static void loadUserInfo(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        DDMemberRest.getInfo(userId, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    String currentMemberId = DDMemberManager.getMemberId();
                    // The id is compared when the reply arrives, so a reply landing after a
                    // sign-out or account switch is discarded. Profiles of other users are not
                    // stored here.
                    if (!userId.equals(currentMemberId)) {
                        return;
                    }
                    DDMemberBean memberBasic = DDMemberBean.parse(jsonObject);
                    if (memberBasic != null) {
                        DDMemberManager.saveMember(memberBasic);
                    }
                }
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }

    /**
     * 查询用户信息
     *
     * @param userId 用户id
     */
    public static Flowable<DDMemberBean> rxGetUserInfo(final String userId) {
        // Each subscription sends a new request and emits at most one bean before completing.
        // Errors also end the stream with onComplete, so subscribers see an empty stream rather
        // than an error. doOnNext writes each emitted bean into the user cache.
        return Flowable.create(new FlowableOnSubscribe<DDMemberBean>() {
            @Override
            public void subscribe(final FlowableEmitter<DDMemberBean> flowableEmitter) throws Exception {
                DDMemberRest.getInfo(userId, new ObjectRCB<DDMemberBean>() {
                    @Override
                    public void onSuccess(DDMemberBean memberBean) {
                        if (memberBean != null) {
                            flowableEmitter.onNext(memberBean);
                        }
                        flowableEmitter.onComplete();
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        flowableEmitter.onComplete();
                    }
                });

            }
        }, BackpressureStrategy.LATEST).doOnNext(new Consumer<DDMemberBean>() {
            @Override
            public void accept(@NonNull DDMemberBean userBean) throws Exception {
                updateUserCache(userBean);
            }
        });
    }

    public static Flowable<DDMemberBean> rxFindMemberBean(final String targetId) {
        // Reads only the local cache, passing false so no fetch is started. The stream is empty
        // when no cached row exists.
        return Flowable.create(new FlowableOnSubscribe<DDMemberBean>() {
            @Override
            public void subscribe(FlowableEmitter<DDMemberBean> emitter) throws Exception {
                DDMemberBean bean = DDMemberManager.getUserById(targetId, false);
                if (bean != null) {
                    emitter.onNext(bean);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST);
    }

    /**
     * 获取动态的用户属性
     *
     * @param key 属性key
     */
    public static Object getMemberInfo(String key) {
        // Null when signed out; otherwise the lookup is left to the bean.
        if (getMember() == null) {
            return null;
        }
        return getMember().getMemberInfo(key);
    }
}
