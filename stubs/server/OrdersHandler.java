/*
 * Stand-in backend, orders part: the endpoints of com.alsavo.manager.orders.context.OrdersApiService
 * (order list by status, 20 a page; detail; confirm; close; delivery of chosen goods; express companies;
 * order statistics of a period; account finances). Paths sit below the client API:
 * "[v3/]<guid>/ecommerce/order/...", "v3/<guid>/member-order/search", "v3/<guid>/account/finances".
 * Each app (GUID) gets its own set of shop orders, kept in memory while the server runs; it is the one order store of
 * the app: ShopHandler keeps the orders that members submit in the app's shop in it (store(guid)), so the manager
 * confirms, closes and ships those, and a shipment (its express) is what the member's order detail shows.
 * Answers use the app's envelope {error_code, error_message, result}.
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

public class OrdersHandler implements LocalServer.Handler {

    private static final Pattern ORDER = Pattern.compile("(?:^|.*/)([^/]+)/ecommerce/order/(.+)$");
    private static final Pattern STATICS = Pattern.compile("(?:^|.*/)v3/([^/]+)/member-order/search$");
    private static final Pattern FINANCES = Pattern.compile("(?:^|.*/)v3/([^/]+)/account/finances$");
    private static final String[] STATUS = {"unpaid", "paid", "unconfirmed", "delivery", "success", "closed"};
    private static final String[][] GOODS = {{"纯棉T恤", "白色 L"}, {"运动鞋", "42码"}, {"保温杯", ""}, {"帆布包", "蓝色"}, {"电子书会员", ""}};
    private static final String[] BUYERS = {"张三", "李四", "王五", "赵六"};

    /** The handler registered last: the server's. */
    private static OrdersHandler current;
    /** The orders of each app, newest first. */
    private final Map<String, List<JsonObject>> orders = new LinkedHashMap<>();
    private final JsonObject companies = new JsonObject();

    public OrdersHandler() {
        current = this;
        String[][] c = {{"shunfeng", "顺丰速运"}, {"yuantong", "圆通速递"}, {"zhongtong", "中通快递"},
                {"shentong", "申通快递"}, {"yunda", "韵达快递"}, {"ems", "EMS"}, {"jd", "京东物流"}};
        for (String[] e : c) {
            companies.addProperty(e[0], e[1]);
        }
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        Matcher m = STATICS.matcher(req.path);
        if (m.matches()) {
            return statics(orders(m.group(1)), req.param("start_time"), req.param("end_time"));
        }
        m = FINANCES.matcher(req.path);
        if (m.matches()) {
            JsonObject f = new JsonObject();
            f.addProperty("income", income(orders(m.group(1)), 0, Long.MAX_VALUE));
            f.addProperty("available", income(orders(m.group(1)), 0, Long.MAX_VALUE));
            return ok(f);
        }
        m = ORDER.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        List<JsonObject> store = orders(m.group(1));
        String[] p = m.group(2).split("/");
        if (p[0].equals("list")) {
            return list(store, req);
        } else if (p[0].equals("delivery-type")) {
            return ok(companies);
        } else if (p.length == 2) {
            JsonObject order = find(store, p[0]);
            if (order == null) {
                return error(404, "订单不存在");
            }
            switch (p[1]) {
                case "detail":
                    return ok(order);
                case "confirm":
                    return change(order, "unconfirmed", "unpaid");
                case "close":
                    return change(order, null, "closed");
                case "item-delivery":
                    return deliver(order, req.body);
                default:
                    return null;
            }
        }
        return null;
    }

    /** The order store of the app (also the shop's), newest first. */
    public static List<JsonObject> store(String guid) {
        synchronized (current) {
            return current.orders(guid);
        }
    }

    /** The orders of an app, made on its first request: 46 orders of every status over 40 days. */
    private List<JsonObject> orders(String guid) {
        List<JsonObject> list = orders.get(guid);
        if (list == null) {
            list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int i = 0; i < 46; i++) {
                list.add(order(i, STATUS[i % STATUS.length], now - 600000 - i * 21L * 3600 * 1000));
            }
            orders.put(guid, list);
        }
        return list;
    }

    private static JsonObject order(int i, String status, long created) {
        JsonObject o = new JsonObject();
        o.addProperty("order_no", String.valueOf(2017000100L + i));
        o.addProperty("status", status);
        o.addProperty("buyer_username", BUYERS[i % BUYERS.length]);
        o.addProperty("message", i % 3 == 0 ? "请尽快发货" : "");
        JsonObject address = new JsonObject();
        address.addProperty("name", BUYERS[i % BUYERS.length]);
        address.addProperty("phone", "1380000" + String.format(Locale.US, "%04d", i));
        address.addProperty("district", "浙江省 杭州市 西湖区");
        address.addProperty("detail", "文三路" + (i + 1) + "号");
        o.add("address", address);
        boolean paid = !status.equals("unpaid") && !status.equals("unconfirmed") && !status.equals("closed");
        o.addProperty("create_time", iso(created));
        o.addProperty("pay_time", paid ? iso(created + 600000) : "");
        o.addProperty("delivery_time", status.equals("delivery") || status.equals("success") ? iso(created + 3600000) : "");
        o.addProperty("success_time", status.equals("success") ? iso(created + 7200000) : "");
        JsonArray items = new JsonArray();
        int count = 1 + i % 3;
        int total = 0; // fen
        int number = 0;
        for (int j = 0; j < count; j++) {
            String[] g = GOODS[(i + j) % GOODS.length];
            JsonObject item = new JsonObject();
            item.addProperty("id", o.get("order_no").getAsString() + "-" + (j + 1));
            item.addProperty("subject", g[0]);
            if (g[1].isEmpty()) {
                item.addProperty("sku", "[]");
            } else {
                JsonObject sku = new JsonObject();
                sku.addProperty("properties_name", g[1]);
                item.add("sku", sku);
            }
            item.addProperty("status", status.equals("delivery") || status.equals("success") ? "delivery" : status);
            int n = 1 + j;
            int price = 1990 + 1000 * ((i + j) % GOODS.length);
            item.addProperty("unit_price", price / 100f);
            // the line's price as paid (no discount here) and before discount
            item.addProperty("discount_price", price * n / 100f);
            item.addProperty("total", price * n / 100f);
            item.addProperty("number", n);
            item.addProperty("is_virtual", g[0].contains("会员"));
            item.addProperty("image_url", "");
            items.add(item);
            total += price * n;
            number += n;
        }
        o.add("items", items);
        o.addProperty("subject", items.get(0).getAsJsonObject().get("subject").getAsString() + (count > 1 ? "等" + count + "件商品" : ""));
        o.addProperty("total_number", number);
        o.addProperty("express_fee", i % 2 == 0 ? 0f : 10f);
        o.addProperty("origin_total", total / 100f); // the goods alone, as a member's order
        o.addProperty("total", (total + (i % 2 == 0 ? 0 : 1000)) / 100f);
        o.addProperty("created_ms", created);
        return o;
    }

    /** Newest first; status "" or absent lists every order. */
    private static String list(List<JsonObject> store, LocalServer.Request req) {
        String status = req.param("status");
        int page = parse(req.param("api.page"), 1);
        int size = parse(req.param("api.size"), 20);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : store) {
            if (status == null || status.isEmpty() || status.equals(o.get("status").getAsString())) {
                hits.add(o);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < hits.size() && i < page * size; i++) {
            data.add(hits.get(i));
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", data.size());
        r.add("data", data);
        return ok(r);
    }

    /** Moves an order to the new status; from == null allows any open order. */
    private static String change(JsonObject order, String from, String to) {
        String status = order.get("status").getAsString();
        if (from != null ? !from.equals(status) : status.equals("closed") || status.equals("success")) {
            return error(400, "订单状态不允许此操作");
        }
        order.addProperty("status", to);
        for (JsonElement e : order.getAsJsonArray("items")) {
            e.getAsJsonObject().addProperty("status", to);
        }
        return ok(order);
    }

    /** Ships the chosen goods; the order is delivered once none is left unshipped. */
    private String deliver(JsonObject order, String body) {
        if (!order.get("status").getAsString().equals("paid")) {
            return error(400, "订单不是待发货状态");
        }
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        JsonArray ids = in.getAsJsonArray("orderitems");
        String type = in.has("delivery_type") ? in.get("delivery_type").getAsString() : "";
        if (ids == null || ids.size() == 0 || type.isEmpty()) {
            return error(400, "发货信息不完整");
        }
        boolean left = false;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (ids.contains(item.get("id"))) {
                item.addProperty("status", "delivery");
                item.addProperty("delivery_type", type);
                item.addProperty("delivery_no", in.has("delivery_no") ? in.get("delivery_no").getAsString() : "");
                JsonObject express = new JsonObject();
                // the company's name (the delivery type is its code)
                express.addProperty("company", companies.has(type) ? companies.get(type).getAsString() : type);
                express.add("express_number", item.get("delivery_no"));
                order.add("express", express);
            }
            left |= !item.get("status").getAsString().equals("delivery");
        }
        if (!left) {
            order.addProperty("status", "delivery");
            order.addProperty("delivery_time", iso(System.currentTimeMillis()));
        }
        return ok(order);
    }

    private static String statics(List<JsonObject> store, String start, String end) {
        long from = parse(start, 0) * 1000L;
        long to = end == null ? Long.MAX_VALUE : parse(end, 0) * 1000L;
        int total = 0, unpaid = 0, undeliver = 0;
        for (JsonObject o : store) {
            long t = o.get("created_ms").getAsLong();
            if (t >= from && t <= to) {
                total++;
                String s = o.get("status").getAsString();
                unpaid += s.equals("unpaid") ? 1 : 0;
                undeliver += s.equals("paid") ? 1 : 0;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("order_total", total);
        r.addProperty("undeliver_order_total", undeliver);
        r.addProperty("unpaid_order_total", unpaid);
        r.addProperty("refunding_order_total", 0);
        r.addProperty("income", income(store, from, to));
        return ok(r);
    }

    /** Income in fen of the paid orders created in [from, to]. */
    private static long income(List<JsonObject> store, long from, long to) {
        long fen = 0;
        for (JsonObject o : store) {
            long t = o.get("created_ms").getAsLong();
            String s = o.get("status").getAsString();
            if (t >= from && t <= to && (s.equals("paid") || s.equals("delivery") || s.equals("success"))) {
                fen += Math.round(o.get("total").getAsDouble() * 100);
            }
        }
        return fen;
    }

    private static JsonObject find(List<JsonObject> store, String orderNo) {
        for (JsonObject o : store) {
            if (o.get("order_no").getAsString().equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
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
