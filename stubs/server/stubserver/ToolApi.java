/*
 * Registers route and page handlers that answer from the server's seed JSON and from sign-in days
 * and bills kept in memory by the one ToolApi instance that register also stores on the server.
 * Sign-in keeps each user's signed dates in a TreeMap and credits the reward through the server.
 * Bills sit in one shared list, read and changed under a lock on that list. Their due, issue and
 * interest-free dates are worked out again on every request from the replaceable clock.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Card tools: daily sign-in, card lessons, banks and their points pages, the merchant (MCC)
 * lookup, repayment reminders (card bills and loans) and card offers.
 */
public class ToolApi {

    /** A credit-card bill (type "1") or a loan (type "2") of a user; days are days of the month. */
    public static class Bill {
        public String id, userid, type, bank, money, card_num, realname, subtype, bill_day, balance, note;
        public int last_day;
        public LocalDate created;
        /** The due date last marked repaid, or null. */
        public LocalDate paid;
    }

    final StubServer s;
    /** Each user's sign-in days with the reward of that day. */
    public final Map<String, TreeMap<LocalDate, Double>> signs = new HashMap<>();
    public final List<Bill> bills = new ArrayList<>();
    /** The server's date comes from this clock. */
    public Clock clock = Clock.systemDefaultZone();

    ToolApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ToolApi api = new ToolApi(s);
        s.tools = api;
        s.route("api/index/sign_record", api::signRecord);
        s.route("api/index/signin", api::sign);
        s.route("api/index/ks_list", r -> {
            List<JsonElement> lessons = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("lessons")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(r.get("type"))) {
                    lessons.add(e);
                }
            }
            return StubServer.ok(StubServer.page(lessons, r.get("page"), 10));
        });
        s.route("api/index/shortbanks", api::banks);
        s.route("api/index/banks", api::banks);
        s.route("api/index/mcc", api::mcc);
        s.route("api/index/bills", api::bills);
        s.route("api/index/mianxi", api::mianxi);
        s.route("api/index/mark_bill", api::mark);
        s.route("api/index/bill_add", api::add);
        s.route("api/index/update_bill", api::update);
        s.route("api/index/delete_bill", r -> {
            Bill b = api.own(r);
            synchronized (api.bills) {
                api.bills.remove(b);
            }
            return StubServer.ok("删除成功", null);
        });
        s.route("api/index/get_bill", r -> {
            JsonObject data = StubServer.data();
            data.add("info", api.entity(api.own(r)));
            return StubServer.ok(data);
        });
        s.route("api/index/applycard", r -> {
            JsonObject data = StubServer.data();
            for (JsonElement e : s.seed.getAsJsonArray("card_offers")) {
                JsonObject offer = e.getAsJsonObject().deepCopy();
                offer.remove("content");
                offer.addProperty("url", s.abs(offer.get("url").getAsString()));
                data.getAsJsonArray("list").add(offer);
            }
            return StubServer.ok(data);
        });
        // news_show/{sid}: the sign-in ad; mob/{uid}/{id}: a lesson; jifen_detail/{bank} and
        // jifen/{uid}/{bank}: a bank's points page; apply/{n}: a card offer
        s.page("news_show", r -> {
            JsonObject ad = s.seed.getAsJsonObject("sign").getAsJsonObject("ad");
            return r.path.equals("news_show/" + ad.get("sid").getAsString()) ? page(ad, "title") : missing();
        });
        s.page("mob", r -> page(find(s.seed.getAsJsonArray("lessons"), "id", last(r)), "title"));
        StubServer.Handler jifen = r -> page(find(s.seed.getAsJsonArray("card_banks"), "id", last(r)), "name", "jifen");
        s.page("jifen_detail", jifen);
        s.page("jifen", jifen);
        s.page("apply", r -> page(find(s.seed.getAsJsonArray("card_offers"), "url", r.path), "name"));
    }

    static String last(StubServer.Req r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String page(JsonObject item, String title) {
        return page(item, title, "content");
    }

    static String page(JsonObject item, String title, String body) {
        return item == null ? missing() : StubServer.html(item.get(title).getAsString(), item.get(body).getAsString());
    }

    static String missing() {
        return StubServer.html("页面不存在", "");
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    // ---- sign-in ----

    synchronized TreeMap<LocalDate, Double> signs(User u) {
        return signs.computeIfAbsent(u.id, k -> new TreeMap<>());
    }

    /** The month's grid from Sunday to Saturday, with the user's counts and rewards. */
    Object signRecord(StubServer.Req r) {
        User u = r.user();
        YearMonth month;
        try {
            month = YearMonth.parse(r.get("month"));
        } catch (RuntimeException e) {
            throw new StubServer.Refused("月份格式应为yyyy-MM");
        }
        LocalDate today = today();
        TreeMap<LocalDate, Double> mine = signs(u);
        JsonObject data = StubServer.data();
        JsonArray days = new JsonArray();
        LocalDate end = month.atEndOfMonth();
        end = end.plusDays(6 - end.getDayOfWeek().getValue() % 7);
        double monthFee = 0, fee = 0;
        int monthCount = 0;
        for (LocalDate d = month.atDay(1).minusDays(month.atDay(1).getDayOfWeek().getValue() % 7); !d.isAfter(end); d = d.plusDays(1)) {
            Double got = mine.get(d);
            String color = !YearMonth.from(d).equals(month) ? "1" : d.equals(today) ? (got == null ? "4" : "5") : got == null ? "2" : "3";
            JsonObject day = new JsonObject();
            day.addProperty("day", String.valueOf(d.getDayOfMonth()));
            day.addProperty("color", color);
            day.addProperty("fee", got == null ? "" : StubServer.money(got));
            days.add(day);
        }
        for (Map.Entry<LocalDate, Double> e : mine.entrySet()) {
            fee += e.getValue();
            if (YearMonth.from(e.getKey()).equals(month)) {
                monthCount++;
                monthFee += e.getValue();
            }
        }
        data.add("days", days);
        data.addProperty("count", mine.size());
        data.addProperty("fee", round(fee));
        data.addProperty("month_count", monthCount);
        data.addProperty("month_fee", round(monthFee));
        data.addProperty("today_fee", mine.getOrDefault(today, 0.0));
        data.addProperty("signed", mine.containsKey(today) ? 1 : 0);
        JsonObject ad = s.seed.getAsJsonObject("sign").getAsJsonObject("ad").deepCopy();
        ad.remove("content");
        data.add("ad", ad);
        return StubServer.ok(data);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Records today once; the reward grows with the run of consecutive days (seed sign.rewards). */
    Object sign(StubServer.Req r) {
        User u = r.user();
        LocalDate today = today();
        double fee;
        synchronized (this) {
            TreeMap<LocalDate, Double> mine = signs(u);
            if (mine.containsKey(today)) {
                throw new StubServer.Refused("今天已签到");
            }
            int run = 1;
            while (mine.containsKey(today.minusDays(run))) {
                run++;
            }
            JsonArray rewards = s.seed.getAsJsonObject("sign").getAsJsonArray("rewards");
            fee = rewards.get(Math.min(run, rewards.size()) - 1).getAsDouble();
            mine.put(today, fee);
            s.credit(u, fee, "签到奖励", "1");
        }
        JsonObject data = StubServer.data();
        data.addProperty("fee", fee);
        return StubServer.ok("签到成功", data);
    }

    // ---- reference lookups ----

    Object banks(StubServer.Req r) {
        JsonObject data = StubServer.data();
        for (JsonElement e : s.seed.getAsJsonArray("card_banks")) {
            JsonObject bank = e.getAsJsonObject().deepCopy();
            bank.remove("jifen");
            data.getAsJsonArray("list").add(bank);
        }
        return StubServer.ok(data);
    }

    /** Looks the merchant number up in the seed table of the lookup type ("1", or "2" for 交行). */
    Object mcc(StubServer.Req r) {
        String no = r.need("no", "请输入商户编号");
        for (JsonElement e : s.seed.getAsJsonArray("mcc")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("no").getAsString().equals(no) && row.get("type").getAsString().equals(r.get("type"))) {
                JsonObject data = StubServer.data();
                data.add("info", row);
                return StubServer.ok("查询成功", data);
            }
        }
        throw new StubServer.Refused("未查到该商户，请核对商户编号");
    }

    // ---- bills ----

    static LocalDate on(YearMonth month, int day) {
        return month.atDay(Math.min(day, month.lengthOfMonth()));
    }

    /** The first repay day on or after the bill was added, or after the last repaid due date. */
    static LocalDate nextDue(Bill b) {
        LocalDate from = b.paid == null ? b.created : b.paid.plusDays(1);
        LocalDate due = on(YearMonth.from(from), b.last_day);
        return due.isBefore(from) ? on(YearMonth.from(from).plusMonths(1), b.last_day) : due;
    }

    /** The day the bill due then comes out: the bill day before it, else the day after the previous due. */
    static LocalDate issued(Bill b, LocalDate due) {
        YearMonth month = YearMonth.from(due);
        if (b.bill_day.isEmpty()) {
            return on(month.minusMonths(1), b.last_day).plusDays(1);
        }
        LocalDate day = on(month, Integer.parseInt(b.bill_day));
        return day.isBefore(due) ? day : on(month.minusMonths(1), Integer.parseInt(b.bill_day));
    }

    JsonObject entity(Bill b) {
        LocalDate today = today();
        LocalDate due = nextDue(b);
        long days = ChronoUnit.DAYS.between(today, due);
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("bank", b.bank);
        o.addProperty("logo", "");
        o.addProperty("money", b.money);
        o.addProperty("realname", b.realname);
        o.addProperty("card_num", b.card_num);
        o.addProperty("subtype", b.subtype);
        o.addProperty("diff", days < 0 ? String.valueOf(-days) : days == 1 ? "明" : days == 2 ? "后" : String.valueOf(days));
        o.addProperty("type", days < 0 ? 1 : days <= 7 ? 2 : 3);
        o.addProperty("marked", b.paid != null && today.isBefore(issued(b, due)) ? 1 : 0);
        o.addProperty("lastday", due.format(DateTimeFormatter.ofPattern("MM-dd")));
        o.addProperty("bill_day", b.bill_day);
        o.addProperty("balance", b.balance);
        o.addProperty("note", b.note);
        o.addProperty("mianxi", "");
        return o;
    }

    List<Bill> mine(User u) {
        List<Bill> list = new ArrayList<>();
        synchronized (bills) {
            for (Bill b : bills) {
                if (b.userid.equals(u.id)) {
                    list.add(b);
                }
            }
        }
        return list;
    }

    Bill own(StubServer.Req r) {
        User u = r.user();
        for (Bill b : mine(u)) {
            if (b.id.equals(r.get("id"))) {
                return b;
            }
        }
        throw new StubServer.Refused("账单不存在");
    }

    /** The user's bills, the nearest due date first. */
    Object bills(StubServer.Req r) {
        List<Bill> list = mine(r.user());
        list.sort(Comparator.comparing(ToolApi::nextDue));
        JsonObject data = StubServer.data();
        for (Bill b : list) {
            data.getAsJsonArray("list").add(entity(b));
        }
        return StubServer.ok(data);
    }

    /**
     * The user's cards with a bill day, by the interest-free days of a purchase made today: to the
     * due date of the bill that the purchase comes out on.
     */
    Object mianxi(StubServer.Req r) {
        LocalDate today = today();
        List<JsonObject> cards = new ArrayList<>();
        for (Bill b : mine(r.user())) {
            if (b.type.equals("1") && !b.bill_day.isEmpty()) {
                int billDay = Integer.parseInt(b.bill_day);
                LocalDate bill = on(YearMonth.from(today), billDay);
                if (bill.isBefore(today)) {
                    bill = on(YearMonth.from(today).plusMonths(1), billDay);
                }
                LocalDate due = on(YearMonth.from(bill), b.last_day);
                if (!due.isAfter(bill)) {
                    due = on(YearMonth.from(bill).plusMonths(1), b.last_day);
                }
                JsonObject o = entity(b);
                o.addProperty("mianxi", String.valueOf(ChronoUnit.DAYS.between(today, due)));
                cards.add(o);
            }
        }
        cards.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(o.get("mianxi").getAsString())).reversed());
        JsonObject data = StubServer.data();
        for (JsonObject o : cards) {
            data.getAsJsonArray("list").add(o);
        }
        return StubServer.ok(data);
    }

    /** Marks the bill now due repaid; the next one counts from its issue day. */
    Object mark(StubServer.Req r) {
        Bill b = own(r);
        synchronized (b) {
            if (entity(b).get("marked").getAsInt() == 1) {
                throw new StubServer.Refused("本期账单已还");
            }
            b.paid = nextDue(b);
        }
        return StubServer.ok("已设为已还", null);
    }

    static int day(String value) {
        try {
            int day = Integer.parseInt(value.trim());
            if (day >= 1 && day <= 31) {
                return day;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new StubServer.Refused("日期应为1-31日");
    }

    /** Fills the fields both add and update send; a loan needs its amount. */
    static void fill(Bill b, StubServer.Req r) {
        String billDay = b.type.equals("1") && !r.get("bill_day").trim().isEmpty() ? String.valueOf(day(r.get("bill_day"))) : "";
        b.money = b.type.equals("2") ? r.need("money", "请填写必填项") : r.get("money").trim();
        b.card_num = r.get("card_num").trim();
        b.realname = r.get("realname").trim();
        b.note = r.get("note").trim();
        if (b.type.equals("1")) {
            b.bill_day = billDay;
            b.balance = r.get("balance").trim();
        }
    }

    Object add(StubServer.Req r) {
        User u = r.user();
        Bill b = new Bill();
        b.type = r.get("type");
        if (!b.type.equals("1") && !b.type.equals("2")) {
            throw new StubServer.Refused("请选择信用卡或贷款");
        }
        b.bank = r.need("bank", "请填写必填项");
        b.last_day = day(r.need("last_day", "请填写必填项"));
        b.subtype = b.type.equals("2") ? r.need("subtype", "请填写必填项") : "";
        b.bill_day = "";
        b.balance = "";
        fill(b, r);
        b.id = s.newId();
        b.userid = u.id;
        b.created = today();
        synchronized (bills) {
            bills.add(b);
        }
        return StubServer.ok("添加成功", null);
    }

    Object update(StubServer.Req r) {
        Bill b = own(r);
        if (!b.type.equals(r.get("type"))) {
            throw new StubServer.Refused("账单类型不符");
        }
        fill(b, r);
        return StubServer.ok("修改成功", null);
    }
}
