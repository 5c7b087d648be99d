/*
 * Stand-in backend, baseuiB part: the component lists of the framework's pages (com.alsavo.baseui.rest.DDContentsRest).
 * - "<clientApi>components/<slug>/?api.page=&api.size=" (GET): one page of a component's contents, as {slug: [items]};
 * - "<clientApi>components/?api.page=&api.size=" (POST, body: the page's components as a JSON array of ids or of
 *   objects with "id"): one page of each, as {id: [items], ...};
 * - "<clientApi>components/<slug>/" (POST, body: a JSON object): adds a content at the top of the component;
 * - "<clientApi>navigators/<slug>/" (GET): the navigator items of a column page.
 * A component's contents are made once on first use (count: COMPONENT_SIZE) and then kept; pages count from 1.
 * Answers use the client API envelope {error_code, error_message, result}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseuiListHandler implements LocalServer.Handler {

    /** Contents of a component made on first use. */
    public static final int COMPONENT_SIZE = 23;
    static final int DEFAULT_PAGE_SIZE = 10;

    private static final Pattern ONE = Pattern.compile("(?:^|.*/)(components|navigators)/([^/?]+)/?$");
    private static final Pattern MANY = Pattern.compile("(?:^|.*/)components/?$");

    /** Component slug -> its contents, newest first. */
    final Map<String, List<JsonObject>> contents = new LinkedHashMap<>();

    /** The handler registered last (what a run or test inspects). */
    public static volatile BaseuiListHandler current;

    public BaseuiListHandler() {
        current = this;
    }

    /** How many contents a component holds now. */
    public synchronized int size(String slug) {
        return items(slug).size();
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        if (req.path.contains("manager_api/")) {
            return null;
        }
        Matcher one = ONE.matcher(req.path);
        if (one.matches()) {
            String slug = one.group(2);
            if (one.group(1).equals("navigators")) {
                return ok(navigators(slug));
            }
            if ("POST".equals(req.method)) {
                return add(slug, req.body);
            }
            JsonObject r = new JsonObject();
            r.add(slug, page(slug, req));
            return ok(r);
        }
        if (MANY.matcher(req.path).matches() && "POST".equals(req.method)) {
            JsonElement body = parse(req.body);
            if (body == null || !body.isJsonArray()) {
                return error(400, "components missing");
            }
            JsonObject r = new JsonObject();
            for (JsonElement e : body.getAsJsonArray()) {
                String id = e.isJsonObject() ? (e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsString() : null)
                        : e.getAsString();
                if (id != null && !id.isEmpty()) {
                    r.add(id, page(id, req));
                }
            }
            return ok(r);
        }
        return null;
    }

    private List<JsonObject> items(String slug) {
        List<JsonObject> list = contents.get(slug);
        if (list == null) {
            list = new ArrayList<>();
            for (int i = 1; i <= COMPONENT_SIZE; i++) {
                list.add(content(slug + "-" + i, "第" + i + "条内容", "组件 " + slug + " 的第" + i + "条内容简介"));
            }
            contents.put(slug, list);
        }
        return list;
    }

    private static JsonObject content(String id, String title, String brief) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("title", title);
        c.addProperty("brief", brief);
        c.addProperty("model", "news");
        c.addProperty("create_time", "2026-01-01 08:00:00");
        return c;
    }

    /** One page of the component's contents; an empty array past the end. */
    private JsonArray page(String slug, LocalServer.Request req) {
        int page = number(req.param("api.page"), 1);
        int size = number(req.param("api.size"), DEFAULT_PAGE_SIZE);
        List<JsonObject> list = items(slug);
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            a.add(list.get(i));
        }
        return a;
    }

    private String add(String slug, String body) {
        JsonElement e = parse(body);
        if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has("title")) {
            return error(400, "title missing");
        }
        JsonObject in = e.getAsJsonObject();
        List<JsonObject> list = items(slug);
        JsonObject c = content(slug + "-n" + (list.size() + 1), in.get("title").getAsString(),
                in.has("brief") ? in.get("brief").getAsString() : "");
        list.add(0, c);
        return ok(c);
    }

    private static JsonObject navigators(String slug) {
        JsonArray a = new JsonArray();
        String[] names = {"推荐", "本地", "视频"};
        for (int i = 0; i < names.length; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", slug + "-nav" + (i + 1));
            n.addProperty("name", names[i]);
            a.add(n);
        }
        JsonObject r = new JsonObject();
        r.add(slug, a);
        return r;
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonElement parse(String body) {
        try {
            return body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String ok(JsonElement result) {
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
