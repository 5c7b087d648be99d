/*
 * Stand-in backend, shop part: the endpoints of the shop modules' rest classes (com.alsavo.app.ebusiness.rest,
 * com.alsavo.app.purchase.rest), below the client API "v3/<guid>/": goods and their SKUs and promotions (a good also as the
 * commodity detail's content: components/<detail>/?id=|alias=), trade records, order
 * extend fields, the shopping trolley (cart/), settlement (settle/: it offers the member's own valid coupons that the total
 * reaches), orders (one made with a coupon uses it; a received one is commented once each of its goods has a comment,
 * AppModulesHandler's comments/ with the good's id as content_id), delivery addresses, coupons (get_coupon/<id>/: one each per member, X-MEMBER-ID,
 * kept with the member's coupons in MemberHandler), virtual
 * coin plans and charge records, distribution links. State lives in memory per app (GUID), the trolley, addresses and
 * charges per member (X-MEMBER-ID), while the server runs.
 * Payment is a billing service and is not rebuilt: every charge or coin payment answers unpaid (code 402) and
 * the order stays unpaid.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopHandler implements LocalServer.Handler {

    private static final Pattern PATH = Pattern.compile("(?:^|.*/)v3/([^/]+)/(cart|settle|orders|addresses|trans_records|products|"
            + "product_promotions|get_coupon|virtual_currency|charges|distribution|pay|components)(/.*)?$");
    /** A payment that the billing stand-in did not take. */
    public static final int CODE_UNPAID = 402;
    public static final int CODE_NOT_FOUND = 404;
    /** get_coupon's refusals, as the coupon dialog reads them: taken already, none left, past its end. */
    public static final int CODE_COUPON_TO_LIMIT = 7024, CODE_COUPON_USE_UP = 7025, CODE_COUPON_OUT_DATED = 7026;
    private static final float EXPRESS_FEE = 8f;
    /** Stock shown for goods without SKUs (their stock is not counted). */
    private static final int NO_SKU_STOCK = 99;

    /** One shop: its goods, each member's trolley, addresses and charges, orders. */
    private static class Shop {
        final Map<String, JsonObject> products = new LinkedHashMap<>();
        /** The asking member's trolley, addresses and charges (handle() takes them from the maps below). */
        List<JsonObject> cart, addresses, charges;
        /** Member id (X-MEMBER-ID) -> that member's trolley, addresses and charges. */
        final Map<String, List<JsonObject>> carts = new HashMap<>(), addressLists = new HashMap<>(), chargeLists = new HashMap<>();
        /** The app's one order store (OrdersHandler's), newest first. */
        List<JsonObject> orders;
        /** Product id -> its promotions (reach discounts, coupons, timed discounts). */
        final Map<String, List<JsonObject>> promotions = new HashMap<>();
        int nextId = 1;

        String id(String prefix) {
            return prefix + (nextId++);
        }
    }

    private final Map<String, Shop> shops = new HashMap<>();

    /** The handler registered last (what the component lists ask for the goods of a component of model "goods"). */
    public static volatile ShopHandler current;

    public ShopHandler() {
        current = this;
    }

    /** The app's goods as contents (in the commodity detail's form). */
    public synchronized List<JsonObject> goods(String guid) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject product : shop(guid).products.values()) {
            goods.add(commodity(shop(guid), product));
        }
        return goods;
    }

    @Override
    public synchronized String handle(LocalServer.Request req) {
        Matcher m = PATH.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        Shop shop = shop(m.group(1));
        shop.cart = shop.carts.computeIfAbsent(member(req), k -> new ArrayList<>());
        shop.addresses = shop.addressLists.computeIfAbsent(member(req), k -> new ArrayList<>());
        shop.charges = shop.chargeLists.computeIfAbsent(member(req), k -> new ArrayList<>());
        String[] p = (m.group(3) == null ? "" : m.group(3)).replaceAll("^/+|/+$", "").split("/");
        String sub = p[0];
        switch (m.group(2)) {
            case "cart":
                return cart(shop, req, sub);
            case "settle":
                JsonObject request = body(req).getAsJsonObject();
                return request.has("products") ? settleProducts(shop, member(req), request) : settle(shop, member(req), request);
            case "orders":
                return orders(shop, req, p);
            case "addresses":
                return addresses(shop, req, sub);
            case "trans_records":
                return tradeRecords(shop, sub);
            case "products":
                JsonObject product = shop.products.get(sub);
                if (product == null) {
                    return error(CODE_NOT_FOUND, "商品不存在");
                }
                return p.length > 1 && p[1].equals("extra_fields") ? ok(product.has("extra_fields") ? product.get("extra_fields") : new JsonArray())
                        : ok(product);
            case "components":
                // a detail container's one content (commodity detail): the product named by id or alias
                JsonObject named = shop.products.get(String.valueOf(req.param(req.param("id") != null ? "id" : "alias")));
                if (named == null) {
                    return null;
                }
                JsonObject content = new JsonObject();
                content.add(sub, commodity(shop, named));
                return ok(content);
            case "product_promotions":
                return ok(promotions(shop, sub, req.headers.get("x-member-id")));
            case "get_coupon":
                return takeCoupon(shop, req.headers.get("x-member-id"), sub);
            case "virtual_currency":
                return virtualCurrency(shop, req, sub);
            case "distribution":
                JsonObject link = new JsonObject();
                link.addProperty("link", LocalServer.baseUrl() + "share/" + sub);
                return ok(link);
            case "charges":
            case "pay":
                if (sub.equals("channels")) {
                    // the purchase module's pay page, its one reader, offers these (their charge answers unpaid)
                    JsonArray channels = new JsonArray();
                    channels.add("alipay");
                    channels.add("wx");
                    return ok(channels);
                }
                if (sub.equals("orders") && req.method.equals("GET")) {
                    // the purchase module shows every item's SKU line: items without SKU get an empty one
                    JsonObject order = p.length > 1 ? find(shop.orders, "order_no", p[1]) : null;
                    if (p.length > 1 && order == null) {
                        return error(CODE_NOT_FOUND, "订单不存在");
                    }
                    JsonElement orders = withSku(order != null ? order : page(shop, member(req), null, 1).get("data"));
                    return ok(orders);
                }
                if (sub.equals("orders")) {
                    return createPurchaseOrder(shop, req);
                }
                return error(CODE_UNPAID, "支付未完成，订单未支付");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- goods

    private Shop shop(String guid) {
        Shop shop = shops.get(guid);
        if (shop == null) {
            shop = new Shop();
            JsonObject tshirt = product("p1", "纯棉T恤", 59f, "s1", "官方旗舰店", false, true, 5);
            JsonObject skus = new JsonObject();
            JsonArray types = new JsonArray();
            types.add(type("10", "颜色", new String[][]{{"101", "白色"}, {"102", "黑色"}}));
            types.add(type("20", "尺码", new String[][]{{"201", "M"}, {"202", "L"}}));
            skus.add("types", types);
            JsonArray maps = new JsonArray();
            maps.add(skuMap(101, "10_101_20_201", "颜色:白色;尺码:M", 59f, 10));
            maps.add(skuMap(102, "10_101_20_202", "颜色:白色;尺码:L", 59f, 0));
            maps.add(skuMap(103, "10_102_20_201", "颜色:黑色;尺码:M", 65f, 3));
            maps.add(skuMap(104, "10_102_20_202", "颜色:黑色;尺码:L", 65f, 8));
            skus.add("maps", maps);
            tshirt.add("skus", skus);
            shop.products.put("p1", tshirt);
            shop.products.put("p2", product("p2", "保温杯", 39f, "s1", "官方旗舰店", false, true, 0));
            JsonObject member = product("p3", "电子书会员", 30f, "s2", "数字商店", true, true, 0);
            JsonArray groups = new JsonArray();
            JsonObject group = new JsonObject();
            group.addProperty("group_title", "会员信息");
            JsonArray fields = new JsonArray();
            fields.add(field("notice", "付款后即开通会员", null, null, false));
            fields.add(field("phone", "手机号", "text_field", "number", true));
            fields.add(field("remark", "备注", "mul_field", null, false));
            fields.add(field("renew", "自动续费", "bool_switch", null, false));
            JsonObject plan = field("plan", "会员时长", "single_picker", null, false);
            plan.add("options", JsonParser.parseString("[\"一个月\",\"三个月\",\"一年\"]"));
            plan.addProperty("default_option", "三个月");
            fields.add(plan);
            fields.add(field("start", "生效日期", "date_picker", null, false));
            fields.add(field("call", "回访时间", "date_time_picker", null, false));
            group.add("fields", fields);
            groups.add(group);
            member.add("extra_fields", groups);
            shop.products.put("p3", member);
            shop.products.put("p4", product("p4", "下架商品", 20f, "s1", "官方旗舰店", false, false, 0));
            long now = System.currentTimeMillis(), hour = 3600000L;
            List<JsonObject> promotions = new ArrayList<>();
            promotions.add(promotion("r1", "1", "reach_discount", "满100减10", now - 24 * hour, now + 7 * 24 * hour));
            promotions.add(promotion("r2", "1", "reach_discount", "满200减30", now - 24 * hour, now + 7 * 24 * hour));
            JsonObject coupon = promotion("g2", "3", "coupon", "满50可用", now - 24 * hour, now + 30 * 24 * hour);
            coupon.addProperty("worth", 5);
            coupon.addProperty("reach", 50);
            coupon.addProperty("coupon_remain", 20);
            coupon.addProperty("coupon_status", "available");
            promotions.add(coupon);
            JsonObject timed = promotion("t1", "4", "timed_discount", "限时9折", now - hour, now + 2 * hour);
            timed.addProperty("rate", 0.9f);
            promotions.add(timed);
            shop.promotions.put("p1", promotions);
            shops.put(guid, shop);
        }
        shop.orders = OrdersHandler.store(guid);
        return shop;
    }

    /** The member that asks (X-MEMBER-ID), "" for none. */
    private static String member(LocalServer.Request req) {
        return String.valueOf(req.headers.getOrDefault("x-member-id", ""));
    }

    private static JsonObject product(String id, String subject, float price, String storeId, String storeName,
                                      boolean virtual, boolean onSale, int quota) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("subject", subject);
        o.addProperty("unit_price", price);
        o.addProperty("is_virtual", virtual);
        o.addProperty("valid", onSale);
        o.addProperty("buy_quota", quota);
        JsonObject store = new JsonObject();
        store.addProperty("id", storeId);
        store.addProperty("name", storeName);
        o.add("store", store);
        // its picture: a plain one served by LocalServer.FILES
        LocalServer.FILES.put("shop/" + id + ".png", PreviewHandler.png(new java.awt.Color(0x90A4AE)));
        JsonObject image = new JsonObject();
        image.addProperty("host", LocalServer.baseUrl());
        image.addProperty("filename", "shop/" + id + ".png");
        o.add("image_url", image);
        return o;
    }

    /** The product as the commodity detail's content: title, alias, stock (num: its SKUs' or NO_SKU_STOCK), price (now: with
     *  its running timed discount, also in its SKUs' prices). */
    private static JsonObject commodity(Shop shop, JsonObject product) {
        JsonObject c = product.deepCopy();
        c.addProperty("title", product.get("subject").getAsString());
        c.addProperty("alias", product.get("id").getAsString());
        c.addProperty("store", product.getAsJsonObject("store").get("name").getAsString());
        c.add("indexpic", product.get("image_url")); // the detail's and SKU window's picture
        int num = NO_SKU_STOCK;
        if (product.has("skus")) {
            num = 0;
            for (JsonElement e : c.getAsJsonObject("skus").getAsJsonArray("maps")) {
                num += Integer.parseInt(e.getAsJsonObject().get("quantity").getAsString());
                e.getAsJsonObject().addProperty("price", String.valueOf(discounted(shop, product, Float.parseFloat(e.getAsJsonObject().get("price").getAsString()))));
            }
        }
        c.addProperty("num", product.get("valid").getAsBoolean() ? num : 0);
        JsonObject price = new JsonObject();
        price.addProperty("now", String.valueOf(discounted(shop, product, product.get("unit_price").getAsFloat())));
        price.addProperty("origin", product.get("unit_price").getAsString());
        c.add("unit_price", price);
        return c;
    }

    /** The price while a timed discount of the product runs (times its rate, in cents), else the price. */
    private static float discounted(Shop shop, JsonObject product, float price) {
        List<JsonObject> list = shop.promotions.get(product.get("id").getAsString());
        for (JsonObject p : list == null ? new ArrayList<JsonObject>() : list) {
            try {
                long now = System.currentTimeMillis();
                if (p.has("rate") && isoFormat().parse(p.get("from_time").getAsString()).getTime() <= now
                        && now <= isoFormat().parse(p.get("to_time").getAsString()).getTime()) {
                    return Math.round(price * p.get("rate").getAsFloat() * 100) / 100f;
                }
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return price;
    }

    private static JsonObject promotion(String id, String typeId, String type, String info, long from, long to) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type_id", typeId);
        o.addProperty("type", type);
        o.addProperty("info", info);
        o.addProperty("description", info);
        o.addProperty("from_time", iso(from));
        o.addProperty("to_time", iso(to));
        return o;
    }

    /** A product's promotions as of now: each with the seconds left until its end (remain_time); a coupon the member took is at its limit. */
    private static JsonArray promotions(Shop shop, String productId, String member) {
        JsonArray a = new JsonArray();
        List<JsonObject> list = shop.promotions.get(productId);
        for (JsonObject p : list == null ? new ArrayList<JsonObject>() : list) {
            JsonObject o = p.deepCopy();
            if (p.has("coupon_status") && member != null && findById(MemberHandler.current.coupons(member), p.get("id").getAsString()) != null) {
                o.addProperty("coupon_status", "to_limit");
            }
            try {
                long end = isoFormat().parse(o.get("to_time").getAsString()).getTime();
                o.addProperty("remain_time", Math.max(0, (end - System.currentTimeMillis()) / 1000));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            a.add(o);
        }
        return a;
    }

    /** The member takes one of a coupon: refused when taken already, none is left or it has ended; else it is among the member's coupons, unused. */
    private static String takeCoupon(Shop shop, String member, String couponId) {
        if (member == null || member.isEmpty()) {
            return error(401, "请先登录");
        }
        JsonObject coupon = null;
        for (List<JsonObject> list : shop.promotions.values()) {
            JsonObject p = findById(list, couponId);
            coupon = p != null && p.has("coupon_status") ? p : coupon;
        }
        if (coupon == null) {
            return error(CODE_NOT_FOUND, "优惠券不存在");
        }
        List<JsonObject> held = MemberHandler.current.coupons(member);
        if (findById(held, couponId) != null) {
            return error(CODE_COUPON_TO_LIMIT, "优惠券已达领取上限");
        }
        if (coupon.get("coupon_remain").getAsInt() <= 0) {
            return error(CODE_COUPON_USE_UP, "优惠券已领完");
        }
        try {
            if (isoFormat().parse(coupon.get("to_time").getAsString()).getTime() < System.currentTimeMillis()) {
                return error(CODE_COUPON_OUT_DATED, "优惠券的领取期限已过");
            }
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        coupon.addProperty("coupon_remain", coupon.get("coupon_remain").getAsInt() - 1);
        JsonObject taken = MemberHandler.coupon(couponId, coupon.get("info").getAsString(), coupon.get("worth").getAsString(),
                coupon.get("reach").getAsFloat(), "valid");
        taken.addProperty("from_time", coupon.get("from_time").getAsString());
        taken.addProperty("to_time", coupon.get("to_time").getAsString());
        taken.addProperty("take_time", now());
        held.add(taken);
        return ok(taken);
    }

    private static String iso(long millis) {
        return isoFormat().format(new Date(millis));
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static JsonObject type(String kid, String k, String[][] values) {
        JsonObject o = new JsonObject();
        o.addProperty("kid", kid);
        o.addProperty("k", k);
        JsonArray array = new JsonArray();
        for (String[] v : values) {
            JsonObject value = new JsonObject();
            value.addProperty("kid", kid);
            value.addProperty("k", k);
            value.addProperty("vid", v[0]);
            value.addProperty("v", v[1]);
            array.add(value);
        }
        o.add("values", array);
        return o;
    }

    private static JsonObject skuMap(long skuId, String key, String name, float price, int quantity) {
        JsonObject o = new JsonObject();
        o.addProperty("sku_id", skuId);
        o.addProperty("key", key);
        o.addProperty("properties_name", name);
        o.addProperty("price", String.valueOf(price));
        o.addProperty("quantity", String.valueOf(quantity));
        return o;
    }

    private static JsonObject field(String key, String text, String widget, String dataType, boolean required) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("display_text", text);
        o.addProperty("widget_type", widget);
        if (dataType != null) {
            o.addProperty("data_type", dataType);
        }
        o.addProperty("required", required);
        o.addProperty("editable", true);
        return o;
    }

    /** The product's SKU of this id, or null (no SKUs, or none of that id). */
    private static JsonObject sku(JsonObject product, String skuId) {
        if (skuId == null || skuId.isEmpty() || !product.has("skus")) {
            return null;
        }
        for (JsonElement e : product.getAsJsonObject("skus").getAsJsonArray("maps")) {
            if (e.getAsJsonObject().get("sku_id").getAsString().equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A line (trolley item or order item) of the product, SKU and number, priced by the SKU when it has one. */
    private static JsonObject line(Shop shop, JsonObject product, String skuId, int number) {
        JsonObject o = new JsonObject();
        o.addProperty("id", shop.id("c"));
        o.addProperty("product", product.get("id").getAsString());
        o.addProperty("subject", product.get("subject").getAsString());
        o.add("image_url", product.get("image_url"));
        float price = product.get("unit_price").getAsFloat();
        JsonObject sku = sku(product, skuId);
        if (sku != null) {
            JsonObject s = new JsonObject();
            s.addProperty("sku_id", sku.get("sku_id").getAsString());
            s.addProperty("properties_name", sku.get("properties_name").getAsString());
            o.add("sku", s);
            price = Float.parseFloat(sku.get("price").getAsString());
            o.addProperty("stock", Integer.parseInt(sku.get("quantity").getAsString()));
        }
        o.addProperty("unit_price", discounted(shop, product, price));
        o.addProperty("number", number);
        o.addProperty("valid", product.get("valid").getAsBoolean());
        o.addProperty("is_virtual", product.get("is_virtual").getAsBoolean());
        o.addProperty("buy_quota", product.get("buy_quota").getAsInt());
        o.addProperty("store", product.getAsJsonObject("store").get("id").getAsString());
        return o;
    }

    private String tradeRecords(Shop shop, String productId) {
        JsonArray records = new JsonArray();
        for (JsonObject order : shop.orders) {
            // every order placed counts, but a closed one
            if (order.get("status").getAsString().equals("closed")) {
                continue;
            }
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.has("product") && item.get("product").getAsString().equals(productId)) {
                    JsonObject record = new JsonObject();
                    String name = order.getAsJsonObject("address").get("name").getAsString();
                    record.addProperty("nick_name", name.isEmpty() ? "会员" : name);
                    record.addProperty("property_name", item.has("sku") ? item.getAsJsonObject("sku").get("properties_name").getAsString() : "");
                    record.addProperty("number", item.get("number").getAsInt());
                    record.addProperty("action_time", order.get("update_time").getAsString());
                    records.add(record);
                }
            }
        }
        return ok(records);
    }

    // ---------------------------------------------------------------- trolley

    private String cart(Shop shop, LocalServer.Request req, String sub) {
        if (req.method.equals("GET")) {
            JsonObject result = new JsonObject();
            Map<String, JsonObject> stores = new LinkedHashMap<>();
            JsonArray invalid = new JsonArray();
            for (JsonObject item : shop.cart) {
                JsonObject product = shop.products.get(item.get("product").getAsString());
                if (!item.get("valid").getAsBoolean()) {
                    invalid.add(item);
                    continue;
                }
                JsonObject store = product.getAsJsonObject("store");
                JsonObject bean = stores.get(store.get("id").getAsString());
                if (bean == null) {
                    bean = new JsonObject();
                    bean.add("store", store);
                    bean.add("items", new JsonArray());
                    stores.put(store.get("id").getAsString(), bean);
                }
                bean.getAsJsonArray("items").add(item);
            }
            JsonArray valid = new JsonArray();
            for (JsonObject bean : stores.values()) {
                valid.add(bean);
            }
            result.add("valid", valid);
            result.add("invalid", invalid);
            return ok(result);
        }
        if (sub.equals("delete")) {
            for (JsonElement id : body(req).getAsJsonArray()) {
                removeById(shop.cart, id.getAsString());
            }
            return ok(new JsonObject());
        }
        if (req.method.equals("PUT")) {
            // the items sent are the checked ones: their numbers are kept and their sum is the total
            float total = 0;
            JsonArray products = new JsonArray();
            for (JsonElement e : body(req).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject item = findById(shop.cart, str(sent, "id"));
                if (item == null) {
                    return error(CODE_NOT_FOUND, "购物车中没有该商品");
                }
                int number = sent.get("number").getAsInt();
                int quota = item.get("buy_quota").getAsInt();
                if (number < 1 || (quota > 0 && number > quota)) {
                    return error(400, "购买数量超出限制");
                }
                item.addProperty("number", number);
                if (item.get("valid").getAsBoolean()) {
                    total += item.get("unit_price").getAsFloat() * number;
                    products.add(item);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", total);
            info.addProperty("origin_total", total);
            info.add("products", products);
            return ok(info);
        }
        // POST: add to the trolley; the same product and SKU adds up
        JsonObject sent = body(req).getAsJsonObject();
        JsonObject product = shop.products.get(str(sent, "product"));
        if (product == null) {
            return error(CODE_NOT_FOUND, "商品不存在");
        }
        String skuId = str(sent, "sku_id");
        if (product.has("skus") && sku(product, skuId) == null) {
            return error(400, "请选择商品规格");
        }
        int number = sent.has("number") ? sent.get("number").getAsInt() : 1;
        for (JsonObject item : shop.cart) {
            if (item.get("product").getAsString().equals(product.get("id").getAsString())
                    && (!item.has("sku") || item.getAsJsonObject("sku").get("sku_id").getAsString().equals(skuId))) {
                item.addProperty("number", item.get("number").getAsInt() + number);
                return ok(item);
            }
        }
        JsonObject item = line(shop, product, skuId, number);
        shop.cart.add(item);
        return ok(item);
    }

    // ---------------------------------------------------------------- settle and orders

    /** The order previews of the items to buy: one per store, with express fee, coupons and the address. */
    private String settle(Shop shop, String member, JsonObject request) {
        JsonObject result = new JsonObject();
        JsonArray orders = new JsonArray();
        float total = 0;
        boolean allVirtual = true;
        JsonArray items = request.has("items") ? request.getAsJsonArray("items") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject itemBean = e.getAsJsonObject();
            JsonObject preview = new JsonObject();
            JsonArray products = new JsonArray();
            float orderTotal = 0;
            boolean virtual = true;
            JsonObject store = null;
            for (JsonElement pe : itemBean.getAsJsonArray("products")) {
                JsonObject p = pe.getAsJsonObject();
                JsonObject product = shop.products.get(str(p, "product"));
                if (product == null || !product.get("valid").getAsBoolean()) {
                    return error(400, "商品已失效");
                }
                JsonObject line = line(shop, product, str(p, "sku_id"), p.get("number").getAsInt());
                line.addProperty("cart_item", str(p, "cart_item"));
                // a trolley item keeps its id: once an address is chosen the app settles again with it as cart_item
                if (str(p, "cart_item") != null) {
                    line.addProperty("id", str(p, "cart_item"));
                }
                products.add(line);
                orderTotal += line.get("unit_price").getAsFloat() * line.get("number").getAsInt();
                virtual &= product.get("is_virtual").getAsBoolean();
                store = product.getAsJsonObject("store");
            }
            float fee = virtual ? 0 : EXPRESS_FEE;
            preview.add("store", store);
            preview.add("products", products);
            preview.addProperty("origin_total", roundToCent(orderTotal));
            preview.addProperty("express_fee", fee);
            preview.addProperty("total", roundToCent(orderTotal + fee));
            orders.add(preview);
            total += orderTotal + fee;
            allVirtual &= virtual;
        }
        if (orders.size() == 0) {
            return error(400, "请选择要结算的商品");
        }
        JsonObject coupon = coupons(member, total, str(request, "coupon"), result);
        if (coupon != null) {
            total -= coupon.get("value").getAsFloat();
            result.add("selectCoupon", coupon);
        }
        JsonObject address = !allVirtual ? address(shop, str(request, "address")) : null;
        if (address != null) {
            result.add("selectDeliveryAddress", address);
        }
        result.add("orders", orders);
        result.addProperty("total", roundToCent(total));
        return ok(result);
    }

    /** The totals of products bought together (the old confirm order page), with the chosen coupon. */
    private String settleProducts(Shop shop, String member, JsonObject request) {
        JsonArray products = new JsonArray();
        float total = 0;
        boolean virtual = true;
        for (JsonElement e : request.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject product = shop.products.get(str(p, "product"));
            if (product == null || !product.get("valid").getAsBoolean()) {
                return error(400, "商品已失效");
            }
            JsonObject line = line(shop, product, str(p, "sku_id"), p.get("number").getAsInt());
            products.add(line);
            total += line.get("unit_price").getAsFloat() * line.get("number").getAsInt();
            virtual &= product.get("is_virtual").getAsBoolean();
        }
        JsonObject info = new JsonObject();
        float fee = virtual ? 0 : EXPRESS_FEE;
        info.add("products", products);
        info.addProperty("origin_total", total);
        info.addProperty("express_fee", fee);
        total += fee;
        JsonObject coupon = coupons(member, total, str(request, "coupon"), info);
        if (coupon != null) {
            info.add("coupon", coupon);
            total -= coupon.get("value").getAsFloat();
        }
        info.addProperty("total", total);
        return ok(info);
    }

    /** Offers the member's valid coupons that the total reaches (coupons, the chosen one selected, and discount_info: the
     *  row's title, what is usable or what the chosen one takes off); returns the chosen one, or null. */
    private static JsonObject coupons(String member, float total, String chosenId, JsonObject result) {
        JsonArray coupons = new JsonArray();
        JsonObject chosen = null;
        String info = null;
        for (JsonObject held : MemberHandler.current.coupons(member)) {
            if (held.get("status").getAsString().equals("valid") && total >= held.get("reach").getAsFloat()) {
                JsonObject coupon = new JsonObject();
                coupon.addProperty("id", held.get("id").getAsString());
                coupon.addProperty("name", held.get("name").getAsString());
                coupon.addProperty("value", held.get("worth").getAsFloat());
                coupon.addProperty("selected", held.get("id").getAsString().equals(chosenId));
                if (held.get("id").getAsString().equals(chosenId)) {
                    chosen = coupon;
                    info = "已优惠" + held.get("worth").getAsString() + "元";
                }
                coupons.add(coupon);
            }
        }
        if (coupons.size() > 0) {
            result.add("coupons", coupons);
            result.addProperty("discount_info", info != null ? info : "优惠券：" + coupons.size() + "张可用");
        }
        return chosen;
    }

    private String orders(Shop shop, LocalServer.Request req, String[] p) {
        String no = p[0];
        if (no.isEmpty()) {
            if (req.method.equals("GET")) {
                return ok(page(shop, member(req), req.param("status"), intParam(req, "api.page", 1)));
            }
            return createOrder(shop, member(req), body(req).getAsJsonObject(), req.param("version") != null, true);
        }
        JsonObject order = find(shop.orders, "order_no", no);
        if (order == null) {
            return error(CODE_NOT_FOUND, "订单不存在");
        }
        String action = p.length > 1 ? p[1] : "";
        switch (action) {
            case "close":
                return change(order, "unpaid", "closed");
            case "receive":
                return change(order, "delivery", "success");
            case "pay_by_coin":
            case "pay_sync":
                return error(CODE_UNPAID, "支付未完成，订单未支付");
            default:
                if (req.method.equals("DELETE")) {
                    String status = order.get("status").getAsString();
                    if (!status.equals("closed") && !status.equals("success")) {
                        return error(400, "只能删除已关闭或已完成的订单");
                    }
                    shop.orders.remove(order);
                    return ok(new JsonObject());
                }
                return ok(order);
        }
    }

    /** The member's orders made in the shop (the store's other orders are the manager's sample orders), 20 a page, newest first; status null or empty = all,
     *  else the orders of that status or status detail (before_comment: received, to be commented). */
    private JsonObject page(Shop shop, String member, String status, int page) {
        JsonArray data = new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : shop.orders) {
            if (order.has("member") && order.get("member").getAsString().equals(member) && (status == null || status.isEmpty() || status.equals(str(order, "status")) || status.equals(str(order, "status_detail")))) {
                list.add(order);
            }
        }
        for (int i = (page - 1) * 20; i < Math.min(list.size(), page * 20); i++) {
            data.add(list.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", list.size());
        result.add("data", data);
        return result;
    }

    /**
     * Creates an unpaid order of the confirmed items (v2: the confirm order page's request; else the old form with
     * items and address at the root; the purchase module's orders have no address). Ordered trolley items leave the
     * trolley. v2 answers the pay bean, the old form the order.
     */
    private String createOrder(Shop shop, String member, JsonObject request, boolean v2, boolean needAddress) {
        JsonArray lines = new JsonArray();
        JsonObject extraFields = new JsonObject();
        StringBuilder message = new StringBuilder();
        boolean virtual = true;
        JsonArray groups = v2 ? request.getAsJsonArray("orders") : wrap(request);
        if (groups == null || groups.size() == 0) {
            return error(400, "订单没有商品");
        }
        float fee = 0;
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            boolean groupVirtual = true;
            for (JsonElement ie : group.getAsJsonArray("items")) {
                JsonObject i = ie.getAsJsonObject();
                JsonObject product = shop.products.get(str(i, "product"));
                if (product == null || !product.get("valid").getAsBoolean()) {
                    return error(400, "商品已失效");
                }
                String skuId = str(i, "sku_id");
                JsonObject line = line(shop, product, "0".equals(skuId) ? null : skuId, i.get("number").getAsInt());
                // what the manager's order list reads of an item, too
                line.addProperty("status", "unpaid");
                line.addProperty("total", roundToCent(line.get("unit_price").getAsFloat() * line.get("number").getAsInt()));
                line.add("discount_price", line.get("total"));
                if (!line.has("sku")) {
                    line.add("sku", JsonParser.parseString("{\"sku_id\":\"\",\"properties_name\":\"\"}"));
                }
                lines.add(line);
                groupVirtual &= product.get("is_virtual").getAsBoolean();
                if (product.has("extra_fields") && group.has("extra_fields") && group.get("extra_fields").isJsonObject()) {
                    JsonObject values = group.getAsJsonObject("extra_fields");
                    // an org.json object serialized by Gson keeps its pairs under nameValuePairs
                    if (values.has("nameValuePairs")) {
                        values = values.getAsJsonObject("nameValuePairs");
                    }
                    extraFields.add(line.get("id").getAsString(), filled(product.getAsJsonArray("extra_fields"), values));
                }
                String cartItem = str(i, "cart_item");
                if (cartItem != null) {
                    removeById(shop.cart, cartItem);
                }
            }
            virtual &= groupVirtual;
            // the purchase module's orders have no address, so nothing is shipped and no express fee is due
            fee += groupVirtual || !needAddress ? 0 : EXPRESS_FEE;
            if (str(group, "message") != null) {
                message.append(str(group, "message"));
            }
        }
        JsonObject address = null;
        if (!virtual && needAddress) {
            address = address(shop, str(request, "address"));
            if (address == null) {
                return error(400, "请填写收货地址");
            }
        }
        float originTotal = 0;
        int number = 0;
        for (JsonElement e : lines) {
            originTotal += e.getAsJsonObject().get("unit_price").getAsFloat() * e.getAsJsonObject().get("number").getAsInt();
            number += e.getAsJsonObject().get("number").getAsInt();
        }
        originTotal = roundToCent(originTotal);
        float total = originTotal + fee;
        // the member's coupon chosen at the settlement, while valid and reached: it takes its worth off and is used
        JsonObject coupon = findById(MemberHandler.current.coupons(member), str(request, "coupon"));
        if (coupon != null && coupon.get("status").getAsString().equals("valid") && total >= coupon.get("reach").getAsFloat()) {
            total -= coupon.get("worth").getAsFloat();
            coupon.addProperty("status", "used");
        }
        total = roundToCent(total);
        JsonObject order = new JsonObject();
        order.addProperty("order_no", String.format(Locale.US, "%d%04d", 2026121700000L, shop.nextId++));
        order.addProperty("status", "unpaid");
        order.addProperty("subject", lines.get(0).getAsJsonObject().get("subject").getAsString()
                + (lines.size() > 1 ? "等" + lines.size() + "件商品" : ""));
        order.addProperty("message", message.toString());
        order.addProperty("express_fee", String.valueOf(fee));
        order.addProperty("origin_total", originTotal);
        order.addProperty("total", total);
        // the discount its coupon took off (none: ¥0.00), which the order detail shows as 优惠
        order.addProperty("discount_info", String.format(Locale.US, "¥%.2f", roundToCent(originTotal + fee - total)));
        order.addProperty("total_number", number);
        order.addProperty("seconds_rest_to_pay", 1800);
        order.addProperty("create_time", OrdersHandler.iso(System.currentTimeMillis()));
        order.addProperty("update_time", now());
        order.add("items", lines);
        order.add("extra_fields", extraFields);
        // no address (virtual goods, purchase module): an empty one, which the member's and the manager's order pages
        // both read as none
        order.add("address", address == null ? JsonParser.parseString("{\"name\":\"\",\"phone\":\"\",\"district\":\"\",\"detail\":\"\"}") : address);
        // the member that made it (X-MEMBER-ID), and what the manager's order list reads
        order.addProperty("member", member);
        order.addProperty("buyer_username", address == null ? "会员" + member : address.get("name").getAsString());
        order.addProperty("pay_time", "");
        order.addProperty("delivery_time", "");
        order.addProperty("success_time", "");
        order.addProperty("created_ms", System.currentTimeMillis());
        shop.orders.add(0, order);
        if (!v2) {
            return ok(order);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("subject", order.get("subject").getAsString());
        pay.addProperty("pay_amount", total);
        pay.addProperty("order_no", order.get("order_no").getAsString());
        pay.addProperty("status", "unpaid");
        return ok(pay);
    }

    /** The old order form (items, address, message at the root) as one group of the v2 form. */
    private static JsonArray wrap(JsonObject request) {
        JsonArray groups = new JsonArray();
        if (request.has("items")) {
            groups.add(request);
        }
        return groups;
    }

    /** The product's extend field groups with the buyer's values. */
    private static JsonArray filled(JsonArray groups, JsonObject values) {
        JsonArray result = groups.deepCopy();
        for (JsonElement g : result) {
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                JsonElement value = values.get(field.get("key").getAsString());
                if (value != null && !value.isJsonNull()) {
                    field.addProperty("value", value.getAsString());
                    field.addProperty("editable", false);
                }
            }
        }
        return result;
    }

    /** The purchase module's order: one product (JSON body {items: [{product, number}], message, to_sms}), unpaid. */
    private String createPurchaseOrder(Shop shop, LocalServer.Request req) {
        return createOrder(shop, member(req), body(req).getAsJsonObject(), false, false);
    }

    private String change(JsonObject order, String from, String to) {
        if (!order.get("status").getAsString().equals(from)) {
            return error(400, "订单状态已改变");
        }
        order.addProperty("status", to);
        order.addProperty("update_time", now());
        if (to.equals("closed")) {
            order.addProperty("seconds_rest_to_pay", 0);
        }
        if (to.equals("success")) {
            order.addProperty("status_detail", "before_comment"); // completed, to be commented (my orders' 待评价 tab)
            order.addProperty("success_time", OrdersHandler.iso(System.currentTimeMillis()));
        }
        return ok(order);
    }

    /** A comment on contentId, an order's good (the order comment page posts one a good, content_id = the good's id):
     *  a received order (before_comment) whose goods all have comments (isCommented) is commented (after_comment). */
    public synchronized void commented(String contentId, java.util.function.Predicate<String> isCommented) {
        for (Shop shop : shops.values()) {
            for (JsonObject order : shop.orders) {
                if (!"before_comment".equals(str(order, "status_detail"))) {
                    continue;
                }
                boolean has = false, all = true;
                for (JsonElement item : order.getAsJsonArray("items")) {
                    String id = str(item.getAsJsonObject(), "id");
                    has |= contentId.equals(id);
                    all &= isCommented.test(id);
                }
                if (has && all) {
                    order.addProperty("status_detail", "after_comment");
                }
            }
        }
    }

    private static JsonElement withSku(JsonElement orders) {
        JsonElement copy = orders.deepCopy();
        for (JsonElement order : copy.isJsonArray() ? copy.getAsJsonArray() : wrap(copy.getAsJsonObject())) {
            for (JsonElement item : order.getAsJsonObject().getAsJsonArray("items")) {
                if (!item.getAsJsonObject().has("sku")) {
                    JsonObject sku = new JsonObject();
                    sku.addProperty("sku_id", "");
                    sku.addProperty("properties_name", "");
                    item.getAsJsonObject().add("sku", sku);
                }
            }
        }
        return copy;
    }

    // ---------------------------------------------------------------- addresses

    /** The address of this id, else the default one, else null. */
    private static JsonObject address(Shop shop, String id) {
        JsonObject address = id == null ? null : findById(shop.addresses, id);
        if (address == null) {
            address = find(shop.addresses, "is_default", "true");
        }
        return address;
    }

    private String addresses(Shop shop, LocalServer.Request req, String sub) {
        if (req.method.equals("GET")) {
            if (sub.equals("default")) {
                JsonObject address = address(shop, null);
                return address == null ? error(CODE_NOT_FOUND, "没有收货地址") : ok(address);
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : shop.addresses) {
                list.add(a);
            }
            return ok(list);
        }
        if (req.method.equals("DELETE")) {
            JsonObject address = findById(shop.addresses, sub);
            if (address == null) {
                return error(CODE_NOT_FOUND, "收货地址不存在");
            }
            shop.addresses.remove(address);
            if (address.get("is_default").getAsBoolean() && !shop.addresses.isEmpty()) {
                shop.addresses.get(0).addProperty("is_default", true);
            }
            return ok(new JsonObject());
        }
        JsonObject sent = body(req).getAsJsonObject();
        for (String key : new String[]{"name", "phone", "district", "detail"}) {
            if (str(sent, key) == null || str(sent, key).trim().isEmpty()) {
                return error(400, "收货地址不完整");
            }
        }
        JsonObject address = sub.isEmpty() ? new JsonObject() : findById(shop.addresses, sub);
        if (address == null) {
            return error(CODE_NOT_FOUND, "收货地址不存在");
        }
        if (sub.isEmpty()) {
            address.addProperty("id", shop.id("a"));
            shop.addresses.add(address);
        }
        for (String key : new String[]{"name", "phone", "district", "detail"}) {
            address.addProperty(key, str(sent, key));
        }
        // the first address is the default; a new default takes the mark from the others
        boolean isDefault = shop.addresses.size() == 1 || (sent.has("is_default") && sent.get("is_default").getAsBoolean());
        if (isDefault) {
            for (JsonObject a : shop.addresses) {
                a.addProperty("is_default", false);
            }
        }
        address.addProperty("is_default", isDefault || (address.has("is_default") && address.get("is_default").getAsBoolean()));
        return ok(address);
    }

    // ---------------------------------------------------------------- virtual coins

    private String virtualCurrency(Shop shop, LocalServer.Request req, String sub) {
        switch (sub) {
            case "plans":
                JsonArray plans = new JsonArray();
                float[][] values = {{6, 60}, {30, 300}, {98, 1000}};
                for (int i = 0; i < values.length; i++) {
                    JsonObject plan = new JsonObject();
                    plan.addProperty("id", "v" + (i + 1));
                    // the plan list's price is in cents (the charge row divides by 100), as is a charge order's total
                    plan.addProperty("price", values[i][0] * 100);
                    plan.addProperty("value", values[i][1]);
                    plans.add(plan);
                }
                return ok(plans);
            case "orders":
                // a charge order of the plan: unpaid until the billing service takes the money (it never does here)
                JsonObject sent = body(req).getAsJsonObject();
                String planId = str(sent, "id");
                int index = planId == null ? 0 : Integer.parseInt(planId.substring(1)) - 1;
                float[][] v = {{6, 60}, {30, 300}, {98, 1000}};
                if (index < 0 || index >= v.length) {
                    return error(CODE_NOT_FOUND, "充值方案不存在");
                }
                JsonObject charge = new JsonObject();
                charge.addProperty("id", shop.id("r"));
                charge.addProperty("order_no", String.format(Locale.US, "%d%04d", 2026121790000L, shop.nextId++));
                charge.addProperty("subject", "充值" + (int) v[index][1] + "金币");
                charge.addProperty("price", v[index][0]);
                charge.addProperty("value", v[index][1]);
                charge.addProperty("total", v[index][0] * 100); // the pay choice divides it by 100; price (yuan) is the record row's
                charge.addProperty("status", "unpaid");
                charge.addProperty("create_time", now());
                shop.charges.add(charge);
                return ok(charge);
            case "charge":
                int page = intParam(req, "api.page", 1);
                JsonArray data = new JsonArray();
                for (int i = shop.charges.size() - 1 - (page - 1) * 20, n = 0; i >= 0 && n < 20; i--, n++) {
                    data.add(shop.charges.get(i));
                }
                JsonObject result = new JsonObject();
                result.addProperty("count", shop.charges.size());
                result.add("data", data);
                return ok(result);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonElement body(LocalServer.Request req) {
        String body = req.body == null ? "" : req.body.trim();
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intParam(LocalServer.Request req, String name, int fallback) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject findById(List<JsonObject> list, String id) {
        return find(list, "id", id);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static void removeById(List<JsonObject> list, String id) {
        Iterator<JsonObject> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get("id").getAsString().equals(id)) {
                iterator.remove();
            }
        }
    }

    /** A sum or product of float prices, rounded to the cent. */
    private static float roundToCent(float yuan) {
        return Math.round(yuan * 100) / 100f;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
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
