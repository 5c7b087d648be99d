/*
 * Stand-in backend, publish part: the endpoints of com.alsavo.manager.publish.context.PublishApiService
 * (data models and their fields, category nodes, content list/detail/search, publish, update, status,
 * upload: the file kept and served at its URL) and the reference records call of ModelsReferActivity. A published content's data is also the previewed
 * app's content of its model (CompmediaHandler keeps it and numbers it). Paths sit below the app's client API
 * and GUID: "<clientApi><guid>/helper/..." and "<clientApi>v3/<guid>/record/all". Content is kept in
 * memory per GUID while the server runs. Answers use the app's envelope {error_code, error_message, result}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishHandler implements LocalServer.Handler {

    private static final Pattern HELPER = Pattern.compile("(?:^|.*/)([^/]+)/helper/(.+)$");
    private static final Pattern RECORDS = Pattern.compile("(?:^|.*/)v3/([^/]+)/record/all$");

    /** Models and their fields, the same for every app. */
    private final JsonArray models = new JsonArray();
    private final Map<String, JsonArray> fields = new LinkedHashMap<>();
    private final Map<String, JsonArray> categories = new LinkedHashMap<>();
    /** Content per app GUID, newest last. */
    private final Map<String, List<JsonObject>> contents = new LinkedHashMap<>();
    private int nextFile = 1;

    public PublishHandler() {
        model("1", "资讯", "news", "[{\"id\":\"11\",\"name\":\"国内\"},{\"id\":\"12\",\"name\":\"国际\",\"children\":[{\"id\":\"121\",\"name\":\"亚洲\",\"children\":[{\"id\":\"1211\",\"name\":\"日本\"}]}]}]",
                field("101", "标题", "title", "short_text", true, "text", null),
                field("102", "内容", "content", "text", false, "textarea", null),
                field("103", "索引图", "indexpic", "image", false, "single_image", null),
                field("104", "摘要", "brief", "text", false, "textarea", null),
                field("105", "来源", "source_name", "short_text", true, "text", null),
                field("106", "关键词", "keywords", "list", false, "keywords", null),
                field("107", "正文", "body", "rich_text", false, "editor", null));
        model("2", "商品", "product", "[{\"id\":\"21\",\"name\":\"服装\"},{\"id\":\"22\",\"name\":\"食品\"}]",
                field("201", "标题", "title", "short_text", true, "text", null),
                field("202", "价格", "price", "price", true, "price", "{\"origin\":\"原价\",\"now\":\"现价\",\"division\":\"1\"}"),
                field("203", "库存", "stock", "number", true, "number", null),
                field("204", "图片", "pics", "image_list", false, "multi_images", null),
                field("208", "索引图", "indexpic", "image", false, "single_image", null),
                field("205", "规格", "size", "short_text", false, "radio", "{\"collection\":[\"大\",\"中\",\"小\"]}"),
                field("206", "标签", "tags", "list", false, "checkbox", "{\"collection\":[\"新品\",\"热卖\",\"包邮\"]}"),
                field("207", "重量", "weight", "text_unit", false, "textunit", "{\"collection\":[\"克\",\"千克\"],\"unit\":\"克\"}"));
        JsonObject related = field("308", "相关资讯", "related", "list", false, "refer_models", null);
        related.addProperty("sub_data_model", "1");
        model("3", "活动", "activity", "[]",
                field("301", "标题", "title", "short_text", true, "text", null),
                field("302", "时间", "period", "date_area", true, "datearea", "{\"date_format\":\"yyyy-MM-dd\",\"duration\":\"true\"}"),
                field("303", "地址", "address", "address", true, "address", null),
                field("304", "介绍", "intro", "rich_text", false, "richtext", "{\"title\":\"标题\",\"content\":\"内容\"}"),
                field("305", "视频", "video", "video", false, "media", null),
                field("306", "事件", "action", "short_text", false, "select", null),
                field("307", "地点", "location", "point", false, "point", null), related);
    }

    private void model(String id, String name, String slug, String nodes, JsonObject... modelFields) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("name", name);
        m.addProperty("slug", slug);
        models.add(m);
        JsonArray f = new JsonArray();
        for (JsonObject o : modelFields) {
            f.add(o);
        }
        fields.put(id, f);
        categories.put(id, JsonParser.parseString(nodes).getAsJsonArray());
    }

    private static JsonObject field(String id, String name, String key, String dataType, boolean required,
                                    String widget, String setting) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("name", name);
        f.addProperty("key", key);
        f.addProperty("data_type", dataType);
        f.addProperty("required", required);
        JsonObject extra = new JsonObject();
        extra.addProperty("widget_type", widget);
        if (setting != null) {
            extra.add("widget_type_setting", JsonParser.parseString(setting));
        }
        f.add("extra_data", extra);
        return f;
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        Matcher rec = RECORDS.matcher(req.path);
        if (rec.matches()) {
            return records(rec.group(1), req.param("id"));
        }
        Matcher m = HELPER.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        String guid = m.group(1);
        String[] p = m.group(2).split("/");
        List<JsonObject> store = contents.get(guid);
        if (store == null) {
            store = new ArrayList<>();
            contents.put(guid, store);
        }
        if (p[0].equals("models")) {
            return ok(models);
        } else if (p[0].equals("app") && p.length == 2 && p[1].equals("nodes")) {
            JsonArray roots = new JsonArray();
            for (JsonElement e : models) {
                String id = e.getAsJsonObject().get("id").getAsString();
                JsonObject root = new JsonObject();
                root.addProperty("id", id);
                root.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                root.add("children", categories.get(id));
                roots.add(root);
            }
            return ok(roots);
        } else if (p[0].equals("model") && p.length == 3) {
            JsonArray a = p[2].equals("fields") ? fields.get(p[1]) : p[2].equals("nodes") ? categories.get(p[1]) : null;
            return a == null ? error(404, "模型不存在") : ok(a);
        } else if (p[0].equals("upload")) {
            return upload(req);
        } else if (p[0].equals("content") && p.length >= 2) {
            if (p[1].equals("list")) {
                return list(store, req);
            } else if (p[1].equals("search")) {
                return search(store, req);
            } else if (p[1].equals("publish")) {
                return publish(store, req.body);
            } else if (p[1].equals("update") && p.length == 4 && p[2].equals("status")) {
                JsonObject item = find(store, req.param("id"));
                if (item == null) {
                    return error(404, "内容不存在");
                }
                // The path holds the item's current status: a published item is withdrawn, any other is published.
                item.addProperty("visible", "2".equals(p[3]) ? "3" : "2");
                CompmediaHandler.current.show(str(item, "model_slug"), item.getAsJsonObject("data"), !"2".equals(p[3])); // the app lists it no more, or again
                item.addProperty("update_time", now());
                return ok(item.get("visible"));
            } else if (p.length == 3 && p[2].equals("update")) {
                return update(find(store, p[1]), req.body);
            } else if (p.length == 2) {
                JsonObject item = find(store, p[1]);
                return item == null ? error(404, "内容不存在") : ok(detail(item, true));
            }
        }
        return null;
    }

    private String publish(List<JsonObject> store, String body) {
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        JsonObject model = null;
        for (JsonElement e : models) {
            if (e.getAsJsonObject().get("slug").getAsString().equals(str(in, "model"))) {
                model = e.getAsJsonObject();
            }
        }
        if (model == null || !in.has("data") || !in.get("data").isJsonObject()) {
            return error(1, "数据有误");
        }
        JsonObject item = new JsonObject();
        // the content's data is the app's content (CompmediaHandler, the one store and numbering), so its lists show it
        JsonObject data = CompmediaHandler.current.add(model.get("slug").getAsString(), new JsonObject());
        item.add("id", data.get("id"));
        item.addProperty("model_id", model.get("id").getAsString());
        item.addProperty("model_slug", model.get("slug").getAsString());
        item.addProperty("create_time", now());
        item.addProperty("update_time", now());
        item.addProperty("publish_time", now());
        item.addProperty("visible", "2");
        item.add("data", data);
        store.add(item);
        update(item, body);
        return ok(item.get("id"));
    }

    private String update(JsonObject item, String body) {
        if (item == null) {
            return error(404, "内容不存在");
        }
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        if (in.has("style")) {
            item.addProperty("style", str(in, "style"));
        }
        if (in.has("node")) {
            item.addProperty("node_id", str(in, "node"));
        }
        if (in.has("data") && in.get("data").isJsonObject()) {
            JsonObject data = item.getAsJsonObject("data");
            for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("data").entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        item.addProperty("update_time", now());
        return ok(item.get("id"));
    }

    private String list(List<JsonObject> store, LocalServer.Request req) {
        String modelId = req.param("model_id");
        String nodeId = req.param("node_id");
        List<JsonObject> hits = new ArrayList<>();
        for (int i = store.size() - 1; i >= 0; i--) {
            JsonObject item = store.get(i);
            if ((modelId == null || modelId.equals(str(item, "model_id")))
                    && (nodeId == null || nodeId.equals(str(item, "node_id")))) {
                JsonObject out = new JsonObject();
                for (String k : new String[]{"id", "model_id"}) {
                    out.add(k, item.get(k));
                }
                for (String k : new String[]{"create_time", "update_time"}) { // the list's times are local "yyyy-MM-dd HH:mm:ss" (its row drops the seconds)
                    out.addProperty(k, local(str(item, k)));
                }
                out.add("nodes", nodes(item));
                JsonObject data = item.getAsJsonObject("data").deepCopy();
                data.add("status", item.get("visible"));
                out.add("data", data);
                hits.add(out);
            }
        }
        return ok(page(hits, req));
    }

    private String search(List<JsonObject> store, LocalServer.Request req) {
        String q = req.param("q") == null ? "" : req.param("q");
        String modelId = req.param("model_id");
        List<JsonObject> hits = new ArrayList<>();
        for (int i = store.size() - 1; i >= 0; i--) {
            JsonObject item = store.get(i);
            String title = str(item.getAsJsonObject("data"), "title");
            String content = str(item.getAsJsonObject("data"), "content");
            if ((modelId == null || modelId.equals(str(item, "model_id")))
                    && ((title != null && title.contains(q)) || (content != null && content.contains(q)))) {
                hits.add(detail(item, false));
            }
        }
        return ok(page(hits, req));
    }

    private String records(String guid, String ids) {
        JsonArray out = new JsonArray();
        List<JsonObject> store = contents.get(guid);
        if (store != null && ids != null) {
            for (String id : ids.split(",")) {
                JsonObject item = find(store, id.trim());
                if (item != null) {
                    JsonObject data = item.getAsJsonObject("data");
                    JsonObject r = new JsonObject();
                    for (String k : new String[]{"id", "create_time", "update_time"}) {
                        r.add(k, item.get(k));
                    }
                    for (String k : new String[]{"title", "content", "indexpic"}) {
                        if (data.has(k)) {
                            r.add(k, data.get(k));
                        }
                    }
                    out.add(r);
                }
            }
        }
        return ok(out);
    }

    /** Keeps the uploaded file, served byte for byte at its URL, and answers with the image object the editors store. */
    private String upload(LocalServer.Request req) {
        Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL)
                .matcher(new String(req.raw, java.nio.charset.StandardCharsets.ISO_8859_1));
        if (!name.find()) {
            return error(1, "没有文件");
        }
        String file = name.group(1);
        String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')) : "";
        LocalServer.FILES.put("helper/files/" + nextFile + ext, name.group(2).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        JsonObject image = new JsonObject();
        image.addProperty("host", LocalServer.baseUrl());
        image.addProperty("dir", "helper/files/");
        image.addProperty("filepath", "");
        image.addProperty("filename", (nextFile++) + ext);
        image.addProperty("width", "0");
        image.addProperty("height", "0");
        return ok(image);
    }

    private JsonObject detail(JsonObject item, boolean withNodes) {
        JsonObject out = item.getAsJsonObject("data").deepCopy();
        for (String k : new String[]{"id", "create_time", "update_time", "publish_time", "visible", "model_id", "model_slug", "style"}) {
            if (item.has(k)) {
                out.add(k, item.get(k));
            }
        }
        if (withNodes) {
            out.add("nodes", nodes(item));
        }
        return out;
    }

    private JsonArray nodes(JsonObject item) {
        JsonArray out = new JsonArray();
        String nodeId = str(item, "node_id");
        if (nodeId != null) {
            JsonObject n = findNode(categories.get(str(item, "model_id")), nodeId);
            if (n != null) {
                JsonObject node = new JsonObject();
                node.addProperty("id", nodeId);
                node.add("name", n.get("name"));
                out.add(node);
            }
        }
        return out;
    }

    private static JsonObject findNode(JsonArray nodes, String id) {
        if (nodes == null) {
            return null;
        }
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (id.equals(str(n, "id"))) {
                return n;
            }
            JsonObject child = findNode(n.has("children") ? n.getAsJsonArray("children") : null, id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> store, String id) {
        for (JsonObject item : store) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static JsonArray page(List<JsonObject> hits, LocalServer.Request req) {
        int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        int size = req.param("page_size") == null ? 20 : Integer.parseInt(req.param("page_size"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            out.add(hits.get(i));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        return o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString();
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static String local(String iso) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(f.parse(iso));
        } catch (java.text.ParseException e) {
            return iso;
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
