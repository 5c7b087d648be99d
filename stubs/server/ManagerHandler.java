/*
 * Stand-in backend, manager core part: the calls of com.alsavo.manager.main (LoginActivity,
 * com.alsavo.manager.context.DataApiService): login with a users table and session tokens, the
 * user, the current project with its app clients, statistics, the version check and the
 * official messages. Paths sit below the API root: "user/login/", "helper/user",
 * "<guid>/helper/app/...", "<guid>/helper/upgrade" (guid empty when home checks before the project is known), "helper/messages",
 * "helper/user/avatar" (multipart upload; the avatar is kept and served under avatar/); each build's QR picture
 * (qr/<app>_<type>.png, drawn from its download link). State is kept in memory while the server runs.
 * Answers use the app's envelope {error_code, error_message, result}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ManagerHandler implements LocalServer.Handler {
    /** error_code of a guid-scoped call for a project that does not exist (Presenter.NETCODE_NO_GUID). */
    static final int NO_GUID = 10004;
    static final int NOT_LOGGED_IN = 10001;
    static final int WRONG_LOGIN = 10002;
    static final String LATEST_VERSION = "1.2.0";

    private static final Pattern GUID_CALL = Pattern.compile("^(?:([^/]+)/)?helper/(app/statistics|app/android/info|upgrade)$");

    /** user name -> user (password, type "0" manager / "1" collaborator, app GUIDs...). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    /** session token -> user name */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** GUID -> project with its app clients */
    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    /** Official messages, newest first. */
    private final JsonArray messages = new JsonArray();
    /** GUID -> device and activation counts */
    private final Map<String, JsonObject> statistics = new LinkedHashMap<>();

    public ManagerHandler() {
        user("1", "admin", "123456", "0", "g1");
        user("2", "editor", "123456", "1", "g1");
        user("3", "newbie", "123456", "0", null);
        JsonObject project = new JsonObject();
        project.addProperty("id", "g1");
        project.addProperty("name", "叮铛资讯");
        project.addProperty("icon", "");
        JsonArray apps = new JsonArray();
        apps.add(app("a1", "叮铛资讯 Android", true, false));
        apps.add(app("a2", "叮铛资讯小程序", false, true));
        project.add("apps", apps);
        projects.put("g1", project);
        JsonObject stat = new JsonObject();
        stat.addProperty("total_device", 1280);
        stat.addProperty("total_device_today", 12);
        stat.addProperty("total_device_yesterday", 35);
        stat.addProperty("total_activate_today", 96);
        stat.addProperty("total_activate_yesterday", 310);
        statistics.put("g1", stat);
        for (int i = 25; i >= 1; i--) {
            JsonObject msg = new JsonObject();
            msg.addProperty("id", String.valueOf(i));
            msg.addProperty("title", "官方消息 " + i);
            msg.addProperty("content", "第 " + i + " 条平台通知");
            msg.addProperty("create_time", String.format("2024-05-%02d 09:00", i));
            messages.add(msg);
        }
    }

    private void user(String id, String name, String password, String type, String guid) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", id);
        u.addProperty("user_name", name);
        u.addProperty("user_type", type);
        u.addProperty("email", name + "@manager.example");
        u.addProperty("is_developer", "false");
        JsonArray ids = new JsonArray();
        if (guid != null) {
            ids.add(guid);
        }
        u.add("app_ids", ids);
        users.put(name, u);
        passwords.put(name, password);
    }

    private static JsonObject app(String id, String name, boolean android, boolean wxapp) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("onshelves", true);
        JsonObject platforms = new JsonObject();
        platforms.addProperty("android", android);
        platforms.addProperty("ios", false);
        platforms.addProperty("wxapp", wxapp);
        platforms.addProperty("h5", false);
        a.add("platforms", platforms);
        if (android) {
            JsonObject version = new JsonObject();
            version.add("release", build(id, "release", "1.0.3"));
            version.add("debug", build(id, "debug", "1.0.4"));
            a.add("version", version);
        }
        return a;
    }

    private static JsonObject build(String appId, String type, String versionName) {
        JsonObject b = new JsonObject();
        b.addProperty("versionName", versionName);
        b.addProperty("publishTime", "2024-05-01 10:00:00");
        b.addProperty("status", "1");
        String download = LocalServer.baseUrl() + "download/" + appId + "_" + type + ".apk";
        String qr = "qr/" + appId + "_" + type + ".png";
        LocalServer.FILES.put(qr, qrPng(download));
        b.addProperty("qrcode", LocalServer.baseUrl() + qr);
        b.addProperty("download_url", download);
        b.addProperty("shareUrl", "share/" + appId);
        return b;
    }

    /** A PNG of the QR code of text (black modules on white). */
    public static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        if (req.path.equals("user/login/")) {
            return login(req);
        }
        if (req.path.equals("helper/user/avatar")) {
            return avatar(req);
        }
        String user = sessions.get(session(req));
        if (req.path.equals("helper/user")) {
            return user == null ? error(NOT_LOGGED_IN, "登录已失效，请重新登录") : ok(users.get(user));
        }
        if (req.path.equals("helper/messages")) {
            int offset = Integer.parseInt(req.params.getOrDefault("offset", "0"));
            int count = Integer.parseInt(req.params.getOrDefault("count", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(offset + count, messages.size()); i++) {
                page.add(messages.get(i));
            }
            return ok(page);
        }
        Matcher m = GUID_CALL.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        String guid = m.group(1);
        if (m.group(2).equals("upgrade")) {
            boolean upgrade = compare(req.param("version"), LATEST_VERSION) < 0;
            JsonObject v = new JsonObject();
            v.addProperty("upgrade", upgrade);
            v.addProperty("latest_version", LATEST_VERSION);
            v.addProperty("version_log", "修复已知问题");
            v.addProperty("download_url", LocalServer.baseUrl() + "download/manager_" + LATEST_VERSION + ".apk");
            return ok(v);
        }
        if (user == null) {
            return error(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        if (!projects.containsKey(guid) || !users.get(user).getAsJsonArray("app_ids").contains(new JsonPrimitive(guid))) {
            return error(NO_GUID, "未获取到项目信息");
        }
        return ok(m.group(2).equals("app/statistics") ? statistics.get(guid) : projects.get(guid));
    }

    /** Body {"username","password"}; a good pair gets a new session in the sessionid cookie. */
    private String login(LocalServer.Request req) {
        JsonObject in = JsonParser.parseString(req.body.isEmpty() ? "{}" : req.body).getAsJsonObject();
        String name = in.has("username") ? in.get("username").getAsString().toLowerCase() : "";
        String password = in.has("password") ? in.get("password").getAsString() : "";
        if (!password.equals(passwords.get(name))) {
            return error(WRONG_LOGIN, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, name);
        req.responseHeaders.put("Set-Cookie", "sessionid=" + token + "; Path=/");
        return ok(users.get(name));
    }

    /** Multipart form: the access_token field names the session; the avatar file becomes the user's avatar. */
    private String avatar(LocalServer.Request req) {
        Map<String, byte[]> parts = multipart(req);
        String user = sessions.get(parts.containsKey("access_token") ? new String(parts.get("access_token"), StandardCharsets.UTF_8) : session(req));
        if (user == null) {
            return error(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        byte[] image = parts.get("avatar");
        if (image == null || image.length == 0) {
            return error(400, "请选择头像图片");
        }
        String file = "avatar/" + user + "_" + System.currentTimeMillis() + ".png";
        LocalServer.FILES.put(file, image);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("host", LocalServer.baseUrl());
        avatar.addProperty("filename", file);
        users.get(user).add("avatar", avatar);
        return ok(users.get(user));
    }

    /** The fields of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(LocalServer.Request req) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = req.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        // one char a byte, so the text's offsets are the bytes' offsets
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** The session: the sessionid query parameter, else the sessionid cookie. */
    private static String session(LocalServer.Request req) {
        String s = req.param("sessionid");
        if (s != null && !s.isEmpty()) {
            return s;
        }
        String cookie = req.headers.getOrDefault("cookie", "");
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sessionid")) {
                return kv[1];
            }
        }
        return "";
    }

    /** Compares dotted versions number by number: "1.10" is after "1.9". */
    static int compare(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_message", "");
        o.add("result", result);
        return o.toString();
    }

    static String error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        return o.toString();
    }
}
