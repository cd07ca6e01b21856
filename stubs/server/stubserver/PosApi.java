package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The POS mall: goods and their reviews (seed pos_goods, pos_reviews, plus the users' reviews),
 * delivery addresses, orders whose total (price + deposit) is paid from the balance or through
 * Alipay, shipping, order reviews, the bank list and the user's shop.
 * Order status: 1 unpaid, 2 awaiting receipt (paid and shipped), 3 awaiting review, 4 finished.
 */
public class PosApi {

    public static class Addr {
        public String id, name, tel, position, address;
        public int isdefault;
        public transient String userid;
    }

    public static class Order {
        public String id, ordersn, userid, goodsid, addressid, position, address;
        public int status = 1;
        public double total;
        public String createtime, paytime = "", confirmtime = "";
    }

    final StubServer s;
    public final List<Addr> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<JsonObject> reviews = new ArrayList<>();
    /** user id -> shop name; a shop owner's config says role "2". */
    public final Map<String, String> shops = new HashMap<>();

    PosApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        PosApi api = new PosApi(s);
        s.pos = api;
        s.route("api/index/goods_list", api::goodsList);
        s.route("api/index/goods", r -> {
            JsonObject data = StubServer.data();
            data.add("info", api.info(api.goods(r.get("id"))));
            return StubServer.ok(data);
        });
        s.route("api/index/reviews", api::reviews);
        s.route("api/index/checkout", api::checkout);
        s.route("api/index/buy_and_pay", api::buy);
        s.route("api/index/pay", api::pay);
        s.route("api/index/orderinfo", api::orderInfo);
        s.route("api/index/orders", api::orders);
        s.route("api/index/delete_order", api::deleteOrder);
        s.route("api/index/confirm_order", api::confirm);
        s.route("api/index/save_reviews", api::review);
        s.route("api/index/shipping_info", api::shipping);
        s.route("api/index/address", r -> {
            JsonObject data = StubServer.data();
            for (Addr a : api.addresses(r.user())) {
                data.getAsJsonArray("list").add(StubServer.tree(a));
            }
            return StubServer.ok(data);
        });
        s.route("api/index/add_address", api::addAddress);
        s.route("api/index/edit_address", api::editAddress);
        s.route("api/index/set_default", api::setDefault);
        s.route("api/index/del_address", api::delAddress);
        s.route("api/index/bank_list", r -> {
            JsonObject data = StubServer.data();
            data.add("list", s.seed.getAsJsonArray("bank_list"));
            return StubServer.ok(data);
        });
        s.route("api/web/shop", r -> {
            r.user();
            JsonObject data = StubServer.data();
            data.addProperty("text", s.seed.get("shop_intro").getAsString());
            return StubServer.ok(data);
        });
        s.route("api/web/kaidian", api::openShop);
        s.route("api/web/balance", r -> {
            User u = r.user();
            JsonObject data = StubServer.data();
            data.addProperty("text", api.shop(u));
            data.addProperty("money", StubServer.money(u.money));
            return StubServer.ok(data);
        });
        s.route("api/index/shop_withdraw", api::withdraw);
    }

    // ---- goods and reviews ----

    JsonObject goods(String id) {
        for (JsonElement g : s.seed.getAsJsonArray("pos_goods")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) {
                return g.getAsJsonObject();
            }
        }
        throw new StubServer.Refused("商品不存在");
    }

    /** The goods with live sales, review count and score, and absolute image addresses. */
    synchronized JsonObject info(JsonObject g) {
        JsonObject info = g.deepCopy();
        String id = g.get("id").getAsString();
        int sales = g.get("sales").getAsInt();
        for (Order o : orders) {
            if (o.goodsid.equals(id) && o.status > 1) {
                sales++;
            }
        }
        List<JsonObject> all = reviewsOf(id);
        int score = 0;
        for (JsonObject rv : all) {
            score += rv.get("score").getAsInt();
        }
        info.addProperty("sales", String.valueOf(sales));
        info.addProperty("reviews", String.valueOf(all.size()));
        info.addProperty("score", all.isEmpty() ? "5" : String.valueOf(Math.round((float) score / all.size())));
        info.addProperty("cover", s.abs(g.get("cover").getAsString()));
        JsonArray thumbs = new JsonArray();
        for (JsonElement t : g.getAsJsonArray("thumbs")) {
            thumbs.add(s.abs(t.getAsString()));
        }
        info.add("thumbs", thumbs);
        return info;
    }

    synchronized List<JsonObject> reviewsOf(String goodsId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement rv : s.seed.getAsJsonArray("pos_reviews")) {
            all.add(rv.getAsJsonObject());
        }
        all.addAll(reviews);
        all.removeIf(rv -> !rv.get("goodsid").getAsString().equals(goodsId));
        return all;
    }

    Object goodsList(StubServer.Req r) {
        JsonObject data = StubServer.data();
        for (JsonElement g : s.seed.getAsJsonArray("pos_goods")) {
            JsonObject info = info(g.getAsJsonObject());
            data.getAsJsonArray("list").add(info);
            if (!data.has("tj") || g.getAsJsonObject().has("tj")) {
                data.add("tj", info);
            }
        }
        return StubServer.ok(data);
    }

    Object reviews(StubServer.Req r) {
        JsonObject data = StubServer.data();
        List<JsonObject> all = reviewsOf(goods(r.get("id")).get("id").getAsString());
        for (int i = all.size() - 1; i >= 0; i--) {
            data.getAsJsonArray("list").add(all.get(i));
        }
        return StubServer.ok(data);
    }

    // ---- orders ----

    /** The goods as the claim screen reads it: amounts, tips and the address to send it to. */
    synchronized Object checkout(StubServer.Req r) {
        User u = r.user();
        JsonObject g = goods(r.get("id"));
        JsonObject order = info(g);
        order.addProperty("total", StubServer.money(total(g)));
        JsonObject address = null;
        for (Addr a : addresses(u)) {
            if (a.isdefault == 1) {
                address = StubServer.tree(a).getAsJsonObject();
            }
        }
        for (Order o : orders) {
            if (address == null && o.userid.equals(u.id) && o.status == 1 && o.goodsid.equals(order.get("id").getAsString())) {
                address = snapshot(o);
            }
        }
        order.add("address", address);
        JsonObject data = StubServer.data();
        data.add("order", order);
        data.add("address", address);
        return StubServer.ok(data);
    }

    static double total(JsonObject g) {
        return g.get("price").getAsDouble() + g.get("deposit").getAsDouble();
    }

    static JsonObject snapshot(Order o) {
        JsonObject a = new JsonObject();
        a.addProperty("id", o.addressid);
        a.addProperty("position", o.position);
        a.addProperty("address", o.address);
        return a;
    }

    /** Orders the goods to the address; the balance pays it when it covers the total. */
    synchronized Object buy(StubServer.Req r) {
        User u = r.user();
        JsonObject g = goods(r.get("id"));
        Addr a = address(u, r.get("addressid"), "请选择邮寄地址");
        Order o = new Order();
        o.id = s.newId();
        o.ordersn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.userid = u.id;
        o.goodsid = g.get("id").getAsString();
        o.addressid = a.id;
        o.position = a.position;
        o.address = a.address;
        o.total = total(g);
        o.createtime = StubServer.now();
        orders.add(o);
        JsonObject data = StubServer.data();
        if (u.money >= o.total) {
            if (o.total > 0) {
                s.credit(u, -o.total, "领取POS：" + g.get("title").getAsString(), "6").goodsid = o.goodsid;
            }
            paid(o);
            data.addProperty("payed", 1);
            return StubServer.ok("领取成功", data);
        }
        data.addProperty("payed", 0);
        data.addProperty("sign", sign(o));
        return StubServer.ok("余额不足，请用支付宝支付", data);
    }

    /** The Alipay order string of an unpaid order. */
    String sign(Order o) {
        // In this stub the order string has a fixed app_id and no signature, unlike the order
        // string of Alipay's app payment, which the merchant server signs and sends with sign and
        // sign_type fields.
        return "app_id=stub&out_trade_no=" + o.ordersn + "&total_amount=" + StubServer.money(o.total)
                + "&subject=" + goods(o.goodsid).get("title").getAsString();
    }

    /** What Alipay's server calls after the buyer paid the order string: the order is paid. */
    public synchronized void alipayNotify(String orderInfo) {
        for (Order o : orders) {
            // Here an order counts as paid when the given text merely contains its trade number,
            // with no signature or trade status read; Alipay's asynchronous notification is a
            // signed form post whose signature and trade_status the merchant checks before
            // treating the order as paid.
            if (o.status == 1 && orderInfo.contains("out_trade_no=" + o.ordersn + "&")) {
                paid(o);
            }
        }
    }

    /** The order is paid (and ships at once). */
    void paid(Order o) {
        o.status = 2;
        o.paytime = StubServer.now();
        s.share.orderPaid(s.user(o.userid));
    }

    synchronized Order order(User u, String id) {
        for (Order o : orders) {
            if (o.id.equals(id) && o.userid.equals(u.id)) {
                return o;
            }
        }
        throw new StubServer.Refused("订单不存在");
    }

    Object pay(StubServer.Req r) {
        Order o = order(r.user(), r.get("id"));
        if (o.status != 1) {
            return StubServer.fail("订单已支付");
        }
        JsonObject data = StubServer.data();
        data.addProperty("sign", sign(o));
        return StubServer.ok("请在支付宝中完成支付", data);
    }

    Object orderInfo(StubServer.Req r) {
        Order o = order(r.user(), r.get("id"));
        JsonObject order = info(goods(o.goodsid));
        order.addProperty("orderid", o.id);
        order.addProperty("total", StubServer.money(o.total));
        order.add("address", snapshot(o));
        JsonObject data = StubServer.data();
        data.add("order", order);
        data.add("address", snapshot(o));
        return StubServer.ok(data);
    }

    synchronized Object orders(StubServer.Req r) {
        User u = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userid.equals(u.id) && String.valueOf(o.status).equals(r.get("type"))) {
                JsonObject g = goods(o.goodsid);
                JsonObject row = new JsonObject();
                row.addProperty("id", o.id);
                row.addProperty("ordersn", o.ordersn);
                row.addProperty("goodsid", o.goodsid);
                row.addProperty("cover", s.abs(g.get("cover").getAsString()));
                row.addProperty("brand", g.get("brand").getAsString());
                row.addProperty("name", g.get("title").getAsString());
                row.addProperty("title", g.get("subtitle").getAsString());
                row.addProperty("price", "￥" + StubServer.money(o.total));
                row.addProperty("market_price", "￥" + g.get("market_price").getAsString());
                row.addProperty("tips", g.get("tips1").getAsString() + g.get("tips2").getAsString());
                rows.add(row);
            }
        }
        return StubServer.ok(StubServer.page(rows, r.get("page"), 10));
    }

    synchronized Object deleteOrder(StubServer.Req r) {
        Order o = order(r.user(), r.get("id"));
        if (o.status != 1) {
            return StubServer.fail("只能取消待付款的订单");
        }
        orders.remove(o);
        return StubServer.ok("订单已取消", null);
    }

    synchronized Object confirm(StubServer.Req r) {
        Order o = order(r.user(), r.get("id"));
        if (o.status != 2) {
            return StubServer.fail("订单不是待收货状态");
        }
        o.status = 3;
        o.confirmtime = StubServer.now();
        return StubServer.ok("已确认收货", null);
    }

    synchronized Object review(StubServer.Req r) {
        User u = r.user();
        Order o = order(u, r.get("id"));
        if (o.status != 3) {
            return StubServer.fail("订单不是待评价状态");
        }
        int score = Math.round(Float.parseFloat(r.get("score").isEmpty() ? "0" : r.get("score")));
        if (score < 1 || score > 5) {
            return StubServer.fail("请选择评分");
        }
        JsonObject rv = new JsonObject();
        rv.addProperty("id", s.newId());
        rv.addProperty("userid", u.id);
        rv.addProperty("orderid", o.id);
        rv.addProperty("goodsid", o.goodsid);
        rv.addProperty("score", score);
        rv.addProperty("content", r.need("content", "请填写评价内容"));
        rv.addProperty("reply", "");
        rv.addProperty("inputtime", StubServer.now());
        rv.addProperty("replytime", "");
        rv.addProperty("nickname", u.nickname);
        rv.addProperty("avatar", u.avatar);
        reviews.add(rv);
        o.status = 4;
        return StubServer.ok("评价成功", null);
    }

    /** The order's steps, newest first, from its status times. */
    Object shipping(StubServer.Req r) {
        Order o = order(r.user(), r.get("id"));
        JsonObject data = StubServer.data();
        data.addProperty("ordersn", o.ordersn);
        JsonArray list = data.getAsJsonArray("list");
        step(list, "已签收", o.confirmtime);
        step(list, "商家已发货，收货地址：" + o.position + o.address, o.paytime);
        step(list, "押金已支付", o.paytime);
        step(list, "订单已提交", o.createtime);
        return StubServer.ok(data);
    }

    private static void step(JsonArray list, String text, String time) {
        if (!time.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("text", text);
            row.addProperty("time", time);
            list.add(row);
        }
    }

    // ---- addresses ----

    synchronized List<Addr> addresses(User u) {
        List<Addr> mine = new ArrayList<>();
        for (Addr a : addresses) {
            if (a.userid.equals(u.id)) {
                mine.add(a);
            }
        }
        return mine;
    }

    Addr address(User u, String id, String missing) {
        for (Addr a : addresses(u)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new StubServer.Refused(missing);
    }

    /** Fills the address from the form, checking it is complete and the phone has 11 digits. */
    static void fill(Addr a, StubServer.Req r) {
        for (String k : new String[]{"name", "tel", "position", "address"}) {
            r.need(k, "请检查信息是否完整");
        }
        if (!r.get("tel").trim().matches("\\d{11}")) {
            throw new StubServer.Refused("手机号输入不正确");
        }
        a.name = r.get("name").trim();
        a.tel = r.get("tel").trim();
        a.position = r.get("position").trim();
        a.address = r.get("address").trim();
    }

    synchronized Object addAddress(StubServer.Req r) {
        User u = r.user();
        Addr a = new Addr();
        fill(a, r);
        a.id = s.newId();
        a.userid = u.id;
        a.isdefault = addresses(u).isEmpty() ? 1 : 0;
        addresses.add(a);
        return StubServer.ok("添加成功", null);
    }

    synchronized Object editAddress(StubServer.Req r) {
        fill(address(r.user(), r.get("id"), "地址不存在"), r);
        return StubServer.ok("修改成功", null);
    }

    synchronized Object setDefault(StubServer.Req r) {
        User u = r.user();
        Addr chosen = address(u, r.get("id"), "地址不存在");
        for (Addr a : addresses(u)) {
            a.isdefault = a == chosen ? 1 : 0;
        }
        return StubServer.ok("设置成功", null);
    }

    synchronized Object delAddress(StubServer.Req r) {
        User u = r.user();
        Addr a = address(u, r.get("id"), "地址不存在");
        addresses.remove(a);
        List<Addr> left = addresses(u);
        if (a.isdefault == 1 && !left.isEmpty()) {
            left.get(0).isdefault = 1;
        }
        return StubServer.ok("删除成功", null);
    }

    // ---- shop ----

    synchronized String shop(User u) {
        String name = shops.get(u.id);
        if (name == null) {
            throw new StubServer.Refused("您还没有开店");
        }
        return name;
    }

    synchronized Object openShop(StubServer.Req r) {
        User u = r.user();
        String name = r.need("name", "请输入店铺名称");
        if (shops.containsKey(u.id)) {
            return StubServer.fail("您已开通店铺");
        }
        shops.put(u.id, name);
        return StubServer.ok("开店成功", null);
    }

    /** Moves the amount from the balance to frozen, as a withdrawal under review. */
    synchronized Object withdraw(StubServer.Req r) {
        User u = r.user();
        shop(u);
        s.withdraw(u, StubServer.amount(u, r, "可用余额不足"), "佣金提现");
        return StubServer.ok("提现申请已提交", null);
    }
}
