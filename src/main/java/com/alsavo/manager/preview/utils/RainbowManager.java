/*
 * Keeps one process-wide connection to the Rainbow push service. Calls run init, then connect;
 * onRainbowConnect turns on auto-reconnect and calls regist, whose success saves the returned
 * identity, sends an online status and broadcasts the identity. subscribe then asks the API to
 * bind that identity to the app GUID. Incoming messages either get an online-status reply or are
 * rebroadcast inside the app, and disconnect sends an offline status before closing. The static
 * flags isManagerON and isRegist are shared by all these callbacks.
 */
package com.alsavo.manager.preview.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.preview.context.PreviewApiHolder;
import com.alsavo.manager.preview.context.PreviewContext;
import com.alsavo.manager.preview.context.PreviewSharedPreference;
import com.alsavo.network.RxUtil;
import com.toraysoft.rainbow.Rainbow;
import com.toraysoft.rainbow.generator.ProtocolGenerator;
import com.toraysoft.rainbow.listener.OnRainbowRequestListener;
import com.toraysoft.rainbow.listener.RainbowListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class RainbowManager implements RainbowListener {
    public static final int MSG_TYPE_REGISTER = 0;
    public static final int MSG_TYPE_APPCONFIG = 2;
    public static final int MSG_TYPE_STATUS = 3;// 上报预览器当前状态
    /**
     * Request timeout in milliseconds (20 seconds), passed to the Rainbow builder.
     */
    static final int TIMEOUT = 20 * 1000;

    private static RainbowManager instance;
    private OnInitCallback initListener;
    /**
     * Set true only when the register message succeeds; cleared on register timeout or error,
     * disconnect and connection error, so regist can run again.
     */
    public static boolean isRegist = false;
    /**
     * True from onRainbowConnect until disconnect(); it gates regist and disconnect and decides
     * whether a dropped link raises a notice.
     */
    private static boolean isManagerON = false;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each create one.
     */
    public static synchronized RainbowManager get() {
        if (instance == null) {
            instance = new RainbowManager();
        }
        return instance;
    }

    public static boolean isManagerON() {
        return isManagerON;
    }

    private RainbowManager() {
    }

    private Rainbow mRainbow;


    /**
     * Skips setup while a client is active, so repeated calls do not replace a live connection;
     * the host comes from PreviewContext.
     */
    public void init(OnInitCallback listener) {
        if (!isActive()) {
            init(PreviewContext.getRainbowHost(), listener);
        }
    }

    /**
     * Always builds a new client and replaces the callback listener, even if a client exists;
     * connect must be called afterwards to open the socket.
     */
    public void init(String host, OnInitCallback listener) {
        this.initListener = listener;
        mRainbow = new Rainbow.Builder()
                .setAutoReconnect(false)// 暂时不需要rainbow自动重连
                .setRainbowHost(host)
                .setRainbowTimeout(TIMEOUT)
                .create();
        mRainbow.setRainbowListener(this);
        mRainbow.setDebug(true);
        mRainbow.setRainbowHeaders(getAPIHeaders());
        mRainbow.initClient();
    }


    /**
     * 请求彩虹的头信息
     */
    private Map<String, String> getAPIHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-CLIENT-OS", PreviewContext.getMobileInfo());
        headers.put("X-DEVICEID", PreviewContext.getDeiceId());
        String accessToken = PreviewContext.getToken();
        String appGuid = PreviewContext.getGUID();
        // Session and GUID headers go in as a pair: if either is empty, neither is sent and only
        // the OS and device id headers remain.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(appGuid)) {
            headers.put("DDP-USER-SESSIONID", accessToken);
            headers.put("DDP-APP-GUID", appGuid);
        }
        return headers;
    }


    public void connect() {
        // Does nothing before init has created a client.
        if (mRainbow != null) {
            mRainbow.connect();
        }
    }

    /**
     * Acts only after a connect. The offline status is sent first, and the socket is closed on any
     * outcome. If the client is not active or there is no offline status to send, the connection is
     * closed at once.
     */
    public void disconnect() {
        if (isManagerON) {
            // Clearing the flag first means the onRainbowDisconnect that follows skips the
            // link-lost notice for this requested disconnect.
            isManagerON = false;
            String downlineMsg = PreviewNotifyUtil.downlineMsg();
            if (!isActive() || TextUtils.isEmpty(downlineMsg)) {
                disconnectRainbow();
                return;
            }

            sendStatusMessage(downlineMsg, new OnRainbowRequestListener() {
                @Override
                public void onTimeout() {
                    disconnectRainbow();
                }

                @Override
                public void onSuccess(String data) {
                    disconnectRainbow();
                }

                @Override
                public void onRainbowError(RAINBOW_ERR rainbow_err) {
                    disconnectRainbow();
                }
            });

        }
    }

    private void disconnectRainbow() {
        if (mRainbow != null) {
            mRainbow.disconnect();
        }
    }

    public boolean isActive() {
        // A null client counts as inactive; otherwise the library's status flag decides.
        return mRainbow == null ? false : mRainbow.getRainbowStatus();
    }

    private void sendRegisterMessage(OnRainbowRequestListener listener) {
        // Sends nothing when the client is missing or inactive or the listener is null; the
        // request body is the fixed text "android".
        if (mRainbow != null && mRainbow.getRainbowStatus()) {
            if (listener != null) {
                mRainbow.send(MSG_TYPE_REGISTER, "android".getBytes(), ProtocolGenerator.QOS_TYPE.QOS_LEAST_ONES, listener);
            }
        }
    }

    public void sendStatusMessage(String data) {
        sendStatusMessage(data, null);
    }

    public void sendStatusMessage(String data, OnRainbowRequestListener listener) {
        // Null or empty data is dropped. Without a listener a logging one is supplied, because
        // sendMessage skips any send that has no listener.
        if (!TextUtils.isEmpty(data)) {
            if (listener != null) {
                sendMessage(MSG_TYPE_STATUS, data, listener);
            } else {
                sendMessage(MSG_TYPE_STATUS, data, new OnRainbowRequestListener() {
                    @Override
                    public void onRainbowError(RAINBOW_ERR error) {
                        MLog.log("send status message ---- onError");
                    }

                    @Override
                    public void onSuccess(String data) {
                        MLog.log("send status message ---- onSuccess" + data);
                    }

                    @Override
                    public void onTimeout() {
                        MLog.log("send status message ---- onTimeout");
                    }
                });
            }
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(int msgType, String data, OnRainbowRequestListener listener) {
        if (mRainbow != null && mRainbow.getRainbowStatus()) {
            if (listener != null) {
                // Status messages use QOS_ONLY_ONES, while the register message uses
                // QOS_LEAST_ONES.
                mRainbow.send(msgType, data.getBytes(), ProtocolGenerator.QOS_TYPE.QOS_ONLY_ONES, listener);
            }
        }

    }


    public void subscribe() {
        // Needs an active connection and a non-empty GUID; the identity sent is the push id stored
        // by a successful regist, if any.
        if (RainbowManager.get().isActive()) {
            String appGuid = PreviewContext.getGUID();
            if (!TextUtils.isEmpty(appGuid)) {
                String identity = PreviewSharedPreference.getSp().getPushId();
                PreviewApiHolder.get().rainbowSubscribe(identity, appGuid).compose(RxUtil.<String>scheduler())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@NonNull String s) throws Exception {
                                Response response = new Response(s);
                                // A reply that is not ok counts as failure and passes its
                                // error_message to the callback; request errors reach the second
                                // consumer with the throwable's message; both show the link-lost
                                // notice.
                                if (response.ok()) {
                                    PreviewNotifyUtil.notifyLinkNormal();
                                    if (initListener != null) {
                                        initListener.onSubscribe(true, "频道订阅成功");
                                    }
                                } else {
                                    PreviewNotifyUtil.notifyLinkDisconnect();
                                    if (initListener != null) {
                                        initListener.onSubscribe(false, response.error_message);
                                    }
                                }
                            }
                        }, new ErrorRspConsumer() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                PreviewNotifyUtil.notifyLinkDisconnect();
                                if (initListener != null) {
                                    initListener.onSubscribe(false, throwable.getMessage());
                                }
                            }
                        });
            }
        }
    }

    public void regist() {
        // Runs only while connected and not yet registered, so a second register is not sent after
        // one has succeeded.
        if (isManagerON && !isRegist) {
            sendRegisterMessage(new OnRainbowRequestListener() {
                @Override
                public void onTimeout() {
                    isRegist = false;
                }

                @Override
                public void onSuccess(String data) {
                    isRegist = true;
                    if (initListener != null) {
                        initListener.onRegist(true, "服务已注册");
                    }

                    // The identity is read from the reply JSON and saved only if non-empty, but it
                    // is broadcast as type 0 either way.
                    String identity = DDJsonUtils.parseJsonBykey(data, "identity");
                    if (!TextUtils.isEmpty(identity)) {
                        PreviewSharedPreference.getSp().savePushId(identity);
                    }
                    // 注册成功后主动发送一次在线状态
                    sendStatusMessage(PreviewNotifyUtil.uplineMsg());
                    sendMsgBroadcast(0, identity);
                }

                @Override
                public void onRainbowError(RAINBOW_ERR error) {
                    // Unlike the timeout path, which only clears the flag, an error reports
                    // failure to the callback and shows the link-lost notice.
                    isRegist = false;
                    if (initListener != null) {
                        initListener.onRegist(false, "服务注册失败");
                    }
                    PreviewNotifyUtil.notifyLinkDisconnect();
                }
            });
        }
    }


    @Override
    public void onRainbowConnect() {
        if (mRainbow != null) {
            mRainbow.getRainbowMeta().setAutoReconnect(true);// 连接成功后才设置为自动重连
        }
        if (initListener != null) {
            initListener.onConnect(true, "服务已连接");
        }
        isManagerON = true;
        // Registration is tried after every connect, including auto-reconnects, since isRegist was
        // cleared when the link dropped.
        regist();
    }

    @Override
    public void onRainbowDisconnect(int code, String msg) {
        if (isManagerON) {//已经connect是true，表示是网络异常断开的，需要提醒
            PreviewNotifyUtil.notifyLinkDisconnect();
        }
        if (initListener != null) {
            initListener.onConnect(false, msg);
        }
        // Broadcast type 2 tells in-app receivers that the service stopped;
        // onRainbowConnectionError sends no such broadcast.
        sendMsgBroadcast(2, "stop service");
        isRegist = false;
    }

    @Override
    public void onRainbowConnectionError(String msg) {
        if (isManagerON) {//已经connect是true，表示是网络异常断开的，需要提醒
            PreviewNotifyUtil.notifyLinkDisconnect();
        }
        if (initListener != null) {
            initListener.onConnect(false, msg);
        }
        isRegist = false;
    }

    @Override
    public String onRainbowMessage(int msgType, String msg) {
        // "check_client" gets an online-status reply; an action starting with "preview", e.g.
        // "preview_page", is rebroadcast as type 1 with the whole message; a null or other action
        // is ignored. The method returns null in every case.
        String action = DDJsonUtils.parseJsonBykey(msg, "action");
        if (TextUtils.equals(action, "check_client")){
            sendStatusMessage(PreviewNotifyUtil.onlineMsg());
        } else if (action != null && action.startsWith("preview")) {
            sendMsgBroadcast(1, msg);
        }
        return null;
    }


    @Override
    public void onRainbowLog(String log) {

    }


    private static void sendMsgBroadcast(int type, String msg) {
        // setPackage limits delivery to receivers in this app; type is 0 for a registration
        // identity, 1 for a preview message, 2 for a stop.
        Intent intent = new Intent("preview_push");
        intent.setPackage(DDApplication.getApp().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        DDApplication.getApp().sendBroadcast(intent);
    }


    /**
     * Results reported to the listener given to init, each as a success flag and a message:
     * connection, registration and subscription.
     */
    public interface OnInitCallback {
        void onConnect(boolean success, String message);

        void onRegist(boolean success, String message);

        void onSubscribe(boolean success, String message);
    }

}
