/*
 * Keeps one connection to the push server through the Rainbow client and drives the preview tool's
 * handshake on it. init builds the client with auto-reconnect off and auth headers, and connect
 * opens it. onRainbowConnect then turns auto-reconnect on, marks the manager on and sends the
 * register message. A successful register stores the returned identity, announces upline and
 * broadcasts the identity. subscribe registers the channel over HTTP and reports the final link
 * status. Incoming preview actions are relayed as preview_push broadcasts, and disconnect sends
 * downline before closing.
 */
package com.zenbefen.android.preview.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.zenbefen.android.main.ManagerApplication;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.main.util.Presenter;
import com.toraysoft.rainbow.Rainbow;
import com.toraysoft.rainbow.generator.ProtocolGenerator;
import com.toraysoft.rainbow.listener.OnRainbowRequestListener;
import com.toraysoft.rainbow.listener.RainbowListener;

import java.util.HashMap;
import java.util.Map;

public class RainbowManager implements RainbowListener {

    /**
     * Type codes used both for Rainbow.send and as the type extra of preview_push broadcasts;
     * relayed preview messages use type 1.
     */
    public static final int MSG_TYPE_REGISTER = 0;
    public static final int MSG_TYPE_APPCONFIG = 2;
    public static final int MSG_TYPE_STATUS = 3;
    static final int TIMEOUT = 20000;
    /**
     * Set by the register callbacks and cleared on every drop or connection error, so the next
     * onRainbowConnect registers again. It is public static shared state.
     */
    public static boolean isRegist = false;
    private static RainbowManager instance;
    /**
     * True from a successful connect until disconnect(). It gates registration and decides whether
     * a drop raises the link-lost notification.
     */
    private static boolean isManagerON = false;
    private Rainbow mRainbow;
    /**
     * Callback from the latest init that actually ran; it receives the connect, register and
     * subscribe results.
     */
    private OnInitCallback initListener;

    private RainbowManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still get one
     * object.
     */
    public synchronized static RainbowManager get() {
        if (instance == null) {
            instance = new RainbowManager();
        }
        return instance;
    }

    public static boolean isManagerON() {
        return isManagerON;
    }

    /**
     * Does nothing while the current client reports an active status, so the existing client and
     * listener are kept.
     */
    public void init(OnInitCallback listener) {
        if (!isActive()) {
            init(Presenter.RAINBOW_HOST, listener);
        }
    }

    /**
     * Builds a fresh client and replaces mRainbow and initListener. Auto-reconnect starts off and
     * is switched on only in onRainbowConnect.
     */
    public void init(String host, OnInitCallback listener) {
        initListener = listener;
        mRainbow = new Rainbow.Builder()
                .setAutoReconnect(false)
                .setRainbowHost(host)
                .setRainbowTimeout(TIMEOUT)
                .create();
        mRainbow.setRainbowListener(this);
        mRainbow.setDebug(true);
        // The headers are built once here, so a later login or app change is only reflected after
        // init runs again.
        mRainbow.setRainbowHeaders(getAPIHeaders());
        mRainbow.initClient();
    }

    private Map<String, String> getAPIHeaders() {
        Map<String, String> headers = new HashMap<>();
        /**
         * 设备相关信息
         */
        headers.put("X-CLIENT-OS", ManagerApplication.getInstance().getMobileInfo());
        headers.put("X-DEVICEID", ManagerApplication.getInstance().getDeiceId());
        /**
         * 用户认证
         */
        String accessToken = UserSharedPreference.getSp().getToken();
        AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
        // Session headers are added only when a token and an app with a guid exist; otherwise only
        // the device headers are sent.
        if (!TextUtils.isEmpty(accessToken) && app != null && !TextUtils.isEmpty(app.guid)) {
            headers.put("DDP-USER-SESSIONID", UserSharedPreference.getSp().getToken());
            headers.put("DDP-APP-GUID", UserSharedPreference.getSp().getCurrentGuid());
        }

        return headers;
    }

    public void connect() {
        if (mRainbow != null) {
            mRainbow.connect();
        }
    }

