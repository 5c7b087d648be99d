/*
 * Stand-in backend, preview part: what com.alsavo.manager.preview loads to run the user's app.
 * - "<clientApi><guid>/helper/app/android/config": the app's JSON config (system, global params, pages, components, resources);
 * - "<adminApi>application/<guid>/views/configs/" and ".../views/<viewId>/": the page (view) configs, each by view id;
 * - "<clientApi><clientId>/helper/clients/details": the page sections of an app, for the publish part;
 *   every page carries its address (uri): "alsavo://<container>?module_id=<id>", or the function/link target;
 * - "api/v3/template-preview/<goodsId>": a template package (zip) for the template preview;
 * - "v3/<guid>/member/login/": account login of a member of the previewed app (its test members tester1/tester2,
 *   ids 1001/1002, password 123456, kept in the member API's store, MemberHandler);
 * - "rainbow/...": the preview push connection of the Rainbow stand-in (connect, send, poll, channel subscribe);
 *   "rainbow/push" also publishes the message on the channel through the MQTT broker (PushBroker).
 *
 * The app's pages come from data files, one per part: stubs/server/preview/<part>.json (core.json first, then the
 * others by name; see /work/notes/preview-format.md). A file holds
 *   {"config": {...}, "sections": {"<sectionId>": "<name>"}, "pages": [page, ...]}
 * - config: entries merged into the app config (objects key by key, arrays appended), e.g. {"system": {"youzan": {...}}};
 * - a page: its entry in the app config's pages.pages (id, name, moduleType, sectionId, model, uri, viewId (default
 *   "view<id>"), default_detail, father_page_id...), plus
 *   "views": the page's view config file, node id -> node (the root node has the view id; a node that loads data
 *   names its component in "__meta__": {"cid": "<ori_component_id>"}), and
 *   "components": the page's component configs, added to the app config's "components" (a page's container
 *   config has ori_module_id = the page id and children with id, numeric ori_component_id and component_type;
 *   a config of component_type "detail" is the app's detail component).
 * In the files, ${base} stands for this server's base URL and ${guid} for the app's GUID.
 * Pages and view configs are kept per app (GUID) in memory; "rainbow/push" queues a preview message for
 * the subscribers of a channel. Images and zips are served through LocalServer.FILES.
 * Answers use the app's envelope {error_code, error_message, result}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class PreviewHandler implements LocalServer.Handler {

    private static final Pattern CONFIG = Pattern.compile("(?:^|.*/)([^/]+)/helper/app/android/config/?$");
    private static final Pattern DETAILS = Pattern.compile("(?:^|.*/)([^/]+)/helper/clients/details/?$");
    private static final Pattern VIEWS = Pattern.compile("(?:^|.*/)application/([^/]+)/views/configs/?$");
    private static final Pattern VIEW = Pattern.compile("(?:^|.*/)application/([^/]+)/views/([^/]+)/?$");
    private static final Pattern TEMPLATE = Pattern.compile("(?:^|.*/)api/v3/template-preview/([^/]+)/?$");
    private static final Pattern MEMBER_LOGIN = Pattern.compile("(?:^|.*/)v3/([^/]+)/member/login/?$");
    private static final Pattern SUBSCRIBE = Pattern.compile("(?:^|.*/)rainbow/channel/subscribe/?$");
    private static final String FILES = "preview_files/";

    /** Pages of each app: id -> page config, in order. */
    private final Map<String, Map<String, JsonObject>> apps = new LinkedHashMap<>();
    /** Rainbow clients: identity -> queued messages; channel -> subscribed identities. */
    private final Map<String, List<String>> queues = new LinkedHashMap<>();
    private final Map<String, List<String>> channels = new LinkedHashMap<>();
    /** The last status each client reported (upline, online, downline...). */
    private final Map<String, String> statuses = new LinkedHashMap<>();
    /** The member API's store (MemberHandler), which holds the previewed app's test members (tester1/tester2). */
    private final MemberHandler memberStore = MemberHandler.current;
    private int nextClient = 1;

    /** The handler registered last (what the component lists ask for a component's model). */
    public static volatile PreviewHandler current;

    public PreviewHandler() {
        current = this;
        LocalServer.FILES.put(FILES + "res/welcome_bg.png", png(new Color(0x2E7D32)));
        LocalServer.FILES.put(FILES + "res/guide_1.png", png(new Color(0x1565C0)));
        LocalServer.FILES.put(FILES + "res/guide_2.png", png(new Color(0x6A1B9A)));
        LocalServer.FILES.put(FILES + "res/icon.png", png(new Color(0xF57C00)));
    }

    @Override
    public synchronized String handle(LocalServer.Request req) throws IOException {
        Matcher m;
        if ((m = CONFIG.matcher(req.path)).matches()) {
            return ok(appConfig(m.group(1), req.param("client_id")));
        } else if ((m = VIEWS.matcher(req.path)).matches()) {
            JsonObject views = new JsonObject();
            for (JsonObject page : pages(m.group(1)).values()) {
                views.add(page.get("viewId").getAsString(), page.get("views"));
            }
            // a part's "views": the app's own view configs (e.g. its global style, named by the config's pages.global_style)
            for (JsonObject part : parts(m.group(1))) if (part.has("views")) for (Map.Entry<String, JsonElement> v : part.getAsJsonObject("views").entrySet()) views.add(v.getKey(), v.getValue());
            JsonObject r = new JsonObject();
            r.add("views", views);
            r.add("resources", resources());
            return ok(r);
        } else if ((m = VIEW.matcher(req.path)).matches()) {
            for (JsonObject page : pages(m.group(1)).values()) {
                if (page.get("viewId").getAsString().equals(m.group(2))) {
                    return ok(page.get("views"));
                }
            }
            return error(404, "页面配置不存在");
        } else if ((m = DETAILS.matcher(req.path)).matches()) {
            return ok(sections(m.group(1)));
        } else if ((m = TEMPLATE.matcher(req.path)).matches()) {
            String id = m.group(1);
            String path = FILES + "tpl/tpl" + id + ".zip";
            LocalServer.FILES.put(path, template(id));
            JsonObject r = new JsonObject();
            r.addProperty("url", LocalServer.baseUrl() + path);
            return ok(r);
        } else if ((m = MEMBER_LOGIN.matcher(req.path)).matches()) {
            JsonObject in = req.body.startsWith("{") ? JsonParser.parseString(req.body).getAsJsonObject() : new JsonObject();
            String name = in.has("username") ? in.get("username").getAsString() : String.valueOf(req.param("username"));
            String password = in.has("password") ? in.get("password").getAsString() : req.param("password");
            JsonObject member = memberStore.byName(java.net.URLDecoder.decode(name, "UTF-8"));
            if (member == null || !member.has("password") || !member.get("password").getAsString().equals(password)) {
                return error(401, "用户名或密码错误");
            }
            JsonObject r = member.deepCopy();
            r.remove("password");
            return ok(r);
        } else if ((m = SUBSCRIBE.matcher(req.path)).matches()) {
            String identity = req.param("identity");
            if (identity == null || !queues.containsKey(identity)) {
                return error(400, "未注册的推送标识");
            }
            list(channels, req.param("channel")).add(identity);
            return ok(new JsonObject());
        } else if (req.path.startsWith("rainbow/")) {
            return rainbow(req.path.substring("rainbow/".length()), req);
        }
        return null;
    }

    /** The app's pages, id -> page (with its "views" and "components"), in the order of the part files. */
    private Map<String, JsonObject> pages(String guid) throws IOException {
        Map<String, JsonObject> pages = apps.get(guid);
        if (pages == null) {
            pages = new LinkedHashMap<>();
            for (JsonObject part : parts(guid)) {
                if (!part.has("pages")) continue;
                for (JsonElement e : part.getAsJsonArray("pages")) {
                    JsonObject p = e.getAsJsonObject();
                    String id = p.get("id").getAsString();
                    if (!p.has("viewId")) p.addProperty("viewId", "view" + id);
                    String viewId = p.get("viewId").getAsString();
                    JsonObject views = p.has("views") ? p.getAsJsonObject("views") : new JsonObject();
                    JsonObject root = views.has(viewId) ? views.getAsJsonObject(viewId) : new JsonObject();
                    if (!root.has("__id")) root.addProperty("__id", viewId);
                    if (!root.has("name")) root.addProperty("name", p.get("name").getAsString());
                    if (!root.has("backgroundColor")) root.addProperty("backgroundColor", "#FFFFFF");
                    views.add(viewId, root);
                    p.add("views", views);
                    pages.put(id, p);
                }
            }
            apps.put(guid, pages);
        }
        return pages;
    }

    /** The part files of the preview app (core.json first, then by name), with ${base} and ${guid} filled in. */
    private static List<JsonObject> parts(String guid) throws IOException {
        File dir = new File(System.getProperty("basedir", "."), "stubs/server/preview");
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no preview pages in " + dir);
        Arrays.sort(files, (a, b) -> a.getName().equals("core.json") ? -1 : b.getName().equals("core.json") ? 1 : a.compareTo(b));
        List<JsonObject> parts = new ArrayList<>();
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                    .replace("${base}", LocalServer.baseUrl()).replace("${guid}", guid);
            parts.add(JsonParser.parseString(text).getAsJsonObject());
        }
        return parts;
    }

    /** The model whose contents a component of the app lists (the "model" of its component config), or null. */
    public String componentModel(String componentId) {
        JsonObject c = componentConfig(componentId);
        return c != null && c.has("model") ? c.get("model").getAsString() : null;
    }

    /** The app's component config of that id, or null. */
    public JsonObject componentConfig(String componentId) {
        try {
            for (JsonObject part : parts("")) {
                for (JsonElement page : part.has("pages") ? part.getAsJsonArray("pages") : new JsonArray()) {
                    JsonObject c = component(page.getAsJsonObject().getAsJsonArray("components"), componentId);
                    if (c != null) return c;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The id of the app's default detail page of a model (the page with that "model" and "default_detail"), or null. */
    public String detailPage(String model) {
        try {
            for (JsonObject part : parts("")) {
                for (JsonElement e : part.has("pages") ? part.getAsJsonArray("pages") : new JsonArray()) {
                    JsonObject page = e.getAsJsonObject();
                    if (page.has("default_detail") && page.get("default_detail").getAsBoolean() && page.has("model")
                            && page.get("model").getAsString().equals(model)) return page.get("id").getAsString();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static JsonObject component(JsonArray configs, String id) {
        for (JsonElement e : configs == null ? new JsonArray() : configs) {
            JsonObject c = e.getAsJsonObject();
            JsonObject found = c.has("id") && c.get("id").getAsString().equals(id) ? c : component(c.getAsJsonArray("children"), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Merges from into to: objects key by key, arrays appended, other values replaced. */
    private static void merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = to.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            } else {
                to.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** A page's entry in the app config: the page without its views and components. */
    private static JsonObject entry(JsonObject page) {
        JsonObject p = page.deepCopy();
        p.remove("views");
        p.remove("components");
        return p;
    }

    private JsonObject appConfig(String guid, String clientId) throws IOException {
        JsonObject api = new JsonObject();
        api.addProperty("clientApi", LocalServer.baseUrl());
        api.addProperty("clientApiV3", LocalServer.baseUrl() + "v3/");
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("name", "预览应用");
        appInfo.addProperty("guid", guid);
        appInfo.addProperty("client_id", clientId);
        JsonObject splash = new JsonObject();
        splash.addProperty("splashCopyRightText", "© 预览应用");
        splash.addProperty("splashCopyRightTextSize", 12);
        JsonObject color = new JsonObject();
        color.addProperty("aColor", "#FFFFFFFF");
        splash.add("splashCopyRightTextColor", color);
        splash.addProperty("splashFinishAnim", 1);
        JsonObject guide = new JsonObject();
        guide.addProperty("guideType", 1);
        JsonObject system = new JsonObject();
        system.add("api", api);
        system.add("appInfo", appInfo);
        system.add("splash", splash);
        system.add("guide", guide);
        // the video player's controls, window and full screen (the two differ in the screen scale)
        JsonObject video = new JsonObject();
        for (String mode : new String[] {"window", "fullscreen"}) {
            JsonObject screen = new JsonObject();
            screen.addProperty("play_speed_enable", true);
            screen.addProperty("play_speed_values", "0.5,1.0,1.5,2.0");
            screen.addProperty("mirror_enable", true);
            screen.addProperty("screen_scale_enable", mode.equals("fullscreen"));
            screen.addProperty("share_enable", true);
            screen.addProperty("lock_screen_enable", true);
            video.add(mode, screen);
        }
        system.add("video", video);

        JsonObject pageMap = new JsonObject();
        JsonArray components = new JsonArray();
        for (Map.Entry<String, JsonObject> e : pages(guid).entrySet()) {
            pageMap.add(e.getKey(), entry(e.getValue()));
            if (e.getValue().has("components")) components.addAll(e.getValue().getAsJsonArray("components"));
        }
        JsonObject pages = new JsonObject();
        pages.addProperty("firstPage", "101");
        pages.add("pages", pageMap);

        JsonObject c = new JsonObject();
        c.add("system", system);
        c.add("pages", pages);
        c.add("components", components);
        c.add("resources", new JsonObject());
        for (JsonObject part : parts(guid)) {
            if (part.has("config")) merge(c, part.getAsJsonObject("config"));
        }
        return c;
    }

    /** name -> url of the app's images (the welcome and guide backgrounds). */
    private static JsonObject resources() {
        JsonObject r = new JsonObject();
        r.addProperty("welcome_bg.png", LocalServer.baseUrl() + FILES + "res/welcome_bg.png");
        r.addProperty("guide/guide_1.png", LocalServer.baseUrl() + FILES + "res/guide_1.png");
        r.addProperty("guide/guide_2.png", LocalServer.baseUrl() + FILES + "res/guide_2.png");
        return r;
    }

    /** Sections of the app's pages: section id -> {name, pages: {id: page}}. */
    private JsonObject sections(String guid) throws IOException {
        JsonObject names = new JsonObject();
        for (JsonObject part : parts(guid)) {
            if (part.has("sections")) merge(names, part.getAsJsonObject("sections"));
        }
        JsonObject r = new JsonObject();
        for (JsonObject page : pages(guid).values()) {
            String sid = page.get("sectionId").getAsString();
            if (!r.has(sid)) {
                JsonObject s = new JsonObject();
                s.addProperty("name", names.has(sid) ? names.get(sid).getAsString() : sid);
                s.add("pages", new JsonObject());
                r.add(sid, s);
            }
            r.getAsJsonObject(sid).getAsJsonObject("pages").add(page.get("id").getAsString(), entry(page));
        }
        return r;
    }

    private String rainbow(String action, LocalServer.Request req) {
        String client = req.param("client");
        switch (action) {
            case "connect": {
                String identity = "client" + nextClient++;
                queues.put(identity, new ArrayList<String>());
                return identity;
            }
            case "send": {
                if (client == null || !queues.containsKey(client)) {
                    return error(400, "未连接");
                }
                if ("0".equals(req.param("type"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("identity", client);
                    return r.toString();
                }
                statuses.put(client, req.body);
                return ok(new JsonObject());
            }
            case "poll": {
                List<String> q = queues.get(client);
                if (q == null) {
                    return error(400, "未连接");
                }
                StringBuilder sb = new StringBuilder();
                for (String msg : q) {
                    sb.append("1 ").append(msg.replace('\n', ' ')).append('\n');
                }
                q.clear();
                return sb.toString();
            }
            case "push": {
                // a preview message to every client of the channel, e.g. {"action":"preview_v3","data":{"client_id":..,"target":"102"}}
                PushBroker.publish(req.param("channel"), req.body);
                List<String> ids = channels.get(req.param("channel"));
                int n = 0;
                if (ids != null) {
                    for (String id : ids) {
                        queues.get(id).add(req.body);
                        n++;
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("clients", n);
                return ok(r);
            }
            default:
                return null;
        }
    }

    private static List<String> list(Map<String, List<String>> map, String key) {
        List<String> l = map.get(key);
        if (l == null) {
            l = new ArrayList<>();
            map.put(key, l);
        }
        return l;
    }

    /** A template package: app_template/ with its info, app style, one list page and news records. */
    private static byte[] template(String id) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            entry(zip, "app_template/info.json", "{\"level\":\"app\",\"uniqueid\":\"tpl" + id + "\"}");
            // each style is a view config: node id -> node, the first one named by its appViewId
            entry(zip, "app_template/app.json", "{\"appViewId\":\"tplapp\",\"style\":{\"tplapp\":{\"view\":\"page_style\",\"backgroundColor\":\"#FFFFFF\"}}}");
            entry(zip, "app_template/modules/module1/init.json", "{\"fid\":\"0\",\"containerType\":\"list_container\","
                    + "\"modelId\":\"news\",\"cnName\":\"资讯\",\"appViewId\":\"tplview1\",\"navigatorId\":\"\","
                    + "\"style\":{\"tplview1\":{\"view\":\"list_container\",\"backgroundColor\":\"#FFFFFF\",\"components\":[{\"id\":\"tplcmp1\"}]}},"
                    + "\"isStartPage\":\"1\"}");
            // the component's node (its cid is the component's number, component<N>.json)
            entry(zip, "app_template/modules/module1/components/component1.json", "{\"name\":\"资讯列表\",\"type\":\"list\","
                    + "\"moduleId\":\"1\",\"orderId\":\"1\",\"appViewId\":\"tplcmp1\",\"style\":{\"tplcmp1\":{\"view\":\"ListUI1\","
                    + "\"isTitleVisiable\":true,\"titleTextSize\":16,\"titleLineNum\":2,\"itemPadding\":{\"left\":12,\"top\":10,\"right\":12,\"bottom\":10},"
                    + "\"__meta__\":{\"cid\":\"1\",\"keyMapping\":{\"title\":{\"key\":\"title\"}}}}},"
                    + "\"navigatorId\":\"\",\"dataSource\":{\"nums\":10,\"model\":\"news\"}}");
            StringBuilder records = new StringBuilder("[");
            for (int i = 1; i <= 3; i++) {
                records.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"model\":\"news\",\"nodes\":[],")
                        .append("\"data\":{\"title\":\"模板资讯").append(i).append("\",\"brief\":\"模板示例内容\"}}");
            }
            entry(zip, "app_template/data/records/news.json", records.append("]").toString());
        }
        return bo.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    static byte[] png(Color color) {
        return png(color, 32);
    }

    /** A square picture of one colour, size px wide. */
    static byte[] png(Color color, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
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
