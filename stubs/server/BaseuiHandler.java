/*
 * Stand-in backend, baseui part: the framework's own client API (com.alsavo.baseui.rest and friends).
 * - "<clientApi><appKey>/js_sdk/api/?link=<host>": the JS-bridge methods a web host may call (apiList, expire_in);
 * - "<clientApi><appKey>/about/": the app's about-us page (HTML); "app/<appId>/aboutus": the same page as data;
 * - "<clientApi><appKey>/report/": reports (kept, with an id); "events/": event counters;
 * - "activities/" POST/DELETE (content_id, verb: like, favor...): the asking member's (X-MEMBER-ID) activity on a content, on and off,
 *   answering the content's count of that verb and whether the member has it; "members/content_activity/" GET (verb,
 *   api.page, api.size): one page of the contents the member has that verb on (its favourites), ".../batch_delete/"
 *   POST (verb, content_ids): takes them back;
 * - "<clientApi><appKey>/developer/auth/": the app's info; "app/getappinfo": version check of the app;
 * - "<clientApi><appKey>/alsavo_qiniu_token/" and "qiniu/upload": upload token and the form upload of a file,
 *   whose key then serves the file through LocalServer.FILES;
 * - "manager_api/<pid>/upgrade/" and "manager_api/<pid>/components/build_json/": upgrade and rebuild requests of an app.
 * Answers of the client API use the envelope {error_code, error_message, result}; app/getappinfo uses {code, msg, data}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseuiHandler implements LocalServer.Handler {

    /** The JS-bridge methods web pages may call unless a host is given its own list. */
    static final String[] DEFAULT_JS_API = {"checkJsApi", "test", "enableNavBar", "enableNavMenu", "setNavTitle",
            "goBack", "refresh", "exit", "loadUrl", "alert", "getUserInfo", "getAppInfo", "getLocation", "getDevice",
            "getNetwork", "previewPic", "share", "toast", "selectLocation", "chooseImage", "uploadImage"};
    /** The app's latest release (at first the manifest's versionName); the check offers it only to older clients. */
    public volatile String latestVersion = "1.0.0";

    private static final Pattern MANAGER = Pattern.compile("(?:^|.*/)manager_api/([^/]+)/(upgrade|components/build_json)/?$");
    private static final Pattern CLIENT = Pattern.compile("(?:^|.*/)(js_sdk/api|about|report|events|developer/auth|alsavo_qiniu_token)/?$");
    private static final Pattern ACTIVITIES = Pattern.compile("(?:^|.*/)activities/?$");
    private static final Pattern CONTENT_ACTIVITY = Pattern.compile("(?:^|.*/)members/content_activity/(batch_delete/?)?$");
    private static final Pattern FORM_FIELD = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\r\n(?:Content-Type: [^\r\n]*\r\n)?\r\n(.*?)\r\n--", Pattern.DOTALL);

    /** Allowed bridge methods per web host (link). */
    final Map<String, List<String>> jsApis = new LinkedHashMap<>();
    /** Reports as sent, in order. */
    final List<Map<String, String>> reports = new ArrayList<>();
    /** Event name -> count. */
    final Map<String, Integer> events = new LinkedHashMap<>();
    /** Upload tokens handed out; a form upload must carry one of them. */
    final List<String> tokens = new ArrayList<>();
    /** Each member's (X-MEMBER-ID) activities on contents ("<verb>:<content id>"), and each one's count of all members. */
    final Map<String, java.util.Set<String>> activities = new LinkedHashMap<>();
    final Map<String, Integer> activityCounts = new LinkedHashMap<>();
    /** Upgrade and build requests as "pid:upgrade" / "pid:build", in order. */
    final List<String> appRequests = new ArrayList<>();

    /** The app's about-us page. */
    static final String ABOUT = "<html><head><meta charset=\"utf-8\"><title></title></head><body><h3>关于我们</h3>"
            + "<p>本应用由内容管理平台生成。</p></body></html>";

    /** The handler registered last (what a run or test inspects). */
    public static volatile BaseuiHandler current;

    public BaseuiHandler() {
        current = this;
    }

    /** Copies of the kept state, for runs and tests. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized java.util.Set<String> activities(String member) {
        return new java.util.HashSet<>(activities.getOrDefault(member, new java.util.HashSet<>()));
    }

    public synchronized List<String> appRequests() {
        return new ArrayList<>(appRequests);
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        if (req.path.startsWith("qiniu/upload")) {
            return upload(req);
        }
        if (req.path.startsWith("app/getappinfo")) {
            return appInfo(req);
        }
        if (req.path.matches("(?:^|.*/)app/[^/]+/aboutus/?")) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "ok");
            o.addProperty("data", ABOUT);
            return o.toString();
        }
        Matcher a = MANAGER.matcher(req.path);
        if (a.matches()) {
            if (!"POST".equals(req.method)) return error(405, "POST only");
            appRequests.add(a.group(1) + (a.group(2).equals("upgrade") ? ":upgrade" : ":build"));
            JsonObject r = new JsonObject();
            r.addProperty("id", a.group(1));
            return ok(r);
        }
        if (ACTIVITIES.matcher(req.path).matches() && !req.path.contains("comments/")) {
            return activity(req);
        }
        Matcher ca = CONTENT_ACTIVITY.matcher(req.path);
        if (ca.matches()) {
            return contentActivities(req, ca.group(1) != null);
        }
        Matcher m = CLIENT.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        switch (m.group(1)) {
            case "js_sdk/api": {
                String link = req.param("link");
                if (link == null || link.isEmpty()) return error(400, "link missing");
                List<String> list = jsApis.computeIfAbsent(link, k -> new ArrayList<>(java.util.Arrays.asList(DEFAULT_JS_API)));
                JsonObject r = new JsonObject();
                JsonArray apis = new JsonArray();
                for (String api : list) apis.add(api);
                r.add("apiList", apis);
                r.addProperty("expire_in", 7200);
                return ok(r);
            }
            case "about":
                return ABOUT;
            case "report": {
                if (!"POST".equals(req.method)) return error(405, "POST only");
                Map<String, String> report = fields(req);
                if (isEmpty(report.get("object_id")) && isEmpty(report.get("action_object"))) {
                    return error(400, "object missing");
                }
                reports.add(report);
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(reports.size()));
                return ok(r);
            }
            case "events": {
                String event = fields(req).get("event");
                if (isEmpty(event)) return error(400, "event missing");
                events.merge(event, 1, Integer::sum);
                JsonObject r = new JsonObject();
                r.addProperty("event", event);
                r.addProperty("count", events.get(event));
                return ok(r);
            }
            case "developer/auth": {
                JsonObject r = new JsonObject();
                r.addProperty("developer_auth", false);
                r.addProperty("senior_developer_auth", false);
                return ok(r);
            }
            default: { // alsavo_qiniu_token
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject r = new JsonObject();
                r.addProperty("uptoken", token);
                return ok(r);
            }
        }
    }

    /** An activity set (POST) or taken back (DELETE); doing it twice changes nothing. */
    private String activity(LocalServer.Request req) {
        Map<String, String> f = fields(req);
        String id = f.get("content_id"), verb = f.get("verb");
        if (isEmpty(id) || isEmpty(verb)) return error(400, "content_id or verb missing");
        boolean on = "POST".equals(req.method);
        String key = verb + ":" + id;
        if (on ? activities(req).add(key) : activities(req).remove(key)) {
            activityCounts.merge(key, on ? 1 : -1, Integer::sum);
        }
        JsonObject r = new JsonObject();
        r.addProperty("content_id", id);
        r.addProperty(verb, activityCounts.getOrDefault(key, 0));
        r.addProperty("is_" + verb, on);
        return ok(r);
    }

    /** The member's contents of a verb, one page (GET), or some of them taken back (batch_delete). */
    private String contentActivities(LocalServer.Request req, boolean delete) {
        Map<String, String> f = fields(req);
        String verb = f.get("verb");
        if (isEmpty(verb)) return error(400, "verb missing");
        if (delete) {
            for (com.google.gson.JsonElement id : com.google.gson.JsonParser.parseString(f.get("content_ids")).getAsJsonArray()) {
                if (activities(req).remove(verb + ":" + id.getAsString())) activityCounts.merge(verb + ":" + id.getAsString(), -1, Integer::sum);
            }
            return ok(new JsonObject());
        }
        List<JsonObject> list = new ArrayList<>();
        for (String key : activities(req)) {
            JsonObject c = key.startsWith(verb + ":") ? BaseuiListHandler.current.find(key.substring(verb.length() + 1)) : null;
            if (c != null) list.add(c);
        }
        int page = Integer.parseInt(f.getOrDefault("api.page", "1")), size = Integer.parseInt(f.getOrDefault("api.size", "10"));
        JsonArray r = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) r.add(list.get(i));
        return ok(r);
    }

    /** The asking member's activities (X-MEMBER-ID, "" for none). */
    private java.util.Set<String> activities(LocalServer.Request req) {
        return activities.computeIfAbsent(req.headers.getOrDefault("x-member-id", ""), k -> new java.util.LinkedHashSet<>());
    }

    /** Form upload: token and key fields and the file; keeps the file under its key. */
    private String upload(LocalServer.Request req) {
        Map<String, String> fields = new LinkedHashMap<>();
        // byte for byte (a file may be binary)
        Matcher f = FORM_FIELD.matcher(new String(req.raw, StandardCharsets.ISO_8859_1));
        while (f.find()) fields.put(f.group(1), f.group(2));
        if (!tokens.contains(fields.get("token"))) return "{\"error\":\"invalid token\"}";
        String key = fields.get("key");
        if (isEmpty(key) || !fields.containsKey("file")) return "{\"error\":\"key or file missing\"}";
        LocalServer.FILES.put(key, fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", Integer.toHexString(fields.get("file").hashCode()));
        return r.toString();
    }

    /** Version check: the latest release, and whether the asking client already has it. */
    private String appInfo(LocalServer.Request req) {
        JsonObject version = new JsonObject();
        String current = req.param("currentVersion");
        version.addProperty("isLastVersion", current != null && compare(current, latestVersion) >= 0);
        version.addProperty("versionName", latestVersion);
        version.addProperty("changeLog", "");
        version.addProperty("downloadUrl", LocalServer.baseUrl() + "app/download/latest.apk");
        JsonObject data = new JsonObject();
        data.add("version", version);
        data.addProperty("openMobileRegister", "1"); // members register by phone (AppModulesHandler)
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o.toString();
    }

    /** Compares dotted version names number by number ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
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

    /** Query and form fields, and the fields of a JSON object body (how DDRest posts). */
    private static Map<String, String> fields(LocalServer.Request req) {
        Map<String, String> all = new LinkedHashMap<>(req.params);
        String body = req.body == null ? "" : req.body.trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                all.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return all;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok(com.google.gson.JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_message", "");
        o.add("result", result);
        return o.toString();
    }

    private static String error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        o.addProperty("result", message);
        return o.toString();
    }
}