    public void disconnect() {
        // isManagerON is cleared first, so the resulting drop callback stays silent. When inactive
        // or without a downline message, the client closes at once; otherwise it closes after the
        // send succeeds, fails or times out.
        isManagerON = false;
        String downlineMsg = PreviewNotifyUtil.downlineMsg();
        if (!isActive() || TextUtils.isEmpty(downlineMsg)) {
            disconnectRainbow();
            return;
        }
        // 发送下线消息后，无论结果如何都断开连接
        sendStatusMessage(downlineMsg, new OnRainbowRequestListener() {
            @Override
            public void onTimeout() {
                RainbowManager.get().disconnectRainbow();
            }

            @Override
            public void onSuccess(String result) {
                RainbowManager.get().disconnectRainbow();
            }

            @Override
            public void onRainbowError(RAINBOW_ERR error) {
                RainbowManager.get().disconnectRainbow();
            }
        });
    }

    private void disconnectRainbow() {
        if (mRainbow != null) {
            mRainbow.disconnect();
        }
    }

    public boolean isActive() {
        return mRainbow == null ? false : mRainbow.getRainbowStatus();
    }

    private void sendRegisterMessage(OnRainbowRequestListener listener) {
        // Nothing is sent and no callback fires when the client is not connected or no listener is
        // given. The fixed payload goes out with QOS_LEAST_ONES, while other messages use
        // QOS_ONLY_ONES.
        if (mRainbow != null && mRainbow.getRainbowStatus() && listener != null) {
            /**
             * 使用ProtocolGenerator.QOS_TYPE.QOS_LEAST_ONES模式
             */
            mRainbow.send(MSG_TYPE_REGISTER, "android".getBytes(),
                    ProtocolGenerator.QOS_TYPE.QOS_LEAST_ONES, listener);
        }
    }

    public void sendStatusMessage(String data) {
        sendStatusMessage(data, null);
    }

    public void sendStatusMessage(String data, OnRainbowRequestListener listener) {
        // Empty or null data is dropped silently. Without a listener, a logging one is supplied
        // because sendMessage sends nothing when the listener is null.
        if (!TextUtils.isEmpty(data)) {
            if (listener != null) {
                sendMessage(MSG_TYPE_STATUS, data, listener);
            } else {
                sendMessage(MSG_TYPE_STATUS, data, new OnRainbowRequestListener() {
                    @Override
                    public void onTimeout() {
                        MLog.log("send status message ---- onTimeout");
                    }

                    @Override
                    public void onSuccess(String result) {
                        MLog.log("send status message ---- onSuccess" + result);
                    }

                    @Override
                    public void onRainbowError(RAINBOW_ERR error) {
                        MLog.log("send status message ---- onError");
                    }
                });
            }
        }
    }

    private void sendMessage(int type, String data, OnRainbowRequestListener listener) {
        // Sends nothing while disconnected, so a status message sent before the connection is up
        // is simply lost.
        if (mRainbow != null && mRainbow.getRainbowStatus() && listener != null) {
            mRainbow.send(type, data.getBytes(), ProtocolGenerator.QOS_TYPE.QOS_ONLY_ONES, listener);
        }
    }

    public void subscribe() {
        // Returns without any callback unless the client is connected and an app guid and push
        // identity exist. The identity is the one saved by a successful regist, or one kept from
        // earlier.
        if (get().isActive()) {
            AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
            if (app == null || TextUtils.isEmpty(app.guid)) {
                return;
            }
            DDUrlBuilder builder = new DDUrlBuilder(Presenter.CLIENT_API);
            builder.add("rainbow/channel/subscribe");
            DDParamter params = new DDParamter();
            String identity = UserSharedPreference.getSp().getPushId();
            if (!TextUtils.isEmpty(identity)) {
                AppinfoBean appInfo = UserSharedPreference.getSp().getAppInfo();
                if (appInfo != null) {
                    params.add("identity", identity);
                    params.add("channel", appInfo.guid);
                    Presenter.POST(builder.toString(), params, new ObjectRCB<String>() {
                        @Override
                        public void onSuccess(String s) {
                            /**
                             * 频道订阅成功标志着整个链接完整建立
                             */
                            PreviewNotifyUtil.notifyLinkNormal();
                            if (initListener != null) {
                                initListener.onSubscribe(true, "频道订阅成功");
                            }
                        }

                        @Override
                        public void onError(NetCode netCode) {
                            /**
                             * 频道订阅失败标志着链接失败
                             */
                            PreviewNotifyUtil.notifyLinkDisconnect();
                            if (initListener != null) {
                                initListener.onSubscribe(false, netCode.msg);
                            }
                        }
                    });
                }
            }
        }
    }

