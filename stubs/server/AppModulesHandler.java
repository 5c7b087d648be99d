/*
 * Stand-in backend, appmods part: the app modules' calls on the client API (paths below "v3/<guid>/").
 * - "comments/" GET ?id=<content>&api.page&api.size: a content's comments, newest first ({data, total} for
 *   version v3, a bare array for v2); POST (content_id, comment, [comment_id], [img], [star], [is_anonymous], kept): a comment, or a
 *   reply to comment_id (a good of a shop order as content_id: ShopHandler.commented); "comments/activities/" POST/DELETE (comment_id, verb): like/dislike on and off, each member's own (X-MEMBER-ID);
 * - "comments/<id>/replies/" GET: the comment and its replies ({record_comment, data}); POST {comment,
 *   is_sub_reply}: a reply (to the comment, or with is_sub_reply to one of its replies);
 * - "members/current_user/system_messages/" GET (api.page, api.size): a page of the asking member's (X-MEMBER-ID) system messages (listed, they are read); ".../bulk_delete/"
 *   POST {id: []}; "members/current_user/messages/count/" GET: the count of those not yet read (system_message);
 *   "member/friendships/" POST (id): a follow (MemberHandler keeps it), which accepts a friend request (the request's message is no longer
 *   pending) and, when the followed member does not follow back, puts a friend request from the follower in its messages;
 * - "send_verify_code/" POST (type, mobile): a new 6-digit code for that mobile and purpose (kept in codes);
 *   "member/register/" POST (register_type, username, password, nick_name, [verify_code]): a phone member needs the
 *   register code of its number; "member/login/" POST (username, password): login of the members registered here;
 *   "members/mobile/reset_password/" PUT (mobile, password, verify_code): a new password with the reset code;
 *   "members/<id>/set_password/" PUT (old_password, password), of a member registered here or a preview test member; "members/send_email/reset_password/" POST (email);
 * - "push/index" GET ?page&page_size: the messages pushed to the app (PushBroker.SENT), newest first ({code, msg, data});
 * - "permissions/protected_resources/" GET and "permissions/user_permissions/" GET ?res_id / POST {resource_infos}:
 *   the protected resources and the member's permission on them (PROTECTED: res_id -> has permission).
 * - "weather/citylist/?keywords=" (POST): the cities whose name holds the keywords (UTF-8 encoded twice), a bare
 *   JSON array of {name}; all of CITIES for empty keywords.
 * - "components/<detail>/?id=<content>" (GET): a detail component's content, {detail: content}, when the id is one of
 *   the contents posted to "contents/" (CompmediaHandler); other ids are left to the component lists.
 * Other answers use the client API envelope {error_code, error_message, result}.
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
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppModulesHandler implements LocalServer.Handler {

    private static final Pattern COMMENTS = Pattern.compile("(?:^|.*/)comments/?$");
    private static final Pattern ACTIVITIES = Pattern.compile("(?:^|.*/)comments/activities/?$");
    private static final Pattern REPLIES = Pattern.compile("(?:^|.*/)comments/([^/]+)/replies/?$");
    private static final Pattern MESSAGES = Pattern.compile("(?:^|.*/)members/current_user/system_messages/(bulk_delete/?)?$");
    private static final Pattern FRIENDSHIPS = Pattern.compile("(?:^|.*/)member/friendships/?$");
    private static final Pattern SEND_CODE = Pattern.compile("(?:^|.*/)send_verify_code/?$");
    private static final Pattern REGISTER = Pattern.compile("(?:^|.*/)member/register/?$");
    private static final Pattern LOGIN = Pattern.compile("(?:^|.*/)member/login/?$");
    private static final Pattern RESET = Pattern.compile("(?:^|.*/)members/mobile/reset_password/?$");
    private static final Pattern SET_PASSWORD = Pattern.compile("(?:^|.*/)members/([^/]+)/set_password/?$");
    private static final Pattern RESET_MAIL = Pattern.compile("(?:^|.*/)members/send_email/reset_password/?$");
    private static final Pattern CITIES_PATH = Pattern.compile("(?:^|.*/)weather/citylist/?$");
    private static final Pattern DETAIL = Pattern.compile("(?:^|.*/)components/([^/?]+)/?$");
    private static final Pattern PUSHES = Pattern.compile("(?:^|.*/)push/index/?$");
    private static final Pattern PERMISSIONS = Pattern.compile("(?:^|.*/)permissions/(protected_resources|user_permissions)/?$");

    /** Protected resources: res_id -> whether the member has the permission. */
    public static final Map<String, Boolean> PROTECTED = new LinkedHashMap<>();

    static {
        PROTECTED.put("res_open", true);
        PROTECTED.put("res_vip", false);
    }

    /** The cities the weather screens can add. */
    public static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "杭州市", "南京市", "成都市", "武汉市"};

    /** The handler registered last (what a run or test inspects). */
    public static volatile AppModulesHandler current;

    /** Verify codes sent: "<type>:<mobile>" -> code. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Members registered here: user name -> member (with its password). */
    public final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** Reset mails sent (addresses). */
    public final List<String> mails = new ArrayList<>();
    /** Content id -> its comments, newest first; every comment by id; comment id -> its replies. */
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    private final Map<String, JsonObject> commentsById = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> replies = new LinkedHashMap<>();
    /** "<verb>:<comment id>" -> the members (X-MEMBER-ID, "" for none) that like or dislike the comment. */
    private final Map<String, java.util.Set<String>> commentActivities = new LinkedHashMap<>();
    /** Each member's (X-MEMBER-ID) system messages, newest first: see messages(member). */
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public AppModulesHandler() {
        current = this;
    }

    /** The one store of a member's system messages, newest first: a new member's are a notice and 小明's friend request. */
    public synchronized List<JsonObject> messages(String member) {
        return messages.computeIfAbsent(member, k -> {
            List<JsonObject> list = new ArrayList<>();
            list.add(message("系统通知", "欢迎使用", null, "2026-12-17T09:00:00"));
            JsonObject sender = new JsonObject();
            sender.addProperty("id", "2001");
            sender.addProperty("nick_name", "小明");
            sender.addProperty("avatar", "");
            list.add(0, message("请求添加你为好友", "", sender, "2026-12-17T09:00:00"));
            return list;
        });
    }

    /** The system messages of the asking member (X-MEMBER-ID, "" for none). */
    private List<JsonObject> messages(LocalServer.Request req) {
        return messages(req.headers.getOrDefault("x-member-id", ""));
    }

    @Override
    public synchronized String handle(LocalServer.Request req) throws java.io.IOException {
        if (req.path.contains("manager_api/")) {
            return null;
        }
        Matcher m;
        JsonObject content;
        if ((m = DETAIL.matcher(req.path)).matches() && "GET".equals(req.method) && (content = postedContent(req.param("id"))) != null) {
            JsonObject r = new JsonObject();
            r.add(m.group(1), content);
            return ok(r);
        } else if (ACTIVITIES.matcher(req.path).matches()) {
            return activity(req);
        } else if (COMMENTS.matcher(req.path).matches()) {
            return "POST".equals(req.method) ? createComment(req) : listComments(req);
        } else if ((m = REPLIES.matcher(req.path)).matches()) {
            return replies(m.group(1), req);
        } else if (req.path.matches("(?:^|.*/)members/current_user/messages/count/?")) { // the member centre's 我的消息 dot
            JsonObject r = new JsonObject();
            r.addProperty("system_message", messages(req).stream().filter(msg -> !msg.has("read")).count());
            return ok(r);
        } else if ((m = MESSAGES.matcher(req.path)).matches()) {
            if (m.group(1) != null) {
                return deleteMessages(req);
            }
            List<JsonObject> all = messages(req);
            all.forEach(msg -> msg.addProperty("read", true));
            int page = number(req.param("api.page"), 1), size = number(req.param("api.size"), 20);
            return ok(array(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        } else if (PUSHES.matcher(req.path).matches()) {
            JsonObject r = new JsonObject(); // the older client API's envelope (DDHttp, ResultBean)
            r.addProperty("code", 0);
            r.addProperty("msg", "ok");
            r.add("data", pushes(req));
            return r.toString();
        } else if (FRIENDSHIPS.matcher(req.path).matches() && "POST".equals(req.method)) {
            String id = field(req, "id");
            for (JsonObject msg : messages(req)) {
                if (msg.has("sender") && msg.getAsJsonObject("sender").get("id").getAsString().equals(id)) {
                    msg.addProperty("isFriendsApply", false);
                }
            }
            String follower = req.headers.getOrDefault("x-member-id", "");
            JsonObject from = MemberHandler.current.members.get(follower);
            if (from != null && MemberHandler.current.members.containsKey(id)
                    && !MemberHandler.current.follows.getOrDefault(id, java.util.Collections.emptySet()).contains(follower)
                    && messages(id).stream().noneMatch(msg -> msg.has("sender") && msg.get("isFriendsApply").getAsBoolean()
                            && msg.getAsJsonObject("sender").get("id").getAsString().equals(follower))) {
                JsonObject sender = new JsonObject(); // not followed back, no request pending: the followed member gets a friend request
                for (String key : new String[]{"id", "nick_name", "avatar"}) sender.add(key, from.get(key));
                messages(id).add(0, message("请求添加你为好友", "", sender, OrdersHandler.iso(System.currentTimeMillis())));
            }
            return ok(new JsonObject());
        } else if (SEND_CODE.matcher(req.path).matches()) {
            String mobile = field(req, "mobile");
            if (mobile == null || mobile.isEmpty()) {
                return error(400, "请输入手机号");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(field(req, "type") + ":" + mobile, code);
            return ok(new JsonObject());
        } else if (REGISTER.matcher(req.path).matches()) {
            return register(req);
        } else if (LOGIN.matcher(req.path).matches()) {
            JsonObject member = members.get(decode(field(req, "username")));
            if (member == null) {
                return null; // not one of ours: the app's test members (PreviewHandler)
            }
            if (!member.get("password").getAsString().equals(field(req, "password"))) {
                return error(401, "用户名或密码错误");
            }
            return ok(publicCopy(member));
        } else if (RESET.matcher(req.path).matches()) {
            String mobile = field(req, "mobile");
            JsonObject member = members.get(mobile);
            if (member == null) {
                return error(404, "该手机号未注册");
            }
            if (!checkCode("resetpassword", mobile, field(req, "verify_code"))) {
                return error(400, "验证码错误");
            }
            member.addProperty("password", field(req, "password"));
            return ok(new JsonObject());
        } else if ((m = SET_PASSWORD.matcher(req.path)).matches()) {
            List<JsonObject> all = new ArrayList<>(members.values());
            all.addAll(MemberHandler.current.members.values()); // and the preview's test members, who log in with a password
            for (JsonObject member : all) {
                if (member.get("id").getAsString().equals(m.group(1)) && member.has("password")) {
                    if (!member.get("password").getAsString().equals(field(req, "old_password"))) {
                        return error(400, "原密码错误");
                    }
                    member.addProperty("password", field(req, "password"));
                    return ok(new JsonObject());
                }
            }
            return error(404, "会员不存在");
        } else if (RESET_MAIL.matcher(req.path).matches()) {
            mails.add(field(req, "email"));
            return ok(new JsonObject());
        } else if (CITIES_PATH.matcher(req.path).matches()) {
            String key = decode(decode(req.param("keywords")));
            JsonArray cities = new JsonArray();
            for (String city : CITIES) {
                if (key == null || city.contains(key)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("name", city);
                    cities.add(c);
                }
            }
            return cities.toString();
        } else if ((m = PERMISSIONS.matcher(req.path)).matches()) {
            return permissions(m.group(1), req);
        }
        return null;
    }

    private String listComments(LocalServer.Request req) {
        List<JsonObject> list = list(comments, req.param("id"));
        int page = number(req.param("api.page"), 1);
        int size = number(req.param("api.size"), 20);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            data.add(seen(list.get(i), req));
        }
        if ("v2".equals(req.param("version"))) {
            return ok(data);
        }
        JsonObject r = new JsonObject();
        r.add("data", data);
        r.addProperty("total", list.size());
        return ok(r);
    }

    private String createComment(LocalServer.Request req) {
        String text = field(req, "comment");
        String contentId = field(req, "content_id");
        if (text == null || text.isEmpty() || contentId == null || contentId.isEmpty()) {
            return error(400, "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + nextId++);
        c.addProperty("content_id", contentId);
        c.addProperty("comment", text);
        c.addProperty("submit_date", now());
        c.addProperty("star", field(req, "star"));
        c.addProperty("is_anonymous", Boolean.parseBoolean(field(req, "is_anonymous")));
        c.addProperty("like", 0);
        c.addProperty("dislike", 0);
        c.addProperty("reply_num", 0);
        JsonElement img = parse(field(req, "img"));
        c.add("img", img != null && img.isJsonArray() ? img : new JsonArray());
        c.add("replyer", poster());
        String to = field(req, "comment_id");
        if (to != null && commentsById.containsKey(to)) {
            c.add("reply_comment", commentsById.get(to).deepCopy());
        }
        list(comments, contentId).add(0, c);
        commentsById.put(c.get("id").getAsString(), c);
        if (ShopHandler.current != null) {
            ShopHandler.current.commented(contentId, id -> !list(comments, id).isEmpty());
        }
        return ok(c);
    }

    /** The member who posts: the member logged in at the member API (MemberHandler), else a guest. */
    private static JsonObject poster() {
        MemberHandler members = MemberHandler.current;
        JsonObject u = members == null || members.currentId == null ? null : members.members.get(members.currentId);
        JsonObject r = new JsonObject();
        r.addProperty("id", u == null ? "0" : u.get("id").getAsString());
        r.addProperty("nick_name", u == null || !u.has("nick_name") || u.get("nick_name").isJsonNull() ? "游客" : u.get("nick_name").getAsString());
        r.addProperty("avatar", u == null || !u.has("avatar") || u.get("avatar").isJsonNull() ? "" : u.get("avatar").getAsString());
        return r;
    }

    private static String now() {
        return OrdersHandler.iso(System.currentTimeMillis()); // UTC, as the app reads a time without an offset
    }

    /** How many comments the member posted. */
    public synchronized int commentsBy(String memberId) {
        int n = 0;
        for (JsonObject c : commentsById.values()) {
            if (c.getAsJsonObject("replyer").get("id").getAsString().equals(memberId)) n++;
        }
        return n;
    }

    private String activity(LocalServer.Request req) {
        JsonObject c = commentsById.get(field(req, "comment_id"));
        if (c == null) {
            return error(404, "评论不存在");
        }
        String verb = field(req, "verb");
        boolean on = "POST".equals(req.method);
        java.util.Set<String> members = commentActivities.computeIfAbsent(verb + ":" + c.get("id").getAsString(), k -> new java.util.HashSet<>());
        String member = req.headers.getOrDefault("x-member-id", "");
        if (("like".equals(verb) || "dislike".equals(verb)) && (on ? members.add(member) : members.remove(member))) { // else already so
            c.addProperty(verb, Math.max(0, c.get(verb).getAsInt() + (on ? 1 : -1)));
        }
        return ok(seen(c, req));
    }

    /** The comment as the asking member (X-MEMBER-ID) sees it: whether it likes and dislikes it, and so the one it replies to. */
    private JsonObject seen(JsonObject c, LocalServer.Request req) {
        JsonObject r = c.deepCopy();
        if (c.has("reply_comment")) r.add("reply_comment", seen(commentsById.get(c.getAsJsonObject("reply_comment").get("id").getAsString()), req));
        for (String verb : new String[]{"like", "dislike"}) {
            r.addProperty("is_" + verb, commentActivities.getOrDefault(verb + ":" + c.get("id").getAsString(), new java.util.HashSet<>())
                    .contains(req.headers.getOrDefault("x-member-id", "")));
        }
        return r;
    }

    private String replies(String commentId, LocalServer.Request req) {
        JsonObject c = commentsById.get(commentId);
        List<JsonObject> list = list(replies, commentId);
        if ("POST".equals(req.method)) {
            JsonObject in = object(req.body);
            String text = in.has("comment") ? in.get("comment").getAsString() : "";
            if (text.isEmpty()) {
                return error(400, "回复内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", "r" + nextId++);
            JsonObject poster = poster();
            reply.addProperty("nick_name", poster.get("nick_name").getAsString());
            reply.addProperty("avatar", poster.get("avatar").getAsString());
            reply.addProperty("submit_date", now());
            reply.addProperty("content", text);
            reply.add("replies", new JsonArray());
            if (in.has("is_sub_reply") && in.get("is_sub_reply").getAsBoolean()) {
                for (List<JsonObject> ofComment : replies.values()) {
                    for (JsonObject parent : ofComment) {
                        if (parent.get("id").getAsString().equals(commentId)) {
                            JsonObject sub = new JsonObject();
                            sub.addProperty("from", poster.get("nick_name").getAsString());
                            sub.addProperty("content", text);
                            parent.getAsJsonArray("replies").add(sub);
                            return ok(sub);
                        }
                    }
                }
                return error(404, "回复不存在");
            }
            if (c == null) {
                return error(404, "评论不存在");
            }
            list.add(reply);
            c.addProperty("reply_num", list.size());
            return ok(reply);
        }
        if (c == null) {
            return error(404, "评论不存在");
        }
        JsonObject r = new JsonObject();
        r.add("record_comment", seen(c, req));
        r.add("data", array(list));
        return ok(r);
    }

    private String deleteMessages(LocalServer.Request req) {
        JsonElement ids = parse(field(req, "id"));
        if (ids == null || !ids.isJsonArray()) {
            return error(400, "id missing");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            messages(req).removeIf(msg -> msg.get("id").getAsString().equals(id.getAsString()));
        }
        return ok(new JsonObject());
    }

    private String register(LocalServer.Request req) {
        String type = field(req, "register_type");
        String name = decode(field(req, "username"));
        String password = field(req, "password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return error(400, "帐号和密码不能为空");
        }
        if (members.containsKey(name)) {
            return error(400, "该帐号已注册");
        }
        if ("mobile".equals(type) && !checkCode("register", name, field(req, "verify_code"))) {
            return error(400, "验证码错误");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(3000 + members.size()));
        u.addProperty("username", name);
        u.addProperty("nick_name", decode(field(req, "nick_name")));
        u.addProperty("avatar", "");
        u.addProperty("im_token", "im-" + name);
        u.addProperty("platform", type); // mobile or email: the account it registered with
        u.addProperty(type, name);
        u.addProperty("password", password);
        members.put(name, u);
        return ok(publicCopy(u));
    }

    private String permissions(String what, LocalServer.Request req) {
        if (what.equals("protected_resources")) {
            JsonObject r = new JsonObject();
            JsonArray ids = new JsonArray();
            PROTECTED.keySet().forEach(ids::add);
            r.add("res_ids", ids);
            return ok(r);
        }
        if ("POST".equals(req.method)) {
            JsonObject r = new JsonObject();
            JsonObject in = object(req.body);
            if (in.has("resource_infos")) {
                for (JsonElement info : in.getAsJsonArray("resource_infos")) {
                    String id = info.getAsJsonObject().get("res_id").getAsString();
                    if (PROTECTED.containsKey(id)) {
                        r.add(id, permission(id));
                    }
                }
            }
            return ok(r);
        }
        String id = field(req, "res_id");
        return PROTECTED.containsKey(id) ? ok(permission(id)) : error(404, "资源不存在");
    }

    /** {view_res, open_url}: shown, opened; without the permission hidden and sent to a login page (a page's error_page). */
    private static JsonObject permission(String id) {
        boolean has = PROTECTED.get(id);
        JsonObject r = new JsonObject();
        for (String kind : new String[]{"view_res", "open_url"}) {
            JsonObject p = new JsonObject();
            p.addProperty("has_perm", has);
            JsonObject data = new JsonObject();
            data.addProperty("action", kind.equals("view_res") ? "show_res" : "open_url");
            data.addProperty("default_action", kind.equals("view_res") ? "hide_res" : "open_url");
            data.addProperty("url", has ? "" : "alsavo://member/login_page");
            if (kind.equals("view_res")) data.addProperty("error_page", has ? "" : "alsavo://member/login_page");
            p.add("permission_data", data);
            r.add(kind, p);
        }
        return r;
    }

    /** The messages pushed to the app (PushBroker.SENT), newest first, a page of page_size: {id, title, content, uri, create_time}. */
    private static JsonArray pushes(LocalServer.Request req) {
        int page = Integer.parseInt(req.param("page")), size = Integer.parseInt(req.param("page_size"));
        JsonArray list = new JsonArray();
        synchronized (PushBroker.class) {
            for (int i = PushBroker.SENT.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                String[] sent = PushBroker.SENT.get(i);
                JsonObject msg = JsonParser.parseString(sent[1]).getAsJsonObject(), push = new JsonObject();
                push.addProperty("id", String.valueOf(i + 1));
                push.addProperty("title", msg.has("title") ? msg.get("title").getAsString() : msg.get("action").getAsString());
                push.addProperty("content", msg.has("content") ? msg.get("content").getAsString() : String.valueOf(msg.get("data")));
                push.addProperty("uri", msg.has("uri") ? msg.get("uri").getAsString() : null);
                push.addProperty("create_time", sent[2]);
                list.add(push);
            }
        }
        return list;
    }

    private JsonObject message(String report, String content, JsonObject sender, String time) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", "m" + nextId++);
        msg.addProperty("report", report);
        msg.addProperty("content", content);
        msg.addProperty("create_time", time);
        if (sender != null) {
            msg.addProperty("type", "friends_apply");
            msg.addProperty("isFriendsApply", true);
            msg.add("sender", sender);
        } else {
            msg.addProperty("type", "system");
            msg.addProperty("url", "alsavo://none");
        }
        return msg;
    }

    private boolean checkCode(String type, String mobile, String code) {
        String sent = codes.get(type + ":" + mobile);
        return sent != null && sent.equals(code);
    }

    /** A field of a form or JSON body, or of the query. */
    private static String field(LocalServer.Request req, String name) {
        if (req.body != null && req.body.startsWith("{")) {
            JsonObject in = object(req.body);
            if (in.has(name) && !in.get(name).isJsonNull()) {
                JsonElement e = in.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return req.param(name);
    }

    private static JsonObject publicCopy(JsonObject member) {
        JsonObject r = member.deepCopy();
        r.remove("password");
        return r;
    }

    private static String decode(String s) {
        try {
            return s == null ? null : java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static JsonElement parse(String s) {
        try {
            return s == null || s.isEmpty() ? null : JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(String s) {
        JsonElement e = parse(s);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        return map.computeIfAbsent(String.valueOf(key), k -> new ArrayList<>());
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The content of that id among those posted to "contents/", or null. */
    private static JsonObject postedContent(String id) {
        CompmediaHandler contents = CompmediaHandler.current;
        if (id == null || contents == null) {
            return null;
        }
        synchronized (contents) {
            for (List<JsonObject> list : contents.records.values()) {
                for (JsonObject record : list) {
                    if (id.equals(record.get("id").getAsString())) {
                        return record;
                    }
                }
            }
        }
        return null;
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
