package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The coupon-rights market: tasks users publish and pay into a reserve, sellers' grabs and proofs,
 * the publisher's review, appeals, the reserve's records and the market's help pages.
 */
public class RightApi {

    public static class Task {
        public String id, owner = "", nickname = "", name, type, source, endtime, description, pics, thumbs;
        public String coupon_name, validity_name, remarks_name, publishtime = "", logo = "";
        public int num, day, validity, is_coupon, is_validity, is_remarks, is_thumb, audit_status;
        public double price, reserve;
        public boolean off;
        long end;
        public final List<Ledger> records = new ArrayList<>();
    }

    public static class Trade {
        public String id, taskId, seller, coupon = "", validity = "", thumbs = "", remarks = "", submittime = "";
        public String remain_format = "", audit_remarks = "", complain_time = "", note = "";
        public int audit_status;
        public boolean submitted;
        public long deadline, viewtime;
    }

    final StubServer s;
    final JsonObject deal;
    public final List<Task> tasks = new ArrayList<>();
    public final List<Trade> trades = new ArrayList<>();
    public final List<JsonObject> costs = new ArrayList<>();
    public final List<JsonObject> recharges = new ArrayList<>();

    RightApi(StubServer s) {
        this.s = s;
        deal = s.seed.getAsJsonObject("deal");
    }

