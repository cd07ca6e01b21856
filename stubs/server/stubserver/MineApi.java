package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Mine tab: log out, password, profile and payout details, fund records, withdrawal, update check. */
public class MineApi {

    final StubServer s;

    MineApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        MineApi api = new MineApi(s);
        s.route("api/index/logout", api::logout);
        s.route("api/index/resetpwd", r -> {
            User u = r.user();
            if (!u.password.equals(r.get("oldpassword"))) {
                return StubServer.fail("原密码错误");
            }
            u.password = r.need("password", "请输入新密码");
            return StubServer.ok("密码修改成功", null);
        });
        // The avatar is stored and served like the rights pictures (RightApi: api/deal/upload, deal_img/).
        s.route("api/index/upload", r -> s.routes.get("api/deal/upload").handle(r));
        s.route("api/index/save_user_info", r -> {
            User u = r.user();
            String nickname = r.need("nickname", "请输入昵称");
            u.avatar = r.need("avatar", "请上传头像");
            u.nickname = nickname;
            return StubServer.ok("保存成功", null);
        });
        s.route("api/index/save_info", api::saveInfo);
        s.route("api/index/record", api::record);
        s.route("api/index/tixian_fee", r -> {
            JsonObject data = StubServer.data();
            data.addProperty("fee", api.fee(StubServer.amount(r.user(), r, "可提现余额不足")));
            return StubServer.ok(data);
        });
        s.route("api/index/withdraw", api::withdraw);
        s.route("api/index/check_update", r -> {
            JsonObject update = s.seed.getAsJsonObject("update");
            JsonObject data = StubServer.data();
            data.addProperty("version", update.get("version").getAsString());
            data.addProperty("url", s.abs(update.get("url").getAsString()));
            return StubServer.ok(data);
        });
    }

    Object logout(StubServer.Req r) {
        r.user();
        for (String part : r.exchange.getRequestHeaders().getFirst("Cookie").split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv[0].equals("sid") && kv.length == 2) {
                s.sessions.remove(kv[1]);
            }
        }
        return StubServer.ok("已退出登录", null);
    }

    /** The payout details are written once: the app locks them after saving. */
    Object saveInfo(StubServer.Req r) {
        User u = r.user();
        if (!u.realname.isEmpty()) {
            return StubServer.fail("个人信息已保存，不能修改");
        }
        String qq = r.need("qq", "请输入QQ号");
        String realname = r.need("realname", "请输入真实姓名");
        String number = r.need("number", "请输入身份证号");
        u.alipay = r.need("alipay", "请输入支付宝账号");
        u.qq = qq;
        u.realname = realname;
        u.number = number;
        return StubServer.ok("保存成功", null);
    }

    /** The user's ledger, newest first; status "1" all, "2" income, "3" expenses. */
    Object record(StubServer.Req r) {
        User u = r.user();
        String status = r.get("status");
        List<Ledger> list = new ArrayList<>();
        synchronized (s) {
            for (Ledger row : s.ledger) {
                if (row.userid.equals(u.id) && inTab(status, row)) {
                    list.add(row);
                }
            }
        }
        Collections.reverse(list);
        return StubServer.ok(StubServer.page(list, r.get("page"), 20));
    }

    static boolean inTab(String status, Ledger row) {
        return status.equals("1") || status.equals("2") && row.flag.equals("1") || status.equals("3") && row.flag.equals("0");
    }

    double fee(double amount) {
        JsonObject rule = s.seed.getAsJsonObject("withdraw");
        return Math.max(rule.get("min").getAsDouble(), Math.round(amount * rule.get("rate").getAsDouble() * 100) / 100.0);
    }

    /** Moves the amount from the balance to frozen, as a withdrawal under review. */
    synchronized Object withdraw(StubServer.Req r) {
        User u = r.user();
        if (u.alipay.isEmpty()) {
            return StubServer.fail("请先填写支付宝账号");
        }
        double amount = StubServer.amount(u, r, "可提现余额不足");
        s.withdraw(u, amount, "提现到支付宝（手续费" + StubServer.money(fee(amount)) + "元）");
        return StubServer.ok("提现申请已提交", null);
    }
}
