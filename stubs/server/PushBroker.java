/*
 * Stand-in for the preview push service: an MQTT broker (Moquette) on loopback, free port, started with the backend.
 * The preview connects to it through MqttManager (Paho) at the rainbow host and the port in the setting
 * alsavo.push.port, and subscribes to its app's channel (topic = GUID); PreviewHandler's "rainbow/push" (what the
 * app's editor sends when a page is saved) publishes the message on that channel.
 */
package server;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class PushBroker {
    /** System property that MqttManager reads: the broker's port on the rainbow host. */
    public static final String PORT_PROPERTY = "alsavo.push.port";
    private static Server broker;
    /** Every message published, oldest first: {channel, message, time (ISO 8601)}; the app's push list (push/index). */
    public static final List<String[]> SENT = new ArrayList<>();

    private PushBroker() {
    }

    /** Starts the broker once and sets {@link #PORT_PROPERTY}. */
    public static synchronized void start() throws IOException {
        if (broker != null) {
            // each test sandbox (graphics mode) has its own copy of this class and broker: the app started next goes to this one
            System.setProperty(PORT_PROPERTY, String.valueOf(broker.getPort()));
            return;
        }
        Properties p = new Properties();
        p.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(BrokerConstants.PORT_PROPERTY_NAME, "0");
        p.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        p.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        Server server = new Server();
        server.startServer(new MemoryConfig(p));
        broker = server;
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getPort()));
    }

    /** Publishes the message (QoS 1) to the subscribers of the channel. */
    static synchronized void publish(String channel, String message) {
        SENT.add(new String[]{channel, message, OrdersHandler.iso(System.currentTimeMillis())});
        broker.internalPublish(MqttMessageBuilders.publish().topicName(channel).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(message, StandardCharsets.UTF_8)).build(), "preview-editor");
    }
}
