/*
 * Stand-in backend, seek-help part (微求助): sections, their topics, comments and praise, in the
 * {code, msg, data} envelope (code 0 = ok).
 * - "seekhelp/section/<app>" GET: the sections (id, name, seekhelp_total);
 * - "seekhelp/list/<app>" GET ?sectionId&sort=reply|create&start&count&memberId: the section's header
 *   (id, name, memberTotal, seekhelpTotal) with its topics as "content", newest reply or newest topic
 *   first; an empty sectionId lists every section's topics; is_joint tells whether memberId praised;
 * - "seekhelp/<app>" GET ?id&memberId: one topic with its comments, pictures ("contentImage", served under seekhelp/)
 *   and the members who praised it ("joint"); "seekhelp/<topic>/comment" GET
 *   ?start&count: its comments from start;
 * - "seekhelp/joint/create" and "seekhelp/joint/delete" POST (contentId, memberId, jointType main|vice):
 *   praise of a topic or of a comment, and its withdrawal;
 * - "seekhelp/comment/create" POST (contentId, commentType main|vice, commentFid, content, memberId): a comment on a
 *   topic, or a reply to comment commentFid, in the name of the member (MemberHandler's store), dated when posted;
 * - "seekhelp/create" POST (sectionId, memberId, content): a new topic of the member in that section (path ours: the
 *   code names none; SeekhelpPublishActivity posts it);
 * - "seekhelp/delete/<topic>/<member>" GET: deletes the member's own topic;
 * - "seekhelp/timeline" POST (memberId, start, count): a member's own topics for the member page, as one day group;
 *   "seekhelp/timeline/more" POST (memberId, type seekhelp|comment|joint, start, count): the member's own topics, its
 *   comments and replies, or the topics it praised;
 * - "seekhelp/relateme" POST (memberId, else X-MEMBER-ID; start, count): what others did to the member's posts, newest
 *   first: comments on its topics, replies to its comments, praise of either (type comment|reply|joint|joint_comment,
 *   with the other member, the text, the member's own text as orgContent and the topic as cid);
 *   "seekhelp/relateme/clear" POST (memberId, messageId a,b or none for all): clears those messages for the member;
 * - "member/usercenter" GET (memberId): the member centre's counts of its topics (posts), comments and praised topics.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeekhelpHandler implements LocalServer.Handler {

    private static final Pattern SECTIONS = Pattern.compile("^seekhelp/section/[^/]*$");
    private static final Pattern LIST = Pattern.compile("^seekhelp/list/[^/]*$");
    private static final Pattern JOINT = Pattern.compile("^seekhelp/joint/(create|delete)$");
    private static final Pattern COMMENT_CREATE = Pattern.compile("^seekhelp/comment/create$");
    private static final Pattern DELETE = Pattern.compile("^seekhelp/delete/([^/]+)/([^/]*)$");
    private static final Pattern COMMENTS = Pattern.compile("^seekhelp/([^/]+)/comment$");
    private static final Pattern TIMELINE = Pattern.compile("^seekhelp/timeline$");
    private static final Pattern DETAIL = Pattern.compile("^seekhelp/[^/]*$");

    public static final class Section {
        final String id, name;

        Section(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Post {
        String id, sectionId, memberId, memberName, content, fid, type, created;
        long time;
        final List<String> pictures = new ArrayList<>();
        public final Set<String> praisedBy = new LinkedHashSet<>();
        public final List<Post> comments = new ArrayList<>();
        long lastReply;
    }

    public final Map<String, Section> sections = new LinkedHashMap<>();
    public final Map<String, Post> topics = new LinkedHashMap<>();
    private final Map<String, Post> comments = new LinkedHashMap<>();
    /** "<post>:<member>" -> when that member praised the post (time and created only). */
    private final Map<String, Post> praisedAt = new HashMap<>();
    /** member id -> the ids of the relateme messages it cleared. */
    private final Map<String, Set<String>> cleared = new HashMap<>();
    private int nextId = 100;
    private long clock = 1000;

    public SeekhelpHandler() {
        sections.put("1", new Section("1", "生活求助"));
        sections.put("2", new Section("2", "二手交易"));
        // older topics of section 1, enough for its list to scroll past the section header
        String[][] older = {
                {"3004", "小张", "小区停水了,有谁知道什么时候来水?"},
                {"3005", "小赵", "周末想找人一起去爬山,有同路的吗"},
                {"3006", "小陈", "求问附近哪家打印店开得早"},
                {"3002", "小王", "谁家有多余的纸箱?搬家用"},
                {"3004", "小张", "捡到一串钥匙,挂着蓝色挂件,在物业处"},
                {"3005", "小赵", "想给孩子找个周末的钢琴老师"},
        };
        for (String[] t : older) {
            addTopic("1", t[0], t[1], t[2]);
        }
        addTopic("1", "3002", "小王", "附近哪里有修自行车的?");
        Post noodles = addTopic("1", "3003", "小李", "求推荐一家好吃的面馆");
        for (int i = 1; i <= 2; i++) {
            noodles.pictures.add("seekhelp/" + noodles.id + "_" + i + ".png");
            LocalServer.FILES.put("seekhelp/" + noodles.id + "_" + i + ".png", PreviewHandler.png(new java.awt.Color(i == 1 ? 0xEF6C00 : 0x6D4C41)));
        }
        // a topic of the preview's test member tester1 (MemberHandler's 1001) that others answered: its relateme messages
        Post stroller = addTopic("2", "1001", "测试会员1", "出一辆婴儿推车,八成新");
        addComment(stroller, "main", null, "3002", "还在吗?想要");
        addComment(stroller, "main", null, "3003", "能便宜点吗");
        addTopic("2", "3002", "小王", "出一台九成新的洗衣机");
    }

    private Post addTopic(String sectionId, String memberId, String memberName, String content) {
        Post p = new Post();
        p.id = String.valueOf(nextId++);
        p.sectionId = sectionId;
        p.memberId = memberId;
        p.memberName = memberName;
        p.content = content;
        p.time = p.lastReply = clock++;
        p.created = now();
        topics.put(p.id, p);
        if (MemberHandler.current != null && !MemberHandler.current.members.containsKey(memberId)) {
            MemberHandler.current.add(memberId, "user_" + memberId, memberName); // its poster is a member of the app: its page (members/<id>/) finds it
        }
        return p;
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        String path = req.path;
        if (SECTIONS.matcher(path).matches()) {
            JsonArray a = new JsonArray();
            for (Section s : sections.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("name", s.name);
                o.addProperty("seekhelp_total", String.valueOf(inSection(s.id).size()));
                a.add(o);
            }
            return ok(a);
        }
        if (LIST.matcher(path).matches()) {
            return list(req);
        }
        if (TIMELINE.matcher(path).matches()) {
            return timeline(req);
        }
        if (path.equals("seekhelp/timeline/more")) {
            return timelineMore(req);
        }
        if (path.equals("member/usercenter")) { // the member centre's counts of the member's topics, comments and praises
            String member = req.param("memberId");
            int posts = 0, praises = 0, said = 0;
            for (Post p : topics.values()) {
                posts += p.memberId.equals(member) ? 1 : 0;
                praises += p.praisedBy.contains(member) ? 1 : 0;
            }
            for (Post c : comments.values()) {
                said += java.util.Objects.equals(member, c.memberId) && topics.containsKey(c.sectionId) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("posts", String.valueOf(posts));
            o.addProperty("comment", String.valueOf(said));
            o.addProperty("praise", String.valueOf(praises));
            return ok(o);
        }
        if (path.equals("seekhelp/relateme")) {
            return relateMe(req);
        }
        if (path.equals("seekhelp/relateme/clear")) {
            String ids = req.param("messageId");
            Set<String> gone = cleared.computeIfAbsent(asking(req), k -> new LinkedHashSet<>());
            if (ids == null || ids.isEmpty()) {
                for (JsonElement e : relating(asking(req))) {
                    gone.add(e.getAsJsonObject().get("id").getAsString());
                }
            } else {
                gone.addAll(Arrays.asList(ids.split(",")));
            }
            return ok(new JsonObject());
        }
        Matcher m = JOINT.matcher(path);
        if (m.matches()) {
            Post p = find(req.param("contentId"));
            if (p == null) {
                return error(404, "内容不存在");
            }
            if (m.group(1).equals("create")) {
                p.praisedBy.add(req.param("memberId"));
                Post at = new Post();
                at.time = clock++;
                at.created = now();
                praisedAt.put(p.id + ":" + req.param("memberId"), at);
            } else {
                p.praisedBy.remove(req.param("memberId"));
            }
            return ok(new JsonObject());
        }
        if (COMMENT_CREATE.matcher(path).matches()) {
            return comment(req);
        }
        if (path.equals("seekhelp/create")) {
            String text = req.param("content");
            if (!sections.containsKey(req.param("sectionId")) || text == null || text.trim().isEmpty()) {
                return error(400, "版块或内容不能为空");
            }
            String member = req.param("memberId");
            return ok(topicJson(addTopic(req.param("sectionId"), member, memberName(member), text), member));
        }
        m = DELETE.matcher(path);
        if (m.matches()) {
            Post p = topics.get(m.group(1));
            if (p == null) {
                return error(404, "帖子不存在或已删除");
            }
            if (!p.memberId.equals(m.group(2))) {
                return error(403, "无权删除");
            }
            topics.remove(p.id);
            return ok(new JsonObject());
        }
        m = COMMENTS.matcher(path);
        if (m.matches() && topics.containsKey(m.group(1))) {
            List<Post> all = topics.get(m.group(1)).comments;
            int start = intParam(req, "start", 0);
            int count = intParam(req, "count", 20);
            JsonArray a = new JsonArray();
            for (int i = start; i < all.size() && i < start + count; i++) {
                a.add(commentJson(all.get(i), req.param("memberId")));
            }
            return ok(a);
        }
        if (DETAIL.matcher(path).matches() && req.param("id") != null) {
            Post p = topics.get(req.param("id"));
            return p == null ? error(404, "帖子不存在或已删除") : ok(topicJson(p, req.param("memberId")));
        }
        return null;
    }

    private String list(LocalServer.Request req) {
        String sectionId = req.param("sectionId") == null ? "" : req.param("sectionId");
        final boolean byReply = !"create".equals(req.param("sort"));
        List<Post> posts = inSection(sectionId);
        posts.sort(Comparator.comparingLong((Post p) -> byReply ? p.lastReply : p.time).reversed());
        int start = intParam(req, "start", 0);
        int count = intParam(req, "count", 20);
        JsonArray content = new JsonArray();
        for (int i = start; i < posts.size() && i < start + count; i++) {
            content.add(topicJson(posts.get(i), req.param("memberId")));
        }
        Section s = sections.get(sectionId);
        JsonObject o = new JsonObject();
        o.addProperty("id", sectionId);
        o.addProperty("name", s != null ? s.name : "全部版块");
        o.addProperty("seekhelpTotal", posts.size());
        Set<String> members = new LinkedHashSet<>();
        for (Post p : posts) {
            members.add(p.memberId);
        }
        o.addProperty("memberTotal", members.size());
        o.add("content", content);
        return ok(o);
    }

    private String comment(LocalServer.Request req) {
        Post topic = topics.get(req.param("contentId"));
        String text = req.param("content");
        if (topic == null) {
            return error(404, "帖子不存在或已删除");
        }
        if (text == null || text.trim().isEmpty()) {
            return error(400, "评论内容不能为空");
        }
        String type = req.param("commentType") == null ? "main" : req.param("commentType");
        Post c = addComment(topic, type, req.param("commentFid"), req.param("memberId"), text);
        return ok(commentJson(c, c.memberId));
    }

    private Post addComment(Post topic, String type, String fid, String memberId, String text) {
        Post c = new Post();
        c.id = String.valueOf(nextId++);
        c.sectionId = topic.id;
        c.type = type;
        c.fid = fid;
        c.memberId = memberId;
        c.memberName = memberName(c.memberId);
        c.content = text;
        c.time = clock++;
        c.created = now();
        topic.lastReply = c.time;
        Post parent = "vice".equals(c.type) ? comments.get(c.fid) : null;
        (parent != null ? parent.comments : topic.comments).add(c);
        comments.put(c.id, c);
        return c;
    }

    /** The member a request is for: its memberId, else its X-MEMBER-ID header. */
    private static String asking(LocalServer.Request req) {
        return req.param("memberId") != null ? req.param("memberId") : req.headers.get("x-member-id");
    }

    /** The member's relateme messages that it has not cleared, from start. */
    private String relateMe(LocalServer.Request req) {
        Set<String> gone = cleared.getOrDefault(asking(req), new LinkedHashSet<>());
        List<JsonElement> kept = new ArrayList<>();
        for (JsonElement e : relating(asking(req))) {
            if (!gone.contains(e.getAsJsonObject().get("id").getAsString())) {
                kept.add(e);
            }
        }
        int start = intParam(req, "start", 0);
        JsonArray page = new JsonArray();
        for (int i = start; i < kept.size() && i < start + intParam(req, "count", 20); i++) {
            page.add(kept.get(i));
        }
        return ok(page);
    }

    /** What others did to the member's topics and comments (still standing), newest first. */
    private JsonArray relating(String member) {
        List<JsonObject> found = new ArrayList<>();
        List<Post> own = new ArrayList<>();
        for (Post p : topics.values()) {
            if (p.memberId.equals(member)) {
                own.add(p);
            }
        }
        for (Post c : comments.values()) {
            if (member != null && member.equals(c.memberId) && topics.containsKey(c.sectionId)) {
                own.add(c);
            }
        }
        for (Post p : own) {
            boolean topic = topics.containsKey(p.id);
            for (Post c : p.comments) {
                if (!member.equals(c.memberId)) {
                    found.add(message(c.id, topic ? "comment" : "reply", c.memberId, c.content, p, c));
                }
            }
            for (String other : p.praisedBy) {
                Post at = praisedAt.get(p.id + ":" + other);
                if (!other.equals(member) && at != null) {
                    found.add(message(p.id + "_" + other, topic ? "joint" : "joint_comment", other, "", p, at));
                }
            }
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("sortId").getAsLong()).reversed());
        JsonArray a = new JsonArray();
        found.forEach(a::add);
        return a;
    }

    private JsonObject message(String id, String type, String from, String text, Post own, Post when) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("memberId", from);
        o.addProperty("memberName", memberName(from));
        o.addProperty("memberAvatar", "");
        o.addProperty("content", text);
        o.addProperty("orgContent", own.content);
        o.addProperty("cid", topics.containsKey(own.id) ? own.id : own.sectionId);
        o.addProperty("createTime", when.created);
        o.addProperty("sortId", when.time);
        return o;
    }

    /** The member's name: from the member store, else from its topics here, else its id. */
    private String memberName(String id) {
        JsonObject u = MemberHandler.current != null && id != null ? MemberHandler.current.members.get(id) : null;
        if (u != null && u.has("nick_name")) {
            return u.get("nick_name").getAsString();
        }
        for (Post p : topics.values()) {
            if (p.memberId.equals(id)) {
                return p.memberName;
            }
        }
        return id;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date());
    }

    private Post find(String id) {
        return topics.containsKey(id) ? topics.get(id) : comments.get(id);
    }

    private List<Post> inSection(String sectionId) {
        List<Post> r = new ArrayList<>();
        for (Post p : topics.values()) {
            if (sectionId.isEmpty() || sectionId.equals(p.sectionId)) {
                r.add(p);
            }
        }
        return r;
    }

    /** A member's own topics, newest first, from start: one day group (today's date; posts keep no date). */
    private String timeline(LocalServer.Request req) {
        List<Post> posts = new ArrayList<>();
        for (Post p : topics.values()) {
            if (p.memberId.equals(req.param("memberId"))) {
                posts.add(0, p);
            }
        }
        int start = intParam(req, "start", 0);
        JsonArray data = new JsonArray();
        for (int i = start; i < posts.size() && i < start + intParam(req, "count", 20); i++) {
            data.add(topicJson(posts.get(i), req.param("memberId")));
        }
        JsonArray content = new JsonArray();
        if (data.size() > 0) {
            java.time.LocalDate day = java.time.LocalDate.now();
            JsonObject time = new JsonObject();
            time.addProperty("year", String.valueOf(day.getYear()));
            time.addProperty("month", String.valueOf(day.getMonthValue()));
            time.addProperty("day", String.valueOf(day.getDayOfMonth()));
            JsonObject seekhelp = new JsonObject();
            seekhelp.add("data", data);
            JsonObject group = new JsonObject();
            group.add("seekhelp", seekhelp);
            JsonObject entry = new JsonObject();
            entry.add("formatTime", time);
            entry.add("data", group);
            content.add(entry);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(data.size()));
        o.add("content", content);
        return ok(o);
    }

    /** The member's topics (type seekhelp), its comments and replies (type comment) or its praises of topics (type joint), newest first. */
    private String timelineMore(LocalServer.Request req) {
        String member = req.param("memberId");
        boolean joint = "joint".equals(req.param("type"));
        JsonArray data = new JsonArray();
        for (Post p : topics.values()) {
            if (joint && p.praisedBy.contains(member)) {
                JsonObject o = new JsonObject();
                o.addProperty("cid", p.id);
                o.addProperty("sectionId", p.sectionId);
                o.addProperty("sectionName", sections.containsKey(p.sectionId) ? sections.get(p.sectionId).name : "");
                o.addProperty("jointType", "main");
                o.addProperty("memberId", p.memberId);
                o.addProperty("memberName", p.memberName);
                o.addProperty("createTime", java.time.LocalDate.now().toString());
                o.addProperty("seekhelpContent", p.content);
                data.add(o);
            } else if ("seekhelp".equals(req.param("type")) && p.memberId.equals(member)) {
                JsonObject o = topicJson(p, member);
                o.addProperty("createTime", p.created.substring(0, 10)); // the page's date column: yyyy-MM-dd
                data.add(o);
            }
        }
        for (Post c : comments.values()) {
            Post topic = topics.get(c.sectionId);
            if ("comment".equals(req.param("type")) && member != null && member.equals(c.memberId) && topic != null) {
                JsonObject o = commentJson(c, member);
                o.addProperty("sectionId", topic.sectionId);
                o.addProperty("sectionName", sections.containsKey(topic.sectionId) ? sections.get(topic.sectionId).name : "");
                o.addProperty("seekhelpContent", topic.content);
                o.addProperty("createTime", c.created.substring(0, 10));
                data.add(o);
            }
        }
        JsonArray newestFirst = new JsonArray();
        int count = intParam(req, "count", 20);
        for (int i = data.size() - 1 - intParam(req, "start", 0); i >= 0 && newestFirst.size() < count; i--) newestFirst.add(data.get(i));
        return ok(newestFirst);
    }

    private JsonObject topicJson(Post p, String memberId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("sectionId", p.sectionId);
        Section s = sections.get(p.sectionId);
        o.addProperty("sectionName", s != null ? s.name : "");
        o.addProperty("memberId", p.memberId);
        o.addProperty("memberName", p.memberName);
        o.addProperty("content", p.content);
        o.addProperty("seekhelpContent", p.content); // what the member's timeline rows show
        o.addProperty("createTime", p.created);
        o.addProperty("sortId", String.valueOf(p.time));
        JsonArray pictures = new JsonArray();
        for (String file : p.pictures) {
            JsonObject picture = new JsonObject();
            picture.addProperty("host", LocalServer.baseUrl());
            picture.addProperty("filename", file);
            pictures.add(picture);
        }
        o.add("contentImage", pictures);
        JsonArray joints = new JsonArray();
        for (String member : p.praisedBy) {
            JsonObject joint = new JsonObject();
            joint.addProperty("memberId", member);
            joint.addProperty("memberName", memberName(member));
            joint.addProperty("memberAvatar", "");
            joints.add(joint);
        }
        o.add("joint", joints);
        o.addProperty("jointNum", p.praisedBy.size());
        o.addProperty("is_joint", memberId != null && p.praisedBy.contains(memberId));
        o.addProperty("commentNum", p.comments.size());
        JsonArray cs = new JsonArray();
        for (Post c : p.comments) {
            cs.add(commentJson(c, memberId));
        }
        o.add("comment", cs);
        return o;
    }

    private JsonObject commentJson(Post c, String memberId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("cid", c.sectionId);
        o.addProperty("commentType", c.type);
        o.addProperty("commentFid", c.fid);
        o.addProperty("memberId", c.memberId);
        o.addProperty("memberName", c.memberName);
        o.addProperty("content", c.content);
        o.addProperty("createTime", c.created);
        o.addProperty("jointNum", c.praisedBy.size());
        o.addProperty("is_joint", memberId != null && c.praisedBy.contains(memberId));
        o.addProperty("commentNum", c.comments.size());
        JsonArray replies = new JsonArray();
        for (Post r : c.comments) {
            JsonObject ro = new JsonObject();
            ro.addProperty("id", r.id);
            ro.addProperty("memberId", r.memberId);
            ro.addProperty("memberName", r.memberName);
            ro.addProperty("content", r.content);
            replies.add(ro);
        }
        o.add("reply", replies);
        return o;
    }

    private static int intParam(LocalServer.Request req, String name, int def) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (Exception e) {
            return def;
        }
    }

    private static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o.toString();
    }

    private static String error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o.toString();
    }
}
