/*
 * Stand-in backend, member part: the member calls of com.alsavo.baseui.rest.DDMemberRest and IMApiService that
 * AppModulesHandler (register, codes, account login, passwords, system messages) does not answer:
 * - "member/login/" POST with platform_uid: third-party login (a member per platform and uid, made on first login);
 *   "member/logout/" POST;
 * - "members/<id>/" GET (a member, with is_follow/is_fans/is_block as seen by the current member), PUT (its
 *   editable fields; the values of its extension fields, which the test members have: gender); "members/<id>/binding/mobile/" POST (mobile, verify_code: the "bind" code that
 *   AppModulesHandler sent), "members/<id>/binding/email/" POST (email);
 * - "member/friendships/friends/" and "member/friendships/followers/" GET, "member/friendships/" POST (id: follow),
 *   "member/friendships/<id>/" DELETE,
 *   "member/friends/<id>/set_remark/" PUT (remark), "member/blocks/" GET/POST (id), "member/blocks/<id>/" DELETE;
 * - "members/<id>/invited_members/" GET ({data, total}), "members/<id>/invite_share/" GET (a base64 PNG),
 *   "member/mycontents/count/" GET (the logged-in member's comments, favors, likes and their sum as contents);
 *   "member/coupons/" GET: the asking member's (X-MEMBER-ID) coupons by status ({valid, used, invalid}): those seeded for it
 *   and those it took on a product (ShopHandler's get_coupon adds to the same store);
 * - "group/getdiscussgroup/<id>" GET and "group/savechattinggroup" POST (memberId, groupId, func=delete): the group chats
 *   a member saved to its contacts, and their removal ({code, msg, data} envelope); "group/list" GET (needChatGroup,
 *   memberId): the app's own chat groups that the address book lists first, none (the chat itself is not rebuilt).
 * 小明 (2001) has a portrait (member/2001.png). The current member is the one that logged in last (account logins are seen through AppModulesHandler's members and
 * the preview's test members tester1/tester2).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberHandler implements LocalServer.Handler {

    private static final Pattern LOGIN = Pattern.compile("(?:^|.*/)member/(login|logout)/?$");
    private static final Pattern MEMBER = Pattern.compile("(?:^|.*/)members/(\\d+)/(binding/(mobile|email)/|invited_members/|invite_share/)?$");
    private static final Pattern RELATIONS = Pattern.compile("(?:^|.*/)member/(friendships|blocks|friends)/(?:(friends|followers)/|(\\d+)/(set_remark/)?)?$");
    private static final Pattern COUNT = Pattern.compile("(?:^|.*/)member/mycontents/count/?$");
    private static final Pattern COUPONS = Pattern.compile("(?:^|.*/)member/coupons/?$");
    private static final Pattern GROUPS = Pattern.compile("(?:^|.*/)group/(getdiscussgroup/(\\d+)|savechattinggroup|list)/?$");
    /** A 1x1 PNG: the invitation image. */
    private static final String SHARE_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** The handler registered last (what a run or test inspects). */
    public static volatile MemberHandler current;

    /** Every member by id: the seeded ones, the platform ones and those AppModulesHandler registered. */
    public final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** member id -> ids it follows / ids following it / ids it blocked / ids it invited. */
    public final Map<String, Set<String>> follows = new LinkedHashMap<>();
    public final Map<String, Set<String>> blocks = new LinkedHashMap<>();
    public final Map<String, Set<String>> invited = new LinkedHashMap<>();
    /** "<member>:<other>" -> remark. */
    public final Map<String, String> remarks = new LinkedHashMap<>();
    /** member id -> the group chats it saved to its contacts (id -> name). */
    public final Map<String, Map<String, String>> groups = new LinkedHashMap<>();
    /** member id -> its coupons (each with a status: valid, used or invalid): see coupons(member). */
    public final Map<String, List<JsonObject>> coupons = new LinkedHashMap<>();
    public String currentId;
    private int nextId = 5001;

    public MemberHandler() {
        current = this;
        String[][] seed = {{"2001", "小明"}, {"2002", "张三"}, {"2003", "李四"}, {"2004", "Alice"}};
        for (String[] s : seed) {
            add(s[0], "user" + s[0], s[1]).addProperty("avatar", s[0].equals("2001") ? portrait(s[0]) : "");
        }
        // the preview's test members (PreviewHandler answers their login from this store): their account login makes them current
        for (int i = 1; i <= 2; i++) {
            JsonObject u = add(String.valueOf(1000 + i), "tester" + i, "测试会员" + i);
            u.addProperty("password", "123456");
            u.add("extension", JsonParser.parseString("[{\"field\":\"gender\",\"name\":\"性别\",\"field_type\":\"string\",\"value\":\"\"}]"));
            seedRelations(u.get("id").getAsString());
        }
    }

    /** A member's portrait of a photo's size (480 px square, one colour), served under member/; its address. */
    private static String portrait(String id) {
        LocalServer.FILES.put("member/" + id + ".png", PreviewHandler.png(new java.awt.Color(0x26A69A), 480));
        return LocalServer.baseUrl() + "member/" + id + ".png";
    }

    /** Adds a member of the app (no portrait, no password) to the store; it. */
    JsonObject add(String id, String username, String nickName) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("username", username);
        u.addProperty("nick_name", nickName);
        u.addProperty("avatar", "");
        members.put(id, u);
        return u;
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        syncRegistered();
        Matcher m;
        if ((m = LOGIN.matcher(req.path)).matches()) {
            if (m.group(1).equals("logout")) {
                currentId = null;
                return ok(new JsonObject());
            }
            String uid = field(req, "platform_uid");
            if (uid == null || uid.isEmpty()) {
                JsonObject known = byName(decode(field(req, "username")));
                if (known != null && known.has("password") && known.get("password").getAsString().equals(field(req, "password"))) {
                    currentId = known.get("id").getAsString(); // AppModulesHandler answers the login itself
                }
                return null;
            }
            String name = field(req, "platform") + "_" + uid;
            JsonObject u = byName(name);
            if (u == null) {
                u = new JsonObject();
                u.addProperty("id", String.valueOf(nextId++));
                u.addProperty("username", name);
                u.addProperty("nick_name", field(req, "nick_name"));
                u.addProperty("avatar", field(req, "avatar") == null ? "" : field(req, "avatar"));
                u.addProperty("platform", field(req, "platform"));
                u.addProperty("im_token", "im-" + name);
                members.put(u.get("id").getAsString(), u);
                seedRelations(u.get("id").getAsString());
            }
            currentId = u.get("id").getAsString();
            return ok(view(u));
        } else if ((m = MEMBER.matcher(req.path)).matches()) {
            JsonObject u = members.get(m.group(1));
            if (u == null) {
                return error(404, "用户不存在");
            }
            String sub = m.group(2) == null ? "" : m.group(2);
            if (sub.startsWith("binding/mobile")) {
                String mobile = field(req, "mobile");
                if (mobile == null || mobile.isEmpty()) {
                    return error(400, "请输入手机号");
                }
                String code = AppModulesHandler.current == null ? null : AppModulesHandler.current.codes.get("bind:" + mobile);
                if (code == null || !code.equals(field(req, "verify_code"))) {
                    return error(400, "验证码错误");
                }
                u.addProperty("mobile", mobile);
                if (field(req, "password") != null) {
                    u.addProperty("password", field(req, "password"));
                }
                return ok(view(u));
            } else if (sub.startsWith("binding/email")) {
                String email = field(req, "email");
                if (email == null || !email.contains("@")) {
                    return error(400, "邮箱格式不正确");
                }
                u.addProperty("email", email);
                return ok(view(u));
            } else if (sub.startsWith("invited_members")) {
                JsonArray data = new JsonArray();
                for (String id : set(invited, m.group(1))) {
                    data.add(view(members.get(id)));
                }
                JsonObject r = new JsonObject();
                r.add("data", data);
                r.addProperty("total", data.size());
                return ok(r);
            } else if (sub.startsWith("invite_share")) {
                return ok(new com.google.gson.JsonPrimitive(SHARE_PNG));
            }
            if ("PUT".equals(req.method)) {
                JsonObject in = body(req);
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (e.getKey().equals("extension") && u.has("extension")) { // the values of the app's extension fields
                        for (JsonElement set : e.getValue().getAsJsonArray()) {
                            for (JsonElement f : u.getAsJsonArray("extension")) {
                                if (f.getAsJsonObject().get("field").equals(set.getAsJsonObject().get("field"))) {
                                    f.getAsJsonObject().add("value", set.getAsJsonObject().get("value"));
                                }
                            }
                        }
                    } else if (!e.getKey().equals("id") && !e.getKey().equals("password") && !e.getKey().equals("username")) {
                        u.add(e.getKey(), e.getValue());
                    }
                }
                for (Map.Entry<String, String> e : req.params.entrySet()) {
                    if (!e.getKey().equals("id") && !e.getKey().equals("password") && !e.getKey().equals("username")) {
                        u.addProperty(e.getKey(), decode(e.getValue()));
                    }
                }
            }
            return ok(view(u));
        } else if ((m = RELATIONS.matcher(req.path)).matches()) {
            return relations(req, m.group(1), m.group(2), m.group(3), m.group(4) != null);
        } else if ((m = GROUPS.matcher(req.path)).matches()) {
            Map<String, String> saved = m.group(1).equals("list") ? new LinkedHashMap<>()
                    : groups.computeIfAbsent(m.group(2) != null ? m.group(2) : req.param("memberId"), k -> new LinkedHashMap<>());
            if (m.group(2) == null && "delete".equals(req.param("func"))) {
                saved.remove(req.param("groupId"));
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, String> g : saved.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.getKey());
                o.addProperty("groupName", g.getValue());
                o.addProperty("isJoin", "1");
                a.add(o);
            }
            JsonObject o = new JsonObject(); // the older {code, msg, data} envelope of these calls
            o.addProperty("code", 0);
            o.addProperty("msg", "ok");
            o.add("data", a);
            return o.toString();
        } else if (COUPONS.matcher(req.path).matches()) {
            String member = req.headers.get("x-member-id");
            if (member == null) {
                return error(401, "请先登录");
            }
            JsonObject r = new JsonObject();
            for (String status : new String[]{"valid", "used", "invalid"}) {
                JsonArray a = new JsonArray();
                for (JsonObject c : coupons(member)) {
                    if (c.get("status").getAsString().equals(status)) {
                        a.add(c);
                    }
                }
                r.add(status, a);
            }
            return ok(r);
        } else if (COUNT.matcher(req.path).matches()) {
            if (currentId == null) {
                return error(401, "请先登录");
            }
            // the logged-in member's comments (AppModulesHandler), its favors and likes (BaseuiHandler's activities)
            int comments = AppModulesHandler.current == null ? 0 : AppModulesHandler.current.commentsBy(currentId);
            int favors = 0, praises = 0;
            for (String a : BaseuiHandler.current == null ? new java.util.HashSet<String>() : BaseuiHandler.current.activities(currentId)) {
                favors += a.startsWith("favor:") ? 1 : 0;
                praises += a.startsWith("like:") ? 1 : 0;
            }
            JsonObject r = new JsonObject();
            r.addProperty("comments", comments);
            r.addProperty("favors", favors);
            r.addProperty("praises", praises);
            r.addProperty("contents", comments + favors + praises);
            return ok(r);
        }
        return null;
    }

    private String relations(LocalServer.Request req, String kind, String list, String id, boolean remark) {
        if (currentId == null) {
            return error(401, "请先登录");
        }
        if (kind.equals("friends") && remark) {
            remarks.put(currentId + ":" + id, field(req, "remark"));
            return ok(new JsonObject());
        }
        Map<String, Set<String>> map = kind.equals("blocks") ? blocks : follows;
        if ("DELETE".equals(req.method) && id != null) {
            set(map, currentId).remove(id);
            return ok(new JsonObject());
        }
        if ("POST".equals(req.method) && kind.equals("blocks")) {
            String other = field(req, "id");
            if (other == null || !members.containsKey(other)) {
                return error(404, "用户不存在");
            }
            set(blocks, currentId).add(other);
            set(follows, currentId).remove(other);
            return ok(new JsonObject());
        }
        if ("POST".equals(req.method) && kind.equals("friendships") && members.containsKey(field(req, "id"))) {
            set(follows, currentId).add(field(req, "id")); // a follow; AppModulesHandler settles a pending request or sends one, and answers
        }
        if (!"GET".equals(req.method) || (kind.equals("friendships") && list == null)) {
            return null; // follow requests: AppModulesHandler
        }
        List<String> ids = new ArrayList<>();
        if ("followers".equals(list)) {
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(currentId)) {
                    ids.add(e.getKey());
                }
            }
        } else {
            ids.addAll(set(map, currentId));
        }
        JsonArray a = new JsonArray();
        for (String other : ids) {
            a.add(view(members.get(other)));
        }
        return ok(a);
    }

    /** The members registered through AppModulesHandler join the members here. */
    private void syncRegistered() {
        if (AppModulesHandler.current == null) {
            return;
        }
        for (JsonObject u : AppModulesHandler.current.members.values()) {
            String id = u.get("id").getAsString();
            if (!members.containsKey(id)) {
                members.put(id, u);
                seedRelations(id);
            }
        }
    }

    /** A new member follows two seeded members and is followed by one of them. */
    private void seedRelations(String id) {
        set(follows, id).add("2001");
        set(follows, id).add("2002");
        set(follows, "2001").add(id);
        set(invited, id).add("2003");
        List<JsonObject> list = coupons(id);
        list.add(coupon("c1", "满100减10", "10", 100, "valid"));
        list.add(coupon("c2", "无门槛5元", "5", 0, "used"));
        list.add(coupon("c3", "满50减5", "5", 50, "invalid"));
        groups.computeIfAbsent(id, k -> new LinkedHashMap<>()).put("g1", "邻里群");
    }

    /** The one store of a member's (X-MEMBER-ID) coupons: seeded for a new member, and added to when it takes one on a product. */
    public synchronized List<JsonObject> coupons(String member) {
        return coupons.computeIfAbsent(member, k -> new java.util.concurrent.CopyOnWriteArrayList<>()); // ShopHandler adds under its own lock
    }

    static JsonObject coupon(String id, String name, String worth, float reach, String status) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("worth", worth);
        c.addProperty("reach", reach);
        c.addProperty("from_time", "2026-01-01T00:00:00Z");
        c.addProperty("to_time", OrdersHandler.iso(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)); // a month ahead, whatever the date
        c.addProperty("status", status);
        return c;
    }

    /** The member of that user name, or null. */
    public synchronized JsonObject byName(String name) {
        for (JsonObject u : members.values()) {
            if (u.get("username").getAsString().equals(name)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject view(JsonObject u) {
        JsonObject r = u.deepCopy();
        r.remove("password");
        String id = u.get("id").getAsString();
        if (currentId != null) {
            r.addProperty("is_follow", set(follows, currentId).contains(id));
            r.addProperty("is_fans", set(follows, id).contains(currentId));
            r.addProperty("is_block", set(blocks, currentId).contains(id));
            String remark = remarks.get(currentId + ":" + id);
            if (remark != null) {
                r.addProperty("remark", remark);
            }
        }
        return r;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private static JsonObject body(LocalServer.Request req) {
        try {
            JsonElement e = JsonParser.parseString(req.body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String field(LocalServer.Request req, String name) {
        String v = req.param(name);
        if (v == null) {
            JsonObject in = body(req);
            v = in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : null;
        }
        return v;
    }

    private static String decode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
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
