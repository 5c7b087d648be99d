/*
 * Stand-in for toraysoft Rainbow (the preview push connection), which is not served.
 * A small working client over HTTP to the rainbow host (stubs/server's PreviewHandler on this
 * machine): connect, send a typed message and get its answer, poll for incoming messages.
 */
package com.toraysoft.rainbow;

import com.toraysoft.rainbow.generator.ProtocolGenerator;
import com.toraysoft.rainbow.listener.OnRainbowRequestListener;
import com.toraysoft.rainbow.listener.RainbowListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Rainbow {
    private static final long POLL_INTERVAL = 2000;

    private final Meta meta = new Meta();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private RainbowListener listener;
    private Map<String, String> headers = new HashMap<>();
    private volatile boolean connected;
    private volatile String clientId;
    private boolean debug;

    /** Settings of the client. */
    public static class Meta {
        private boolean autoReconnect;
        private String host;
        private int timeout;

        public void setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
        }

        public boolean isAutoReconnect() {
            return autoReconnect;
        }
    }

    public static class Builder {
        private final Rainbow rainbow = new Rainbow();

        public Builder setAutoReconnect(boolean autoReconnect) {
            rainbow.meta.autoReconnect = autoReconnect;
            return this;
        }

        public Builder setRainbowHost(String host) {
            rainbow.meta.host = host == null || host.endsWith("/") ? host : host + "/";
            return this;
        }

        public Builder setRainbowTimeout(int timeout) {
            rainbow.meta.timeout = timeout;
            return this;
        }

        public Rainbow create() {
            return rainbow;
        }
    }

    public void setRainbowListener(RainbowListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setRainbowHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void initClient() {
        connected = false;
    }

    public Meta getRainbowMeta() {
        return meta;
    }

    public boolean getRainbowStatus() {
        return connected;
    }

    public void connect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    clientId = request("rainbow/connect", null);
                    connected = true;
                    if (listener != null) listener.onRainbowConnect();
                    startPolling();
                } catch (IOException e) {
                    if (listener != null) listener.onRainbowConnectionError(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public void disconnect() {
        if (!connected) return;
        connected = false;
        if (listener != null) listener.onRainbowDisconnect(0, "disconnect");
    }

    public void send(final int type, final byte[] data, ProtocolGenerator.QOS_TYPE qos, final OnRainbowRequestListener callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    callback.onRainbowError(OnRainbowRequestListener.RAINBOW_ERR.NOT_CONNECTED);
                    return;
                }
                try {
                    callback.onSuccess(request("rainbow/send?type=" + type + "&client=" + clientId, data));
                } catch (SocketTimeoutException e) {
                    callback.onTimeout();
                } catch (IOException e) {
                    callback.onRainbowError(OnRainbowRequestListener.RAINBOW_ERR.SEND_ERR);
                }
            }
        });
    }

    private void startPolling() {
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (connected) {
                    try {
                        // one message a line: "<type> <text>"
                        String lines = request("rainbow/poll?client=" + clientId, null);
                        for (String line : lines.split("\n")) {
                            int sp = line.indexOf(' ');
                            if (sp > 0 && listener != null) {
                                listener.onRainbowMessage(Integer.parseInt(line.substring(0, sp)), line.substring(sp + 1));
                            }
                        }
                        Thread.sleep(POLL_INTERVAL);
                    } catch (IOException | InterruptedException | NumberFormatException e) {
                        if (connected) {
                            connected = false;
                            if (listener != null) listener.onRainbowDisconnect(-1, String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        }, "rainbow-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private String request(String path, byte[] body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(meta.host + path).openConnection();
        con.setConnectTimeout(meta.timeout);
        con.setReadTimeout(meta.timeout);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) con.setRequestProperty(h.getKey(), h.getValue());
        }
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body);
            }
        }
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("rainbow " + path + ": " + con.getResponseCode());
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            String text = bo.toString("UTF-8");
            if (debug && listener != null) listener.onRainbowLog(path + " -> " + text);
            return text;
        } finally {
            con.disconnect();
        }
    }
}
