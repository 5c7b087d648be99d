/*
 * Stand-in backend, baseuiB part: the component lists of the framework's pages (com.alsavo.baseui.rest.DDContentsRest).
 * - "<clientApi>components/<slug>/?api.page=&api.size=" (GET): one page of a component's contents, as {slug: [items]};
 * - "<clientApi>components/?api.page=&api.size=" (POST, body: the page's components as a JSON array of ids or of
 *   objects with "id"): one page of each, as {id: [items], ...}; a component asked for with an "id" condition (a
 *   detail container's) gets that one content, from the lists or as posted to "contents/";
 * - "<clientApi>components/<slug>/" (POST, body: a JSON object): adds a content at the top of the component;
 * - "<clientApi>navigators/<slug>/" (GET): the navigator items of a column page: those of the component's config
 *   ("navigators": [{name, url}], each url a page of the app), else three (the first without a page, the others each
 *   with the list page of its own module);
 * - "weather/detail/?name=<city>" (GET): the weather card's days of a city, a bare JSON array (today first, with its
 *   indices, update time (today, "yyyy/MM/dd HH:mm"), current temperature and icon (a plain one, served), then the forecast); POST with name, temp and report sets today's weather of a city.
 * A content carries its title also as name (a menu item's text) and its detail page as url (the app's default detail
 * page of its model, with its id), and an icon (a navigator's or menu item's picture).
 * A component's contents are those posted to it, then its model's contents (the model that the previewed app's config
 * names for the component); one that has no model is made once on first use (count: COMPONENT_SIZE). A filter component
 * (one whose config has "filters") lists its filter items ({title, type, default_index, options}). A component asked for
 * with "=", "contains" or "between" ("min,max") conditions gets the contents that meet them. A page holds at most the
 * component config's "count" contents, if it has one. A component of model "goods" lists the app's goods (ShopHandler).
 * Pages count from 1.
 * "<clientApi>contents/hottags/" (GET): the hot search keywords, the ten "contains" values asked for most, most first.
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
    private static final Pattern GUID = Pattern.compile("(?:^|.*/)v3/([^/]+)/.*");
    private static final Pattern WEATHER = Pattern.compile("(?:^|.*/)weather/detail/?$");
    private static final Pattern HOT_TAGS = Pattern.compile("(?:^|.*/)contents/hottags/?$");
    private static final String[] REPORTS = {"晴", "多云", "阴", "小雨"};

    /** City -> today's {temp, report}, as set or made on first use. */
    final Map<String, String[]> weather = new LinkedHashMap<>();

    /** Component slug -> its contents, newest first. */
    final Map<String, List<JsonObject>> contents = new LinkedHashMap<>();

    /** Keyword searched (a "contains" condition's value) -> how often. */
    final Map<String, Integer> searched = new LinkedHashMap<>();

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
        if (WEATHER.matcher(req.path).matches()) {
            return weather(req);
        }
        if (HOT_TAGS.matcher(req.path).matches()) { // the ten keywords searched most, most first
            JsonArray tags = new JsonArray();
            searched.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(e -> tags.add(e.getKey()));
            return ok(tags);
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
            if (req.param("id") != null || req.param("alias") != null) {
                return null; // one content of a detail container (e.g. a shop product): its part answers
            }
            JsonObject r = new JsonObject();
            r.add(slug, page(slug, req, null));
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
                JsonObject detail = e.isJsonObject() ? find(idCondition(e.getAsJsonObject())) : null;
                if (detail != null) {
                    r.add(id, detail); // a detail container's one content, asked for by id
                } else if (id != null && !id.isEmpty()) {
                    r.add(id, page(id, req, e.isJsonObject() ? e.getAsJsonObject().getAsJsonArray("conditions") : null));
                }
            }
            return ok(r);
        }
        return null;
    }

    /** The value of an "id" condition of a component asked for, or null. */
    private static String idCondition(JsonObject component) {
        if (component.has("conditions") && component.get("conditions").isJsonArray()) {
            for (JsonElement c : component.getAsJsonArray("conditions")) {
                if (c.isJsonObject() && "id".equals(c.getAsJsonObject().get("key").getAsString())) {
                    return c.getAsJsonObject().get("value").getAsString();
                }
            }
        }
        return null;
    }

    /** A content by id: one of the component lists' or one posted to "contents/" (CompmediaHandler). */
    synchronized JsonObject find(String contentId) {
        if (contentId == null) {
            return null;
        }
        for (List<JsonObject> list : contents.values()) {
            for (JsonObject c : list) {
                if (contentId.equals(c.get("id").getAsString())) {
                    return c;
                }
            }
        }
        CompmediaHandler posted = CompmediaHandler.current;
        if (posted != null) {
            synchronized (posted) {
                for (Map.Entry<String, List<JsonObject>> model : posted.records.entrySet()) {
                    for (JsonObject c : model.getValue()) {
                        if (contentId.equals(c.get("id").getAsString())) {
                            JsonObject found = c.deepCopy(); // a content names its model, as the lists give it
                            found.addProperty("model", model.getKey());
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A component's contents: those posted to it, newest first, then the contents of the model that the previewed app's
     * config gives the component (PreviewHandler), newest first; a component the app does not name a model for
     * starts with COMPONENT_SIZE contents of its own.
     */
    private List<JsonObject> items(String slug) {
        String model = PreviewHandler.current == null ? null : PreviewHandler.current.componentModel(slug);
        JsonObject config = PreviewHandler.current == null ? null : PreviewHandler.current.componentConfig(slug);
        JsonArray filters = config != null && config.has("filters") ? config.getAsJsonArray("filters") : null;
        List<JsonObject> list = contents.get(slug);
        if (list == null) {
            list = new ArrayList<>();
            for (int i = 0; filters != null && i < filters.size(); i++) { // a filter component lists its filter items
                JsonObject f = filters.get(i).getAsJsonObject().deepCopy();
                f.addProperty("id", slug + "-filter" + (i + 1));
                list.add(f);
            }
            for (int i = 1; model == null && filters == null && i <= COMPONENT_SIZE; i++) {
                list.add(content(slug + "-" + i, "第" + i + "条内容", "组件 " + slug + " 的第" + i + "条内容简介"));
            }
            contents.put(slug, list);
        }
        if (model == null || CompmediaHandler.current == null) {
            return list;
        }
        List<JsonObject> all = new ArrayList<>(list);
        List<JsonObject> records = CompmediaHandler.current.records(model);
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject r = records.get(i);
            JsonObject c = content(r.get("id").getAsString(), r.get("title").getAsString(), r.has("brief") ? r.get("brief").getAsString() : "");
            c.addProperty("model", model);
            c.remove("url"); // the app opens a model's content in that model's default detail page
            r.entrySet().forEach(e -> c.add(e.getKey(), c.has(e.getKey()) ? c.get(e.getKey()) : e.getValue())); // its other fields
            all.add(c);
        }
        return all;
    }

    private static JsonObject content(String id, String title, String brief) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("title", title);
        c.addProperty("name", title);
        c.addProperty("brief", brief);
        // opens in the app's default detail page of its model, which asks for the content by id (find)
        String detail = PreviewHandler.current == null ? null : PreviewHandler.current.detailPage("news");
        c.addProperty("url", "alsavo://detail_container?" + (detail == null ? "" : "module_id=" + detail + "&") + "content_id=" + id);
        c.addProperty("model", "news");
        c.addProperty("create_time", "2026-01-01 08:00:00");
        c.addProperty("icon", LocalServer.baseUrl() + "preview_files/res/icon.png");
        return c;
    }

    /** One page of the component's contents that meet the conditions ("=", "contains" or "between" on a field, which one without it does not meet); an empty array past the end. */
    private JsonArray page(String slug, LocalServer.Request req, JsonArray conditions) {
        int page = number(req.param("api.page"), 1);
        int size = number(req.param("api.size"), DEFAULT_PAGE_SIZE);
        JsonObject config = PreviewHandler.current == null ? null : PreviewHandler.current.componentConfig(slug);
        if (config != null && config.has("count") && config.get("count").getAsInt() > 0) {
            size = Math.min(size, config.get("count").getAsInt()); // the component's configured count
        }
        Matcher app = GUID.matcher(req.path);
        List<JsonObject> list = config != null && config.has("model") && config.get("model").getAsString().equals("goods")
                && ShopHandler.current != null && app.matches() ? ShopHandler.current.goods(app.group(1)) : new ArrayList<>(items(slug));
        for (JsonElement c : conditions == null ? new JsonArray() : conditions) {
            String key = c.getAsJsonObject().get("key").getAsString(), value = c.getAsJsonObject().get("value").getAsString();
            String operator = c.getAsJsonObject().get("operator").getAsString();
            boolean contains = "contains".equals(operator);
            if (contains && page == 1) {
                searched.merge(value, 1, Integer::sum);
            }
            String[] range = "between".equals(operator) ? value.split(",") : null; // "min,max", both ends included
            list.removeIf(o -> !o.has(key) || !(range != null ? Double.parseDouble(range[0]) <= o.get(key).getAsDouble()
                    && o.get(key).getAsDouble() <= Double.parseDouble(range[1])
                    : contains ? o.get(key).getAsString().contains(value) : o.get(key).getAsString().equals(value)));
        }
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
        JsonObject c = content(slug + "-n" + (items(slug).size() + 1), in.get("title").getAsString(),
                in.has("brief") ? in.get("brief").getAsString() : "");
        contents.get(slug).add(0, c);
        return ok(c);
    }

    private static JsonObject navigators(String slug) {
        JsonArray a = new JsonArray();
        JsonObject config = PreviewHandler.current == null ? null : PreviewHandler.current.componentConfig(slug);
        JsonArray own = config != null && config.has("navigators") ? config.getAsJsonArray("navigators") : null;
        String[] names = {"推荐", "本地", "视频"};
        for (int i = 0; i < (own != null ? own.size() : names.length); i++) {
            JsonObject n = own != null ? own.get(i).getAsJsonObject().deepCopy() : new JsonObject();
            n.addProperty("id", slug + "-nav" + (i + 1));
            if (own == null) {
                n.addProperty("name", names[i]);
                if (i > 0) {
                    n.addProperty("url", "alsavo://list_container?module_id=" + slug + "-nav" + (i + 1));
                }
            }
            a.add(n);
        }
        JsonObject r = new JsonObject();
        r.add(slug, a);
        return r;
    }

    private String weather(LocalServer.Request req) {
        String city = req.param("name");
        if (city == null || city.isEmpty()) {
            return "[]";
        }
        String[] today = weather.get(city);
        if ("POST".equals(req.method) && req.param("temp") != null) {
            today = new String[]{req.param("temp"), req.param("report") == null ? "晴" : req.param("report")};
            weather.put(city, today);
        }
        if (today == null) {
            int low = 5 + Math.abs(city.hashCode() % 20);
            today = new String[]{low + "~" + (low + 8) + "℃", REPORTS[Math.abs(city.hashCode()) % REPORTS.length]};
            weather.put(city, today);
        }
        JsonArray days = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("temp", today[0]);
            d.addProperty("report", today[1]);
            d.addProperty("fx", "东风3级");
            d.addProperty("format_date", "第" + (i + 1) + "天");
            JsonArray icon = new JsonArray();
            JsonObject pic = new JsonObject();
            pic.addProperty("host", LocalServer.baseUrl());
            pic.addProperty("dir", "weather/");
            pic.addProperty("filepath", "icon/");
            pic.addProperty("filename", "w" + Math.abs(today[1].hashCode() % 10) + ".png");
            LocalServer.FILES.putIfAbsent("weather/icon/w" + Math.abs(today[1].hashCode() % 10) + ".png", PreviewHandler.png(new java.awt.Color(0xFFB300)));
            icon.add(pic);
            d.add("icon", icon);
            if (i == 0) {
                d.addProperty("name", city);
                d.addProperty("zwx", "中等");
                d.addProperty("realtime", "{\"temperature\": \"" + today[0].split("~")[0].replaceAll("[^0-9-]", "") + "\"}"); // now: the day's low
                d.addProperty("format_update_time", new java.text.SimpleDateFormat("yyyy/MM/dd 08:00").format(new java.util.Date())); // a date that Date(String) reads
                JsonArray zs = new JsonArray();
                JsonObject index = new JsonObject();
                index.addProperty("name", "穿衣指数");
                index.addProperty("hint", "舒适");
                index.addProperty("des", "建议穿薄外套");
                zs.add(index);
                d.addProperty("zs", zs.toString());
            }
            days.add(d);
        }
        return days.toString();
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
