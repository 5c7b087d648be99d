/*
 * Stand-in backend, compmedia part: what the input widgets and the form component ask the client
 * API (com.alsavo.baseui.rest.DDContentsRest / DDModelRest) for.
 * - "<clientApi>nodes/?model=<slug>" (GET): the model's node tree [{id, name, children}];
 * - "<clientApi>models/<slug>/fields/" (GET): the model's fields [{key, name, field_type, required}];
 * - "<clientApi>models/<slug>/records/search/?q=" (GET): the model's contents whose title holds q;
 * - "<clientApi>contents/search/?ids=a,b" (GET): the contents with those ids;
 * - "<clientApi>contents/" (POST, JSON body or form: model, data = JSON object): adds a content to the model;
 * - "<clientApi>contents/global_records/" (POST {gkey: {model, limit, conditions}}): {gkey: [the model's
 *   first `limit` contents whose fields equal each condition's value]} (the app's global parameters).
 * Each model starts with three contents (title, city, price); added ones are kept and found by the searches. This is the
 * one content store: what the manager publishes (PublishHandler) is added here too, with the same numbering, and leaves
 * it while withdrawn.
 * Answers use the client API envelope {error_code, error_message, result}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompmediaHandler implements LocalServer.Handler {

    private static final Pattern NODES = Pattern.compile("(?:^|.*/)nodes/?$");
    private static final Pattern FIELDS = Pattern.compile("(?:^|.*/)models/([^/]+)/fields/?$");
    private static final Pattern SEARCH = Pattern.compile("(?:^|.*/)models/([^/]+)/records/search/?$");
    private static final Pattern BY_IDS = Pattern.compile("(?:^|.*/)contents/search/?$");
    private static final Pattern CREATE = Pattern.compile("(?:^|.*/)contents/?$");
    private static final Pattern GLOBAL = Pattern.compile("(?:^|.*/)contents/global_records/?$");

    /** Model slug -> its contents, oldest first. */
    final Map<String, List<JsonObject>> records = new LinkedHashMap<>();
    private int nextId = 1;

    /** The handler registered last (what a run or test inspects). */
    public static volatile CompmediaHandler current;

    public CompmediaHandler() {
        current = this;
    }

    /** How many contents a model holds now. */
    public synchronized int size(String model) {
        return records(model).size();
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        if (req.path.contains("manager_api/") || req.path.contains("/helper/")) {
            return null;
        }
        Matcher m;
        if (NODES.matcher(req.path).matches()) {
            return ok(nodes(req.param("model")));
        }
        if ((m = FIELDS.matcher(req.path)).matches()) {
            return ok(fields());
        }
        if ((m = SEARCH.matcher(req.path)).matches()) {
            String q = req.param("q") == null ? "" : req.param("q");
            JsonArray found = new JsonArray();
            for (JsonObject record : records(m.group(1))) {
                if (record.get("title").getAsString().contains(q)) {
                    found.add(record);
                }
            }
            return ok(found);
        }
        if (BY_IDS.matcher(req.path).matches()) {
            List<String> ids = Arrays.asList(String.valueOf(req.param("ids")).split(","));
            JsonArray found = new JsonArray();
            for (List<JsonObject> list : records.values()) {
                for (JsonObject record : list) {
                    if (ids.contains(record.get("id").getAsString())) {
                        found.add(record);
                    }
                }
            }
            return ok(found);
        }
        if ("POST".equals(req.method) && GLOBAL.matcher(req.path).matches()) {
            return ok(globalRecords(req.body));
        }
        if ("POST".equals(req.method) && CREATE.matcher(req.path).matches()) {
            // the client (DDHttp) posts a JSON object {model, data}; form fields are read too
            JsonObject body;
            try {
                JsonElement parsed = new JsonParser().parse(req.body.isEmpty() ? "{}" : req.body);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                body = new JsonObject();
            }
            String model = req.param("model") != null ? req.param("model") : body.has("model") ? body.get("model").getAsString() : null;
            if (model == null || model.isEmpty()) {
                return error(400, "model is required");
            }
            JsonObject record;
            try {
                JsonElement data = body.has("data") ? body.get("data") : new JsonParser().parse(req.param("data") == null ? "{}" : req.param("data"));
                record = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return error(400, "data is not JSON");
            }
            return ok(add(model, record));
        }
        return null;
    }

    /** Adds a content to the model, numbered as every content (those the manager publishes too); returns it. */
    synchronized JsonObject add(String model, JsonObject record) {
        List<JsonObject> list = records(model);
        record.addProperty("id", String.valueOf(nextId++));
        if (!record.has("title")) {
            record.addProperty("title", "");
        }
        list.add(record);
        return record;
    }

    /** Lists a content of the model again (as its newest) or no longer: the manager republishes or withdraws it. */
    synchronized void show(String model, JsonObject record, boolean shown) {
        records(model).remove(record);
        if (shown) {
            records(model).add(record);
        }
    }

    private JsonObject globalRecords(String body) {
        JsonObject r = new JsonObject();
        JsonElement parsed = new JsonParser().parse(body.isEmpty() ? "{}" : body);
        if (!parsed.isJsonObject()) {
            return r;
        }
        for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
            JsonObject q = e.getValue().getAsJsonObject();
            int limit = q.has("limit") ? q.get("limit").getAsInt() : 0;
            JsonArray found = new JsonArray();
            for (JsonObject record : records(q.has("model") ? q.get("model").getAsString() : "")) {
                boolean match = true;
                for (JsonElement c : q.has("conditions") ? q.getAsJsonArray("conditions") : new JsonArray()) {
                    String key = c.getAsJsonObject().get("key").getAsString();
                    match &= record.has(key) && record.get(key).getAsString().equals(c.getAsJsonObject().get("value").getAsString());
                }
                if (match && (limit <= 0 || found.size() < limit)) {
                    found.add(record);
                }
            }
            r.add(e.getKey(), found);
        }
        return r;
    }

    /** The model's contents (three to start with, then those added), oldest first. */
    synchronized List<JsonObject> records(String model) {
        List<JsonObject> list = records.get(model);
        if (list == null) {
            list = new ArrayList<>();
            for (String[] sample : new String[][]{{"头条新闻", "杭州", "20"}, {"体育快讯", "宁波", "30"}, {"本地生活", "杭州", "80"}}) {
                JsonObject record = new JsonObject();
                record.addProperty("id", String.valueOf(nextId++));
                record.addProperty("title", sample[0]);
                record.addProperty("city", sample[1]);
                record.addProperty("price", Integer.parseInt(sample[2]));
                list.add(record);
            }
            records.put(model, list);
        }
        return list;
    }

    private static JsonObject node(String id, String name, JsonObject... children) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("name", name);
        JsonArray list = new JsonArray();
        for (JsonObject child : children) {
            list.add(child);
        }
        node.add("children", list);
        return node;
    }

    private static JsonArray nodes(String model) {
        JsonArray tree = new JsonArray();
        String p = model == null ? "node" : model;
        tree.add(node(p + "-1", "新闻", node(p + "-11", "国内"), node(p + "-12", "国际")));
        tree.add(node(p + "-2", "体育"));
        return tree;
    }

    private static JsonArray fields() {
        JsonArray fields = new JsonArray();
        String[][] rows = {{"title", "标题", "text", "true"}, {"content", "正文", "richtext", "false"}};
        for (String[] row : rows) {
            JsonObject field = new JsonObject();
            field.addProperty("key", row[0]);
            field.addProperty("name", row[1]);
            field.addProperty("field_type", row[2]);
            field.addProperty("required", Boolean.parseBoolean(row[3]));
            fields.add(field);
        }
        return fields;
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
        return o.toString();
    }
}