    public void regist() {
        // Registers at most once per connection: isManagerON is set in onRainbowConnect, and
        // isRegist is cleared on every drop.
        if (isManagerON && !isRegist) {
            sendRegisterMessage(new OnRainbowRequestListener() {
                @Override
                public void onTimeout() {
                    // A timeout raises neither a callback nor a notification; isRegist stays
                    // false, so a later regist call retries.
                    isRegist = false;
                }

                @Override
                public void onSuccess(String result) {
                    isRegist = true;
                    if (initListener != null) {
                        initListener.onRegist(true, "服务已注册");
                    }
                    // If the reply has no identity, the previously saved one stays. The upline
                    // message is then built from that id, or is null and skipped, and the
                    // broadcast carries a null identity.
                    String identity = DDJsonUtils.parseJsonBykey(result, "identity");
                    if (!TextUtils.isEmpty(identity)) {
                        UserSharedPreference.getSp().savePushId(identity);
                    }
                    /**
                     * 发送服务连接通知
                     */
                    sendStatusMessage(PreviewNotifyUtil.uplineMsg());
                    sendMsgBroadcast(MSG_TYPE_REGISTER, identity);
                }

                @Override
                public void onRainbowError(RAINBOW_ERR error) {
                    isRegist = false;
                    if (initListener != null) {
                        initListener.onRegist(false, "服务注册失败");
                    }
                    /**
                     * 通知连接中断
                     */
                    PreviewNotifyUtil.notifyLinkDisconnect();
                }
            });
        }
    }

    @Override
    public void onRainbowConnect() {
        if (mRainbow != null) {
            // From the first successful connect on, auto-reconnect stays enabled, and each later
            // connect event comes back here and registers again because isRegist was cleared on
            // the drop.
            mRainbow.getRainbowMeta().setAutoReconnect(true);
        }
        if (initListener != null) {
            initListener.onConnect(true, "服务已连接");
        }
        isManagerON = true;
        regist();
    }

    @Override
    public void onRainbowDisconnect(int code, String reason) {
        // The link-lost notification is only shown once the manager was on, so a failed first
        // connect or a deliberate disconnect stays silent.
        if (isManagerON) {
            PreviewNotifyUtil.notifyLinkDisconnect();
        }
        if (initListener != null) {
            initListener.onConnect(false, reason);
        }
        isRegist = false;
    }

    @Override
    public void onRainbowConnectionError(String message) {
        if (isManagerON) {
            PreviewNotifyUtil.notifyLinkDisconnect();
        }
        if (initListener != null) {
            initListener.onConnect(false, message);
        }
        isRegist = false;
    }

    @Override
    public String onRainbowMessage(int msgType, String data) {
        // Messages are JSON with an action key. check_client is answered with an online status,
        // any action starting with preview is forwarded whole as a type 1 preview_push broadcast,
        // and other actions are ignored.
        String action = DDJsonUtils.parseJsonBykey(data, "action");
        if (TextUtils.equals(action, "check_client")) {
            sendStatusMessage(PreviewNotifyUtil.onlineMsg());
        } else if (action != null && action.startsWith("preview")) {
            sendMsgBroadcast(1, data);
        }
        return null;
    }

    @Override
    public void onRainbowLog(String log) {
    }

    /**
     * The type and message extras let the receiver tell a register identity (type 0) from a
     * preview message (type 1).
     */
    private static void sendMsgBroadcast(int type, String msg) {
        Intent intent = new Intent("preview_push");
        intent.setPackage(DDUIApplication.getUIApp().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        DDUIApplication.getUIApp().sendBroadcast(intent);
    }

    /**
     * Reports the handshake stages to the init caller. onConnect also fires with false and the
     * reason on every drop or connection error.
     */
    public interface OnInitCallback {
        void onConnect(boolean success, String reason);

        void onRegist(boolean success, String reason);

        void onSubscribe(boolean success, String reason);
    }
}
