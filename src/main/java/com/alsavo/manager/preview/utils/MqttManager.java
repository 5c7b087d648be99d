/*
 * Holds one process-wide Paho async client for preview pushes. initConnect builds the broker URI
 * from the session's rainbow host, reuses a client id saved in PreviewSharedPreference, replaces
 * any earlier client and connects. subscribeToTopic must follow a successful connect, and it
 * stores the GUID topic that unSubscribe later drops. Incoming messages and connection loss reach
 * the app only through package-scoped broadcasts; the callbacks report only the outcome of connect
 * and subscribe.
 */
package com.alsavo.manager.preview.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.MLog;
import com.alsavo.manager.preview.context.PreviewContext;
import com.alsavo.manager.preview.context.PreviewSharedPreference;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The preview push connection over MQTT (Paho). The broker is the rainbow host of the session;
 * the channel is the current app's GUID. Every message that arrives is handed on as a
 * "preview_push" broadcast of type 1, a lost connection as type 2, like RainbowManager does.
 */
public class MqttManager {
    /** The broker's port: the setting alsavo.push.port when given, else MQTT's 1883. */
    private static final String MQTT_PORT_PROPERTY = "alsavo.push.port";
    /**
     * Created lazily by get(); client and topic live on this instance, so all callers share one
     * connection.
     */
    private static MqttManager instance;
    private MqttAsyncClient client;
    private String topic;

    public interface OnInitCallback {
        void onConnect(boolean isSuccess, String msg);
    }

    public interface OnSubscribe {
        void onSubscribe(boolean isSuccess, String message);
    }

    public static synchronized MqttManager get() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    private MqttManager() {
    }

    /**
     * tcp:// and ssl:// hosts are used as they are; for an http host its host name and the MQTT
     * port (alsavo.push.port, else 1883) are used.
     */
    static String brokerUri(String host) {
        // An empty or null host comes back unchanged, and initConnect treats that as having no
        // broker.
        if (TextUtils.isEmpty(host) || host.startsWith("tcp://") || host.startsWith("ssl://")) {
            return host;
        }
        Uri uri = Uri.parse(host.contains("://") ? host : "tcp://" + host);
        return "tcp://" + uri.getHost() + ":" + Integer.getInteger(MQTT_PORT_PROPERTY, 1883);
    }

    public void initConnect(final OnInitCallback callback) {
        String broker = brokerUri(PreviewContext.getRainbowHost());
        if (TextUtils.isEmpty(broker)) {
            callback.onConnect(false, "服务连接失败");
            return;
        }
        // The client id is generated once and stored, so every later connect presents the same id
        // to the broker.
        String clientId = PreviewSharedPreference.getSp().getPushId();
        if (TextUtils.isEmpty(clientId)) {
            clientId = MqttAsyncClient.generateClientId();
            PreviewSharedPreference.getSp().savePushId(clientId);
        }
        try {
            // An earlier client is forcibly disconnected and closed before it is replaced, so its
            // connection is not left open.
            if (client != null) {
                if (client.isConnected()) {
                    client.disconnectForcibly();
                }
                client.close();
            }
            client = new MqttAsyncClient(broker, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    sendMsgBroadcast(2, "stop service");
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // The payload bytes are decoded with the platform default charset and
                    // broadcast as type 1.
                    sendMsgBroadcast(1, new String(message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connects, so
            // subscribeToTopic must run again after each connect. The timeout is 10 seconds and
            // the keep-alive is 60 seconds.
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    callback.onConnect(true, "服务已连接");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    callback.onConnect(false, exception == null ? "服务连接失败" : exception.getMessage());
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            // IllegalArgumentException is caught along with MqttException, so a malformed broker
            // string is reported through the callback instead of being thrown.
            MLog.log("mqtt connect failed: " + e.getMessage());
            callback.onConnect(false, e.getMessage());
        }
    }

    public void subscribeToTopic(final OnSubscribe callback) {
        // The topic is stored before the checks run, so unSubscribe uses the latest GUID even when
        // this subscribe failed.
        topic = PreviewContext.getGUID();
        if (!isConnected() || TextUtils.isEmpty(topic)) {
            callback.onSubscribe(false, "频道订阅失败");
            return;
        }
        try {
            // With QoS 1 each message is delivered at least once, so a receiver may get a
            // duplicate broadcast.
            client.subscribe(topic, 1, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    callback.onSubscribe(true, "频道订阅成功");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    callback.onSubscribe(false, exception == null ? "频道订阅失败" : exception.getMessage());
                }
            });
        } catch (MqttException e) {
            callback.onSubscribe(false, e.getMessage());
        }
    }

    public void unSubscribe() {
        // Nothing is sent when the client is not connected or no topic was set; errors are only
        // logged.
        if (isConnected() && !TextUtils.isEmpty(topic)) {
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                MLog.log("mqtt unsubscribe failed: " + e.getMessage());
            }
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void disconnect() {
        // The client is disconnected but not closed; the next initConnect closes it before making
        // a new one.
        if (isConnected()) {
            try {
                client.disconnect();
            } catch (MqttException e) {
                MLog.log("mqtt disconnect failed: " + e.getMessage());
            }
        }
    }

    private static void sendMsgBroadcast(int type, String msg) {
        Intent intent = new Intent("preview_push");
        // Tying the broadcast to this app's package keeps other apps from receiving preview
        // messages.
        intent.setPackage(DDApplication.getApp().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        DDApplication.getApp().sendBroadcast(intent);
    }
}
