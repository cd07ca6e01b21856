/*
 * Keeps every referral reward in one in-memory list for the life of the process: orderPaid credits
 * the buyer's inviter and that inviter's inviter with fixed amounts read from the seed config, and
 * figures and the referee, reward and ranking endpoints each rescan that list on every call, under
 * this object's lock.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Share-to-earn: referrals, referral rewards, the earnings ranking and the user's share figures. */
public class ShareApi {

    /** Ledger type of a referral reward. */
    public static final String LEDGER_TYPE = "referral";

    /** A referral reward paid to userid for a paid POS order of the invitee fromid. */
    public static class Reward {
        public String userid;
        public String fromid;
        /** "1" for an invitee (徒子), "2" for an invitee's invitee (徒孙). */
        public String level;
        public double money;
        public String time;
    }

    final StubServer s;
    public final List<Reward> rewards = new ArrayList<>();

    ShareApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ShareApi api = new ShareApi(s);
        s.share = api;
        s.route("api/index/referee", api::referee);
        s.route("api/index/reward", api::reward);
        s.route("api/index/ranking", api::ranking);
        s.page("register", r -> {
            User inviter = s.user(r.path.substring("register/".length()));
            return StubServer.html("邀请注册", inviter == null ? "<p>邀请码无效</p>"
                    : "<p>" + inviter.nickname + " 邀请您注册月月刷，注册时填写邀请码：" + inviter.id + "</p>");
        });
    }

    /** Pays the rewards for a paid POS order of the buyer: profit_first to the inviter, profit_second to the inviter's inviter. */
    public synchronized void orderPaid(User buyer) {
        User first = s.user(buyer.inviter);
        if (first != null) {
            pay(first, buyer, "1", "profit_first");
            User second = s.user(first.inviter);
            if (second != null) {
                pay(second, buyer, "2", "profit_second");
            }
        }
    }

    private void pay(User to, User from, String level, String profit) {
        Reward reward = new Reward();
        reward.userid = to.id;
        reward.fromid = from.id;
        reward.level = level;
        reward.money = s.seed.getAsJsonObject("config").get(profit).getAsDouble();
        reward.time = StubServer.now();
        s.credit(to, reward.money, levelName(level) + mask(from.username) + "领取POS奖励", LEDGER_TYPE);
        rewards.add(reward);
    }

    /** Adds the user's counts and earnings per level (child…, gra…) and their sum (rebate). */
    public synchronized void figures(User u, JsonObject into) {
        double total = 0;
        for (String level : new String[]{"1", "2"}) {
            String key = level.equals("1") ? "child" : "gra";
            int fetch = 0;
            double effe = 0;
            for (Reward r : rewards) {
                if (r.userid.equals(u.id) && r.level.equals(level)) {
                    fetch++;
                    effe += r.money;
                }
            }
            into.addProperty(key, String.valueOf(invitees(u, level).size()));
            into.addProperty(key + "_fetch", String.valueOf(fetch));
            into.addProperty(key + "_effe", StubServer.money(effe));
            total += effe;
        }
        into.addProperty("rebate", StubServer.money(total));
    }

    /** Users invited by u (level "1") or by u's invitees (level "2"), newest first. */
    private List<User> invitees(User u, String level) {
        List<User> list = new ArrayList<>();
        for (User user : s.users.values()) {
            User inviter = s.user(user.inviter);
            if (inviter != null && (level.equals("1") ? inviter : s.user(inviter.inviter)) == u) {
                list.add(user);
            }
        }
        list.sort((a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
        return list;
    }

    synchronized Object referee(StubServer.Req r) {
        User me = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (User u : invitees(me, r.get("level").equals("2") ? "2" : "1")) {
            int orders = 0;
            double obtain = 0;
            for (Reward w : rewards) {
                if (w.userid.equals(me.id) && w.fromid.equals(u.id)) {
                    orders++;
                    obtain += w.money;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", u.id);
            row.addProperty("regtime", u.regtime);
            row.addProperty("username", mask(u.username));
            row.addProperty("activation", orders > 0 ? "已激活" : "未激活");
            row.addProperty("obtain", StubServer.money(obtain));
            row.addProperty("shipped", orders + "台");
            rows.add(row);
        }
        return StubServer.ok(StubServer.page(rows, r.get("page"), 10));
    }

    synchronized Object reward(StubServer.Req r) {
        User me = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (Reward w : rewards) {
            if (w.userid.equals(me.id)) {
                JsonObject row = new JsonObject();
                row.addProperty("regtime", w.time);
                row.addProperty("username", mask(s.user(w.fromid).username));
                row.addProperty("from", levelName(w.level));
                row.addProperty("money", StubServer.money(w.money));
                row.addProperty("type", "领取POS");
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return StubServer.ok(StubServer.page(rows, r.get("page"), 10));
    }

    /** Users by referral earnings, all-time (type "1") or last month (type "2"), with the total of all users. */
    synchronized Object ranking(StubServer.Req r) {
        String month = r.get("type").equals("2") ? YearMonth.now().minusMonths(1).toString() : "";
        Map<String, Double> earned = new HashMap<>();
        double total = 0;
        for (Reward w : rewards) {
            if (w.time.startsWith(month)) {
                earned.merge(w.userid, w.money, Double::sum);
                total += w.money;
            }
        }
        List<Map.Entry<String, Double>> ranked = new ArrayList<>(earned.entrySet());
        ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Double> e : ranked) {
            User u = s.user(e.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("client_id", u.id);
            row.addProperty("nickname", u.nickname);
            row.addProperty("avatar", u.avatar);
            row.addProperty("rebate", StubServer.money(e.getValue()));
            rows.add(row);
        }
        JsonObject data = StubServer.page(rows, r.get("page"), 20);
        data.addProperty("total", StubServer.money(total));
        return StubServer.ok(data);
    }

    private static String levelName(String level) {
        return level.equals("1") ? "徒子" : "徒孙";
    }

    /** A phone number with its middle hidden, e.g. 138****0101. */
    static String mask(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
