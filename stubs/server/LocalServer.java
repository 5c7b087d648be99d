/*
 * Stand-in: a small working replacement of the manager's backend, for runs and tests on this machine.
 * The JDK's HttpServer on the loopback address and a free port. Each part registers its endpoints in a
 * handler of its own (see Handler); they keep their state in memory while the server runs.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalServer {

    /** System property that the app's API settings read: the base URL of this server. */
    public static final String HOST_PROPERTY = "alsavo.api.host";

    /** Files (e.g. images, zips) served byte for byte at their path; handlers put them here. */
    public static final Map<String, byte[]> FILES = new java.util.concurrent.ConcurrentHashMap<>();

    /** One endpoint group: answers the requests whose path starts with its prefix. */
    public interface Handler {
        /** @return the response body (JSON), or null when the path is not one of its own */
        String handle(Request request) throws IOException;
    }

    /** A parsed request: method, path below the prefix, query and form fields, raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";
        /** The body's bytes, for binary uploads. */
        public byte[] raw = new byte[0];
        /** Headers the handler adds to its answer (e.g. Set-Cookie). */
        public final Map<String, String> responseHeaders = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private static LocalServer instance;

    private final HttpServer http;
    /** Handler -> its path prefix, in registration order; several handlers may share a prefix. */
    private final Map<Handler, String> handlers = new LinkedHashMap<>();

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once (free port), sets {@link #HOST_PROPERTY} to it; returns the base URL. */
    public static synchronized String start() throws IOException {
        if (instance == null) {
            instance = new LocalServer();
        }
        // each test sandbox (graphics mode) has its own copy of this class and server: the app started next goes to this one
        System.setProperty(HOST_PROPERTY, baseUrl());
        return baseUrl();
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
            System.clearProperty(HOST_PROPERTY);
        }
    }

    /** The base URL, e.g. http://127.0.0.1:12345/ . */
    public static synchronized String baseUrl() {
        InetSocketAddress a = instance.http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    /** Registers a handler for the paths that start with prefix (e.g. "manager_api/"). */
    public static synchronized void register(String prefix, Handler handler) throws IOException {
        start();
        // a new handler of the same kind and prefix replaces the old one (and its state)
        instance.handlers.entrySet().removeIf(e -> e.getKey().getClass() == handler.getClass() && e.getValue().equals(prefix));
        instance.handlers.put(handler, prefix);
    }

    private void serve(HttpExchange ex) throws IOException {
        // from the raw request line: URI would read "//helper/x" (an empty path segment) as host "helper"
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "").replaceFirst("^/+", "");
        Request req = new Request(ex.getRequestMethod(), URLDecoder.decode(path, "UTF-8"));
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        req.raw = readAll(ex.getRequestBody());
        req.body = new String(req.raw, StandardCharsets.UTF_8);
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(req.body, req.params);
        }
        String answer = null;
        int code = 200;
        try {
            for (Map.Entry<Handler, String> e : snapshot().entrySet()) {
                if (req.path.startsWith(e.getValue())) {
                    Request sub = new Request(req.method, req.path.substring(e.getValue().length()));
                    sub.params.putAll(req.params);
                    sub.headers.putAll(req.headers);
                    sub.body = req.body;
                    sub.raw = req.raw;
                    answer = e.getKey().handle(sub);
                    req.responseHeaders.putAll(sub.responseHeaders);
                    if (answer != null) break;
                }
            }
            if (answer == null) {
                code = 404;
                answer = "{\"code\":404,\"msg\":\"not found: " + req.path.replace("\"", "") + "\"}";
            }
        } catch (RuntimeException err) {
            code = 500;
            answer = "{\"code\":500,\"msg\":\"" + String.valueOf(err.getMessage()).replace("\"", "'") + "\"}";
        }
        byte[] file = FILES.get(req.path);
        byte[] out = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        code = file != null ? 200 : code;
        ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : req.responseHeaders.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Map<Handler, String> snapshot() {
        return new LinkedHashMap<>(handlers);
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
