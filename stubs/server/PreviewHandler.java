/*
 * Stand-in backend, preview part: what com.alsavo.manager.preview loads to run the user's app.
 * - "<clientApi><guid>/helper/app/android/config": the app's JSON config (system, global params, pages, components, resources);
 * - "<adminApi>application/<guid>/views/configs/" and ".../views/<viewId>/": the page (view) configs, each by node id;
 * - "<clientApi><clientId>/helper/clients/details": the page sections of an app, for the publish part;
 *   every page carries its address (uri): "alsavo://<container>?module_id=<id>", or the function/link target;
 * - "api/v3/template-preview/<goodsId>": a template package (zip) for the template preview;
 * - "v3/<guid>/member/login/": account login of a member of the previewed app (its test members);
 * - "rainbow/...": the preview push connection of the Rainbow stand-in (connect, send, poll, channel subscribe);
 *   "rainbow/push" also publishes the message on the channel through the MQTT broker (PushBroker).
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
    private static final Pattern CONTAINER = Pattern.compile("^alsavo://(\\w+_container)\\?");

    /** Pages of each app: id -> page config, in order. */
    private final Map<String, Map<String, JsonObject>> apps = new LinkedHashMap<>();
    /** Rainbow clients: identity -> queued messages; channel -> subscribed identities. */
    private final Map<String, List<String>> queues = new LinkedHashMap<>();
    private final Map<String, List<String>> channels = new LinkedHashMap<>();
    /** The last status each client reported (upline, online, downline...). */
    private final Map<String, String> statuses = new LinkedHashMap<>();
    /** Members of each previewed app: user name -> member (with its password). */
    private final Map<String, Map<String, JsonObject>> members = new LinkedHashMap<>();
    private int nextClient = 1;

    public PreviewHandler() {
        LocalServer.FILES.put(FILES + "res/welcome_bg.png", png(new Color(0x2E7D32)));
        LocalServer.FILES.put(FILES + "res/guide_1.png", png(new Color(0x1565C0)));
    }

    @Override
    public synchronized String handle(LocalServer.Request req) throws IOException {
        Matcher m;
        if ((m = CONFIG.matcher(req.path)).matches()) {
            return ok(appConfig(m.group(1)));
        } else if ((m = VIEWS.matcher(req.path)).matches()) {
            JsonObject views = new JsonObject();
            for (JsonObject page : pages(m.group(1)).values()) {
                if (page.has("viewId")) {
                    views.add(page.get("viewId").getAsString(), viewConfig(page));
                }
            }
            JsonObject r = new JsonObject();
            r.add("views", views);
            r.add("resources", resources());
            return ok(r);
        } else if ((m = VIEW.matcher(req.path)).matches()) {
            for (JsonObject page : pages(m.group(1)).values()) {
                if (page.has("viewId") && page.get("viewId").getAsString().equals(m.group(2))) {
                    return ok(viewConfig(page));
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
            JsonObject member = members(m.group(1)).get(java.net.URLDecoder.decode(name, "UTF-8"));
            if (member == null || !member.get("password").getAsString().equals(password)) {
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

    /** The members of an app: two test accounts, password 123456. */
    private Map<String, JsonObject> members(String guid) {
        Map<String, JsonObject> map = members.get(guid);
        if (map == null) {
            map = new LinkedHashMap<>();
            for (int i = 1; i <= 2; i++) {
                JsonObject u = new JsonObject();
                u.addProperty("id", String.valueOf(1000 + i));
                u.addProperty("username", "tester" + i);
                u.addProperty("nick_name", "测试会员" + i);
                u.addProperty("avatar", "");
                u.addProperty("im_token", "im-" + guid + "-" + i);
                u.addProperty("password", "123456");
                map.put("tester" + i, u);
            }
            members.put(guid, map);
        }
        return map;
    }

    /** The app's pages: a first page, a list, a detail, a function page and a link page. */
    private Map<String, JsonObject> pages(String guid) {
        Map<String, JsonObject> pages = apps.get(guid);
        if (pages == null) {
            pages = new LinkedHashMap<>();
            page(pages, "101", "首页", "standard", "1", null, "alsavo://page_container?module_id=101");
            page(pages, "102", "资讯", "standard", "1", "news", "alsavo://list_container?module_id=102");
            page(pages, "103", "资讯详情", "detail", "2", "news", "alsavo://detail_container?module_id=103").addProperty("default_detail", true);
            page(pages, "104", "商品详情", "detail", "2", "product", "alsavo://detail_container?module_id=104").addProperty("default_detail", true);
            page(pages, "105", "天气", "func", "3", null, "alsavo://weather");
            page(pages, "106", "关于我们", "func", "3", null, "alsavo://aboutus");
            page(pages, "107", "官网", "link", "1", null, "http://127.0.0.1/");
            apps.put(guid, pages);
        }
        return pages;
    }

    private static JsonObject page(Map<String, JsonObject> pages, String id, String name, String type, String section,
                                   String model, String uri) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("moduleType", type);
        p.addProperty("viewId", "view" + id);
        p.addProperty("sectionId", section);
        if (model != null) p.addProperty("model", model);
        if (uri != null) p.addProperty("uri", uri);
        pages.put(id, p);
        return p;
    }

    /**
     * A page's view config file: its nodes by id. A container page ("alsavo://<x>_container?...") is a view
     * <x>_container holding one item list (ListUI1, titles shown); on a detail page that list is the detail
     * component, which shows the page's own content.
     */
    private static JsonObject viewConfig(JsonObject page) {
        String id = page.get("viewId").getAsString();
        JsonObject v = new JsonObject();
        v.addProperty("__id", id);
        v.addProperty("name", page.get("name").getAsString());
        v.addProperty("backgroundColor", "#FFFFFF");
        JsonObject r = new JsonObject();
        r.add(id, v);
        Matcher m = CONTAINER.matcher(page.has("uri") ? page.get("uri").getAsString() : "");
        if (m.find()) {
            v.addProperty("view", m.group(1));
            v.add("components", JsonParser.parseString("[{\"id\":\"" + id + "_list\"}]"));
            r.add(id + "_list", JsonParser.parseString("{\"view\":\"ListUI1\",\"isTitleVisiable\":true,\"__meta__\":{"
                    + "\"__is_detail_component__\":" + m.group(1).equals("detail_container")
                    + ",\"keyMapping\":{\"title\":{\"key\":\"title\"}}}}"));
        }
        return r;
    }

    private JsonObject appConfig(String guid) {
        JsonObject api = new JsonObject();
        api.addProperty("clientApi", LocalServer.baseUrl());
        api.addProperty("clientApiV3", LocalServer.baseUrl() + "v3/");
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("name", "预览应用");
        appInfo.addProperty("guid", guid);
        JsonObject splash = new JsonObject();
        splash.addProperty("splashCopyRightText", "© 预览应用");
        splash.addProperty("splashCopyRightTextSize", 12);
        JsonObject color = new JsonObject();
        color.addProperty("aColor", "#FF666666");
        splash.add("splashCopyRightTextColor", color);
        splash.addProperty("splashFinishAnim", 1);
        JsonObject guide = new JsonObject();
        guide.addProperty("guideType", 1);
        JsonObject system = new JsonObject();
        system.add("api", api);
        system.add("appInfo", appInfo);
        system.add("splash", splash);
        system.add("guide", guide);

        JsonObject pageMap = new JsonObject();
        for (Map.Entry<String, JsonObject> e : pages(guid).entrySet()) {
            pageMap.add(e.getKey(), e.getValue());
        }
        JsonObject pages = new JsonObject();
        pages.addProperty("firstPage", "101");
        pages.add("pages", pageMap);

        JsonObject c = new JsonObject();
        c.add("system", system);
        // one global parameter: the first two "news" contents (DDGlobalContext fetches them)
        c.add("global_params", new JsonParser().parse("[{\"key\":\"hot_news\",\"dataType\":\"model_list\",\"modelSlug\":\"news\",\"limit\":2}]"));
        c.add("pages", pages);
        c.add("components", new JsonArray());
        c.add("resources", new JsonObject());
        return c;
    }

    /** name -> url of the app's images (the welcome and guide backgrounds). */
    private static JsonObject resources() {
        JsonObject r = new JsonObject();
        r.addProperty("welcome_bg.png", LocalServer.baseUrl() + FILES + "res/welcome_bg.png");
        r.addProperty("guide/guide_1.png", LocalServer.baseUrl() + FILES + "res/guide_1.png");
        return r;
    }

    /** Sections of the app's pages: section id -> {name, pages: {id: page}}. */
    private JsonObject sections(String guid) {
        String[] names = {"", "通用页", "详情页", "功能页"};
        JsonObject r = new JsonObject();
        for (JsonObject page : pages(guid).values()) {
            String sid = page.get("sectionId").getAsString();
            if (!r.has(sid)) {
                JsonObject s = new JsonObject();
                s.addProperty("name", names[Integer.parseInt(sid)]);
                s.add("pages", new JsonObject());
                r.add(sid, s);
            }
            r.getAsJsonObject(sid).getAsJsonObject("pages").add(page.get("id").getAsString(), page);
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
            entry(zip, "app_template/app.json", "{\"appViewId\":\"tplapp\",\"style\":{\"backgroundColor\":\"#FFFFFF\"}}");
            entry(zip, "app_template/modules/module1/init.json", "{\"fid\":\"0\",\"containerType\":\"list_container\","
                    + "\"modelId\":\"news\",\"cnName\":\"资讯\",\"appViewId\":\"tplview1\",\"navigatorId\":\"\","
                    + "\"style\":{\"backgroundColor\":\"#FFFFFF\"},\"isStartPage\":\"1\"}");
            entry(zip, "app_template/modules/module1/components/component1.json", "{\"name\":\"资讯列表\",\"type\":\"list\","
                    + "\"moduleId\":\"1\",\"orderId\":\"1\",\"appViewId\":\"tplcmp1\",\"style\":{\"titleColor\":\"#333333\"},"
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

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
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