    static void register(StubServer s) {
        RightApi api = new RightApi(s);
        s.right = api;
        for (JsonElement e : s.seed.getAsJsonArray("deal_tasks")) {
            Map<String, String> p = StubServer.GSON.fromJson(e, new TypeToken<Map<String, String>>() { }.getType());
            Task t = api.addTask(null, p);
            t.nickname = p.get("nickname");
            t.audit_status = 1;
            t.publishtime = StubServer.now();
        }
        s.route("api/deal/tasktype", r -> {
            r.user();
            JsonObject data = StubServer.data();
            data.add("list", s.seed.get("deal_types"));
            return StubServer.ok(data);
        });
        s.route("api/deal/task_add", r -> taskId("提交成功", api.addTask(r.user(), r.params)));
        s.route("api/deal/task_add_another", api::addAnother);
        s.route("api/deal/task_info", api::info);
        s.route("api/deal/task_publish", r -> {
            api.publish(r.user(), api.own(r.user(), r.get("id")));
            return StubServer.ok("发布成功", null);
        });
        s.route("api/deal/recharge", api::recharge);
        s.route("api/deal/task_list", r -> {
            User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Task t : api.tasks) {
                if (t.audit_status == 1 && !api.ended(t) && !t.owner.equals(u.id)) {
                    list.add(api.json(t, u));
                }
            }
            return StubServer.ok(StubServer.page(newestFirst(list), r.get("page"), 10));
        });
        s.route("api/deal/submit_join", r -> api.join(r.user(), api.task(r.get("id"))));
        s.route("api/deal/upload", r -> {
            r.user();
            if (r.files.isEmpty()) {
                throw new StubServer.Refused("请选择图片");
            }
            JsonObject data = StubServer.data();
            data.addProperty("url", s.abs("deal_img/" + r.files.values().iterator().next().getName()));
            return StubServer.ok("上传成功", data);
        });
        s.page("deal_img", r -> Files.readAllBytes(new File(s.uploads, r.path.substring("deal_img/".length())).toPath()));
        s.route("api/deal/submit_form", r -> {
            api.submit(r.user(), r.get("task_id"), r.params);
            return StubServer.ok("提交成功，等待审核", null);
        });
        s.route("api/deal/task_config", api::config);
        s.route("api/deal/check_num", api::checkNum);
        s.route("api/deal/my_trade_list", api::myTrades);
        s.route("api/deal/trade_info", api::tradeInfo);
        s.route("api/deal/complain", api::complain);
        s.route("api/deal/upload_task_list", r -> api.myTasks(r, "upload"));
        s.route("api/deal/my_task_list", r -> api.myTasks(r, "my"));
        s.route("api/deal/task_audit_list", r -> api.myTasks(r, "audit"));
        s.route("api/deal/frozen_money_list", r -> api.myTasks(r, "frozen"));
        s.route("api/deal/task_off", api::off);
        s.route("api/deal/trade_list", api::tradeList);
        s.route("api/deal/sign_audit", r -> {
            User u = r.user();
            Trade tr = api.trade(r.get("id"));
            if (tr == null || !api.task(tr.taskId).owner.equals(u.id)) {
                throw new StubServer.Refused("报单不存在");
            }
            return StubServer.ok(api.audit(tr, r.get("status"), r.get("remarks")), null);
        });
        s.route("api/deal/cost_list", r -> {
            User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : api.costs) {
                if (c.get("userid").getAsString().equals(u.id)) {
                    list.add(c);
                }
            }
            return StubServer.ok(StubServer.page(newestFirst(list), r.get("page"), 10));
        });
        s.route("api/index/task_record", r -> {
            Task t = api.own(r.user(), r.get("id"));
            List<Ledger> list = new ArrayList<>();
            for (Ledger row : t.records) {
                if (MineApi.inTab(r.get("status"), row)) {
                    list.add(row);
                }
            }
            return StubServer.ok(StubServer.page(newestFirst(list), r.get("page"), 10));
        });
        final StubServer.Handler other = s.pages.get("mobile");
        s.page("mobile", r -> {
            JsonObject page = s.seed.getAsJsonObject("deal_pages").getAsJsonObject(r.path.substring("mobile/".length()));
            if (page != null) {
                return StubServer.html(page.get("title").getAsString(), page.get("body").getAsString());
            }
            return other != null ? other.handle(r) : StubServer.html("404", r.path);
        });
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static JsonObject taskId(String msg, Task t) {
        JsonObject data = StubServer.data();
        data.addProperty("task_id", t.id);
        return StubServer.ok(msg, data);
    }

    static int number(Map<String, String> p, String key, String msg) {
        try {
            int n = Integer.parseInt(p.get(key).trim());
            if (n > 0) {
                return n;
            }
        } catch (RuntimeException ignored) {
        }
        throw new StubServer.Refused(msg);
    }

    static long time(String text, String pattern, String msg) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(text.trim()).getTime();
        } catch (ParseException | RuntimeException e) {
            throw new StubServer.Refused(msg);
        }
    }

    static long future(String endtime) {
        long end = time(endtime, "yyyy-M-d H:m", "请选择下架时间");
        if (end <= System.currentTimeMillis()) {
            throw new StubServer.Refused("下架时间须晚于现在");
        }
        return end;
    }

    double rate() {
        return deal.get("service_rate").getAsDouble();
    }

    double money(Task t) {
        return t.price * t.num;
    }

    double service(Task t) {
        return Math.round(money(t) * rate() * 100) / 100.0;
    }

    double fee(Task t) {
        return Math.round(t.price * rate() * 100) / 100.0;
    }

    public Task task(String id) {
        for (Task t : tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw new StubServer.Refused("任务不存在");
    }

    Task own(User u, String id) {
        Task t = task(id);
        if (!t.owner.equals(u.id)) {
            throw new StubServer.Refused("任务不存在");
        }
        return t;
    }

    public Trade trade(String id) {
        for (Trade tr : trades) {
            if (tr.id.equals(id)) {
                return tr;
            }
        }
        return null;
    }

    boolean holds(Trade tr) {
        return tr.submitted ? tr.audit_status != -1 : tr.deadline > System.currentTimeMillis();
    }

    int count(Task t, int status) {
        int n = 0;
        for (Trade tr : trades) {
            if (tr.taskId.equals(t.id) && (status == 2 ? holds(tr) : tr.submitted && tr.audit_status == status)) {
                n++;
            }
        }
        return n;
    }

    boolean ended(Task t) {
        return t.off || t.end <= System.currentTimeMillis() || count(t, 1) >= t.num;
    }

    boolean full(Task t) {
        return count(t, 2) >= t.num;
    }

    /** The user's grab of the task that waits for its proof, or null. */
    Trade open(User u, Task t) {
        for (Trade tr : trades) {
            if (tr.taskId.equals(t.id) && tr.seller.equals(u.id) && !tr.submitted && tr.deadline > System.currentTimeMillis()) {
                return tr;
            }
        }
        return null;
    }

    /** Stores a task from the publish form, unpaid (owner null: a seed task). */
    public Task addTask(User owner, Map<String, String> p) {
        Task t = new Task();
        t.name = p.getOrDefault("name", "").trim();
        if (t.name.isEmpty()) {
            throw new StubServer.Refused("请填写任务名称");
        }
        t.type = p.getOrDefault("type", "");
        if (t.type.isEmpty()) {
            throw new StubServer.Refused("请选择任务类型");
        }
        try {
            t.price = Double.parseDouble(p.get("price"));
        } catch (RuntimeException e) {
            t.price = 0;
        }
        if (t.price <= 0) {
            throw new StubServer.Refused("请填写收购价格");
        }
        t.num = number(p, "num", "请填写收购数量");
        t.day = number(p, "day", "请填写结算周期");
        t.validity = number(p, "validity", "请填写券有效期");
        t.endtime = p.get("endtime");
        t.end = future(t.endtime);
        t.is_thumb = "1".equals(p.get("is_thumb")) ? 1 : 0;
        t.thumbs = p.getOrDefault("thumbs", "");
        if (t.is_thumb == 1 && t.thumbs.isEmpty()) {
            throw new StubServer.Refused("请上传截图示范！");
        }
        t.id = s.newId();
        t.source = p.getOrDefault("source", "");
        t.description = p.getOrDefault("description", "");
        t.pics = p.getOrDefault("pics", "");
        t.logo = t.pics.split(",")[0];
        t.is_coupon = "1".equals(p.get("is_coupon")) ? 1 : 0;
        t.is_validity = "1".equals(p.get("is_validity")) ? 1 : 0;
        t.is_remarks = "1".equals(p.get("is_remarks")) ? 1 : 0;
        t.coupon_name = p.getOrDefault("coupon_name", "");
        t.validity_name = p.getOrDefault("validity_name", "");
        t.remarks_name = p.getOrDefault("remarks_name", "");
        if (owner != null) {
            t.owner = owner.id;
            t.nickname = owner.nickname;
        }
        tasks.add(t);
        return t;
    }

    Object addAnother(StubServer.Req r) {
        Task old = own(r.user(), r.get("task_id"));
        Map<String, String> p = new HashMap<>();
        JsonObject o = json(old, null);
        for (String k : o.keySet()) {
            p.put(k, o.get(k).getAsString());
        }
        p.put("num", r.get("num"));
        p.put("endtime", r.get("endtime"));
        return taskId("提交成功", addTask(r.user(), p));
    }

    /** Pays the unpaid task from the owner's balance into its reserve; it goes live. */
    public void publish(User u, Task t) {
        if (t.audit_status != 0) {
            throw new StubServer.Refused("任务已发布");
        }
        double total = money(t) + service(t);
        if (u.money < total) {
            throw new StubServer.Refused("余额不足，请先充值");
        }
        s.credit(u, -total, "发布任务：" + t.name, "6");
        t.reserve = total;
        t.audit_status = 1;
        t.publishtime = StubServer.now();
        record(t, total, "备付金存入");
    }

    void record(Task t, double amount, String note) {
        Ledger row = new Ledger();
        row.id = s.newId();
        row.userid = t.owner;
        row.flag = amount >= 0 ? "1" : "0";
        row.money = (amount >= 0 ? "+" : "") + StubServer.money(amount);
        row.amount = amount;
        row.note = note;
        row.type = "6";
        row.status = "1";
        row.inputtime = StubServer.now();
        t.records.add(row);
    }

    Object recharge(StubServer.Req r) {
        User u = r.user();
        Task t = own(u, r.get("id"));
        if (t.audit_status != 0) {
            throw new StubServer.Refused("任务已发布");
        }
        double need = money(t) + service(t) - u.money;
        if (need <= 0) {
            throw new StubServer.Refused("余额充足，无需充值");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", s.newId());
        order.addProperty("userid", u.id);
        order.addProperty("task_id", t.id);
        order.addProperty("money", StubServer.money(need));
        order.addProperty("status", "0");
        recharges.add(order);
        JsonObject data = StubServer.data();
        data.addProperty("sign", "out_trade_no=" + order.get("id").getAsString() + "&total_amount="
                + StubServer.money(need) + "&subject=备付金充值");
        return StubServer.ok("请完成支付", data);
    }

    /** The task as the app's YRightEntity reads it; viewer (may be null) gets its balance and shortfall. */
    JsonObject json(Task t, User viewer) {
        JsonObject o = new JsonObject();
        String[][] texts = {{"id", t.id}, {"name", t.name}, {"type", t.type}, {"source", t.source},
                {"endtime", t.endtime}, {"description", t.description}, {"pics", t.pics}, {"thumbs", t.thumbs},
                {"coupon_name", t.coupon_name}, {"validity_name", t.validity_name}, {"remarks_name", t.remarks_name},
                {"logo", t.logo}, {"nickname", t.nickname}, {"publishtime", t.publishtime}, {"remain_format", t.endtime}};
        for (String[] kv : texts) {
            o.addProperty(kv[0], kv[1]);
        }
        o.addProperty("price", StubServer.money(t.price));
        o.addProperty("num", String.valueOf(t.num));
        o.addProperty("join_num", String.valueOf(count(t, 2)));
        o.addProperty("finish_num", String.valueOf(count(t, 1)));
        o.addProperty("remain", String.valueOf(t.num - count(t, 1)));
        o.addProperty("surplus", StubServer.money(t.reserve));
        o.addProperty("day", String.valueOf(t.day));
        o.addProperty("validity", String.valueOf(t.validity));
        o.addProperty("money", StubServer.money(money(t)));
        o.addProperty("service", StubServer.money(service(t)));
        double balance = viewer == null ? 0 : viewer.money;
        o.addProperty("user_money", StubServer.money(balance));
        o.addProperty("recharge", StubServer.money(Math.max(0, money(t) + service(t) - balance)));
        o.addProperty("is_coupon", t.is_coupon);
        o.addProperty("is_validity", t.is_validity);
        o.addProperty("is_remarks", t.is_remarks);
        o.addProperty("is_thumb", t.is_thumb);
        o.addProperty("audit_status", t.audit_status);
        return o;
    }

    Object info(StubServer.Req r) {
        User u = r.user();
        Task t = task(r.get("id"));
        if (t.audit_status != 1 && !t.owner.equals(u.id)) {
            throw new StubServer.Refused("任务不存在");
        }
        JsonObject data = StubServer.data();
        data.add("task", json(t, u));
        Trade open = open(u, t);
        data.addProperty("limit", open == null ? 0 : (int) ((open.deadline - System.currentTimeMillis()) / 1000));
        return StubServer.ok(data);
    }

    /** Holds one unit of the live task for the seller for the grab time. */
    public Object join(User u, Task t) {
        if (t.audit_status != 1) {
            throw new StubServer.Refused("任务不存在");
        }
        if (t.owner.equals(u.id)) {
            throw new StubServer.Refused("不能抢自己发布的任务");
        }
        if (ended(t)) {
            throw new StubServer.Refused("任务已结束");
        }
        int minutes = deal.get("grab_minutes").getAsInt();
        if (open(u, t) != null) {
            return StubServer.ok("请在" + minutes + "分钟内提交", null);
        }
        if (full(t)) {
            throw new StubServer.Refused("任务已被抢完");
        }
        Trade tr = new Trade();
        tr.id = s.newId();
        tr.taskId = t.id;
        tr.seller = u.id;
        tr.deadline = System.currentTimeMillis() + minutes * 60000L;
        trades.add(tr);
        return StubServer.ok("抢单成功，请在" + minutes + "分钟内提交", null);
    }

    /** The proof for the seller's held unit of the task. */
    public Trade submit(User u, String taskId, Map<String, String> p) {
        Task t = task(taskId);
        Trade tr = open(u, t);
        if (tr == null) {
            throw new StubServer.Refused("请先抢单，或抢单已超时");
        }
        String coupon = p.getOrDefault("coupon", "").trim();
        String validity = p.getOrDefault("validity", "").trim();
        String thumbs = p.getOrDefault("thumbs", "");
        String remarks = p.getOrDefault("remarks", "");
        if (t.is_coupon == 1 && coupon.isEmpty()) {
            throw new StubServer.Refused("请填写兑换码");
        }
        if (t.is_validity == 1 && validity.isEmpty()) {
            throw new StubServer.Refused("请选择有效期");
        }
        if (!validity.isEmpty() && time(validity, "yyyy-M-d", "请选择有效期")
                < System.currentTimeMillis() + t.validity * 86400000L - 86400000L) {
            throw new StubServer.Refused("有效期不能低于" + t.validity + "天");
        }
        if (t.is_thumb == 1 && thumbs.isEmpty()) {
            throw new StubServer.Refused("请上传凭证截图");
        }
        if (t.is_remarks == 1 && remarks.trim().isEmpty()) {
            throw new StubServer.Refused("请填写备注");
        }
        tr.coupon = coupon;
        tr.validity = validity;
        tr.thumbs = thumbs;
        tr.remarks = remarks;
        tr.submitted = true;
        tr.submittime = StubServer.now();
        tr.remain_format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + t.day * 86400000L));
        return tr;
    }

    /** The trade joined with its task, as the app's YRightEntity reads it. */
    JsonObject json(Trade tr, boolean viewtimeAsTime) {
        Task t = task(tr.taskId);
        JsonObject o = json(t, null);
        String[][] texts = {{"id", tr.id}, {"task_id", t.id}, {"nickname", s.user(tr.seller).nickname},
                {"task_nickname", t.nickname}, {"coupon", tr.coupon}, {"validity", tr.validity}, {"thumbs", tr.thumbs},
                {"remarks", tr.remarks}, {"submittime", tr.submittime}, {"remain_format", tr.remain_format},
                {"audit_remarks", tr.audit_remarks}, {"complain_time", tr.complain_time}, {"note", tr.note},
                {"chuli_time", ""}, {"complain_result", ""}};
        for (String[] kv : texts) {
            o.addProperty(kv[0], kv[1]);
        }
        o.addProperty("audit_status", tr.audit_status);
        o.addProperty("viewtime", !viewtimeAsTime ? String.valueOf(tr.viewtime)
                : tr.viewtime == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tr.viewtime * 1000)));
        return o;
    }

    Object config(StubServer.Req r) {
        User u = r.user();
        int success = 0, fail = 0, total = 0;
        double money = 0;
        for (Trade tr : trades) {
            if (tr.seller.equals(u.id) && tr.submitted) {
                total++;
                success += tr.audit_status == 1 ? 1 : 0;
                fail += tr.audit_status == -1 ? 1 : 0;
                money += tr.audit_status == 1 ? task(tr.taskId).price : 0;
            }
        }
        JsonObject data = StubServer.data();
        data.addProperty("success", String.valueOf(success));
        data.addProperty("fail", String.valueOf(fail));
        data.addProperty("total", String.valueOf(total));
        data.addProperty("money", StubServer.money(money));
        data.addProperty("banner_id", deal.get("banner_id").getAsString());
        data.addProperty("question_id", deal.get("question_id").getAsString());
        return StubServer.ok(data);
    }

    Object checkNum(StubServer.Req r) {
        User u = r.user();
        int n = 0;
        for (Trade tr : trades) {
            if (tr.submitted && tr.audit_status == 0 && tr.viewtime == 0 && task(tr.taskId).owner.equals(u.id)) {
                n++;
            }
        }
        JsonObject data = StubServer.data();
        data.addProperty("count", String.valueOf(n));
        return StubServer.ok(data);
    }

    Object myTrades(StubServer.Req r) {
        User u = r.user();
        String type = r.get("type");
        List<JsonObject> list = new ArrayList<>();
        for (Trade tr : trades) {
            boolean complained = !tr.complain_time.isEmpty();
            boolean in = type.equals("1") ? tr.audit_status == 0 : type.equals("2") ? tr.audit_status == 1
                    : type.equals("3") ? tr.audit_status == -1 : !type.equals("4") || complained;
            if (tr.seller.equals(u.id) && tr.submitted && in) {
                list.add(json(tr, false));
            }
        }
        return StubServer.ok(StubServer.page(newestFirst(list), r.get("page"), 10));
    }

    Object tradeInfo(StubServer.Req r) {
        User u = r.user();
        Trade tr = trade(r.get("id"));
        boolean owner = tr != null && task(tr.taskId).owner.equals(u.id);
        if (tr == null || !tr.submitted || !owner && !tr.seller.equals(u.id)) {
            throw new StubServer.Refused("报单不存在");
        }
        if (owner && tr.viewtime == 0) {
            tr.viewtime = System.currentTimeMillis() / 1000;
        }
        JsonObject data = StubServer.data();
        data.add("trade", json(tr, true));
        return StubServer.ok(data);
    }

    Object complain(StubServer.Req r) {
        User u = r.user();
        Trade tr = trade(r.get("id"));
        if (tr == null || !tr.seller.equals(u.id)) {
            throw new StubServer.Refused("报单不存在");
        }
        if (tr.audit_status != -1) {
            throw new StubServer.Refused("只有被驳回的报单可以申诉");
        }
        if (!tr.complain_time.isEmpty()) {
            throw new StubServer.Refused("已申诉，请等待处理");
        }
        if (r.get("note").trim().isEmpty()) {
            throw new StubServer.Refused("请填写申诉内容");
        }
        tr.note = r.get("note").trim();
        tr.complain_time = StubServer.now();
        return StubServer.ok("申诉已提交", null);
    }

    /** The user's tasks: uploaded by audit state, my tasks by live/paused/ended, with submissions, or their reserve. */
    Object myTasks(StubServer.Req r, String which) {
        User u = r.user();
        String type = r.get("type");
        List<JsonObject> list = new ArrayList<>();
        for (Task t : tasks) {
            boolean ended = ended(t);
            String state = ended ? "2" : full(t) ? "1" : "0";
            boolean in = which.equals("upload") ? String.valueOf(t.audit_status).equals(type)
                    : which.equals("my") ? t.audit_status == 1 && state.equals(type)
                    : which.equals("audit") ? count(t, 0) + count(t, 1) + count(t, -1) > 0
                    : t.audit_status == 1;
            if (t.owner.equals(u.id) && in) {
                list.add(json(t, u));
            }
        }
        return StubServer.ok(StubServer.page(newestFirst(list), r.get("page"), 10));
    }

    Object off(StubServer.Req r) {
        User u = r.user();
        Task t = own(u, r.get("id"));
        if (t.audit_status != 1 || t.off) {
            throw new StubServer.Refused("任务未在收购中");
        }
        t.off = true;
        int pending = 0;
        for (Trade tr : trades) {
            if (tr.taskId.equals(t.id) && holds(tr) && tr.audit_status == 0) {
                pending++;
            }
        }
        double refund = Math.max(0, t.reserve - pending * (t.price + fee(t)));
        t.reserve -= refund;
        s.credit(u, refund, "任务下架退回：" + t.name, "6");
        record(t, -refund, "下架退回");
        return StubServer.ok("已下架，退回备付金" + StubServer.money(refund) + "元", null);
    }

    Object tradeList(StubServer.Req r) {
        Task t = own(r.user(), r.get("id"));
        String type = r.get("type");
        List<JsonObject> list = new ArrayList<>();
        for (Trade tr : trades) {
            boolean complained = !tr.complain_time.isEmpty();
            boolean in = type.equals("2") ? complained : !complained && (tr.audit_status == 0) == type.equals("0");
            if (tr.taskId.equals(t.id) && tr.submitted && in) {
                list.add(json(tr, false));
            }
        }
        return StubServer.ok(StubServer.page(newestFirst(list), r.get("page"), 10));
    }

    /** The publisher's review: "1" pays the seller from the reserve, "-1" rejects with the reason. */
    public String audit(Trade tr, String status, String remarks) {
        if (tr.audit_status != 0) {
            throw new StubServer.Refused("该报单已审核");
        }
        Task t = task(tr.taskId);
        if (status.equals("1")) {
            tr.audit_status = 1;
            t.reserve -= t.price + fee(t);
            s.credit(s.user(tr.seller), t.price, "卖券收入：" + t.name, "7");
            record(t, -(t.price + fee(t)), "报单结算：" + s.user(tr.seller).nickname);
            JsonObject cost = new JsonObject();
            cost.addProperty("userid", t.owner);
            cost.addProperty("name", t.name);
            cost.addProperty("inputtime", StubServer.now());
            cost.addProperty("service", StubServer.money(fee(t)));
            cost.addProperty("money", StubServer.money(t.price));
            costs.add(cost);
            return "审核通过";
        }
        if (!status.equals("-1")) {
            throw new StubServer.Refused("参数错误");
        }
        if (remarks.trim().isEmpty()) {
            throw new StubServer.Refused("请填写驳回原因");
        }
        tr.audit_status = -1;
        tr.audit_remarks = remarks.trim();
        return "已驳回";
    }
}
