package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Log in, register with an SMS code, reset the password, the user's info and the app config. */
public class AccountApi {

    static class Code {
        String phone;
        String code;
        String purpose;
        boolean checked;
    }

    final StubServer s;
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    private final Random random = new Random();

    AccountApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        AccountApi api = new AccountApi(s);
        s.account = api;
        s.route("api/index/login", api::login);
        s.route("api/index/info", r -> {
            JsonObject data = StubServer.data();
            data.add("info", api.info(r.user()));
            return StubServer.ok(data);
        });
        s.route("api/index/config", r -> StubServer.ok(api.config(r.user())));
        s.route("api/index/send", r -> api.send(r, "register"));
        s.route("api/index/send2", r -> api.send(r, "reset"));
        s.route("api/index/check", api::check);
        s.route("api/index/register", api::register);
        s.route("api/index/findpwd", api::findpwd);
        s.page("mobile_protocol", r -> StubServer.html("用户服务协议", s.seed.getAsJsonObject("pages").get("mobile_protocol").getAsString()));
    }

    /** The code last sent to the phone (there is no SMS gateway: the stand-in prints it). */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    Object login(StubServer.Req r) {
        User user = s.userByPhone(r.get("username"));
        if (user == null || !user.password.equals(r.get("password"))) {
            return StubServer.fail("账号或密码错误");
        }
        String sid = UUID.randomUUID().toString();
        s.sessions.put(sid, user.id);
        r.exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        JsonObject data = StubServer.data();
        data.add("info", info(user));
        return StubServer.ok("登录成功", data);
    }

    Object send(StubServer.Req r, String purpose) {
        String phone = r.need("mobile", "请输入手机号");
        boolean known = s.userByPhone(phone) != null;
        if (purpose.equals("register") && known) {
            return StubServer.fail("该手机号已注册");
        }
        if (purpose.equals("reset") && !known) {
            return StubServer.fail("该手机号未注册");
        }
        Code code = new Code();
        code.phone = phone;
        code.code = String.format("%06d", random.nextInt(1000000));
        code.purpose = purpose;
        String token = UUID.randomUUID().toString();
        codes.put(token, code);
        lastCodes.put(phone, code.code);
        System.out.println("[stub sms] " + phone + " " + code.code);
        JsonObject data = StubServer.data();
        data.addProperty("sms_token", token);
        return StubServer.ok("验证码已发送", data);
    }

    Object check(StubServer.Req r) {
        Code code = codes.get(r.get("sms_token"));
        if (code == null || !code.phone.equals(r.get("mobile")) || !code.code.equals(r.get("code"))) {
            return StubServer.fail("验证码错误");
        }
        code.checked = true;
        return StubServer.ok("验证成功", null);
    }

    private Code checked(StubServer.Req r, String purpose) {
        Code code = codes.get(r.get("sms_token"));
        if (code == null || !code.checked || !code.purpose.equals(purpose) || !code.phone.equals(r.get("username"))) {
            throw new StubServer.Refused("请先验证手机号");
        }
        return code;
    }

    Object register(StubServer.Req r) {
        checked(r, "register");
        String password = r.need("password", "请输入密码");
        if (s.userByPhone(r.get("username")) != null) {
            return StubServer.fail("该手机号已注册");
        }
        String invite = r.get("invite").trim();
        if (!invite.isEmpty() && s.user(invite) == null) {
            return StubServer.fail("邀请码不存在");
        }
        newUser(r.get("username"), password, invite);
        codes.remove(r.get("sms_token"));
        return StubServer.ok("注册成功", null);
    }

    /** Stores a new user, with the new-user red packet waiting to be activated. */
    public User newUser(String phone, String password, String inviter) {
        User user = new User();
        user.id = s.newId();
        user.username = phone;
        user.password = password;
        user.inviter = inviter;
        user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        user.regtime = StubServer.now();
        user.newpack = s.seed.getAsJsonObject("config").get("newpack").getAsString();
        s.users.put(user.id, user);
        Ledger packet = s.credit(user, 0, "新人红包", "5");
        packet.money = "+" + user.newpack;
        packet.status = "0";
        return user;
    }

    Object findpwd(StubServer.Req r) {
        checked(r, "reset");
        String password = r.need("password", "请输入密码");
        s.userByPhone(r.get("username")).password = password;
        codes.remove(r.get("sms_token"));
        return StubServer.ok("密码已重置", null);
    }

    /** The user as the app's YInfo reads it. */
    JsonObject info(User u) {
        JsonObject info = new JsonObject();
        info.addProperty("id", u.id);
        info.addProperty("username", u.username);
        info.addProperty("nickname", u.nickname);
        info.addProperty("avatar", u.avatar);
        info.addProperty("money", StubServer.money(u.money));
        info.addProperty("dongjie", StubServer.money(u.frozen));
        info.addProperty("fee", StubServer.money(u.money));
        info.addProperty("tixian", "提现1-3个工作日到账");
        info.addProperty("deposit", u.deposit);
        info.addProperty("frozen_money", u.frozen);
        info.addProperty("openid", u.openid);
        info.addProperty("alipay", u.alipay);
        info.addProperty("realname", u.realname);
        info.addProperty("number", u.number);
        info.addProperty("qq", u.qq);
        info.addProperty("newpack", u.newpack);
        s.share.figures(u, info);
        return info;
    }

    JsonObject config(User u) {
        JsonObject data = StubServer.data();
        JsonObject config = s.seed.getAsJsonObject("config").deepCopy();
        for (String k : new String[]{"guanyu", "mall", "share"}) {
            absolute(config.getAsJsonObject(k));
        }
        for (com.google.gson.JsonElement mall : config.getAsJsonArray("mall2")) {
            absolute(mall.getAsJsonObject());
        }
        s.share.figures(u, config);
        if (s.pos.shops.containsKey(u.id)) {
            config.addProperty("role", "2");
        }
        data.add("info", config);
        return data;
    }

    private void absolute(JsonObject mall) {
        mall.addProperty("url", s.abs(mall.get("url").getAsString()));
        mall.addProperty("thumb", s.abs(mall.get("thumb").getAsString()));
    }
}
