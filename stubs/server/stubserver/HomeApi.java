package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab: its banners (seed), the article feed (the seed articles of ArticleApi, searched and
 * paged) and the flash sale whose slot opens next, with the seconds until it opens.
 */
public class HomeApi {

    final StubServer s;
    /** The flash-sale countdown reads the time from this clock. */
    public Clock clock = Clock.systemDefaultZone();

    HomeApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        HomeApi api = new HomeApi(s);
        s.home = api;
        s.route("api/index/index_banner", r -> {
            JsonObject data = StubServer.data();
            for (JsonElement e : s.seed.getAsJsonArray("banners")) {
                JsonObject banner = e.getAsJsonObject().deepCopy();
                banner.addProperty("thumb", s.abs(banner.get("thumb").getAsString()));
                data.getAsJsonArray("list").add(banner);
            }
            return StubServer.ok(data);
        });
        s.route("api/index/article_list", r -> api.articles(r.user(), r.get("key").trim(), r.get("page")));
        s.route("api/index/seckill_time", r -> api.seckillTime());
    }

    /** The articles whose title or description holds the key, newest first, ten a page. */
    Object articles(User u, String key, String page) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("title").getAsString().contains(key) || a.get("description").getAsString().contains(key)) {
                rows.add(s.article.row(u, a));
            }
        }
        rows.sort((a, b) -> b.get("inputtime").getAsString().compareTo(a.get("inputtime").getAsString()));
        return StubServer.ok(StubServer.page(rows, page, 10));
    }

    /** Today's next slot (today 1), else tomorrow's first (today 0): its deals and the seconds until it opens. */
    Object seckillTime() {
        LocalDateTime now = LocalDateTime.now(clock);
        JsonObject slot = null;
        LocalDateTime start = null;
        for (String day : new String[]{"today", "tomorrow"}) {
            for (JsonElement e : s.seed.getAsJsonObject("seckill").getAsJsonArray(day)) {
                LocalDateTime at = now.toLocalDate().plusDays(day.equals("today") ? 0 : 1)
                        .atTime(LocalTime.parse(e.getAsJsonObject().get("time").getAsString()));
                if (slot == null && at.isAfter(now)) {
                    slot = e.getAsJsonObject();
                    start = at;
                }
            }
        }
        JsonObject data = StubServer.data();
        data.addProperty("today", start != null && start.toLocalDate().equals(now.toLocalDate()) ? 1 : 0);
        data.addProperty("time", start == null ? 0 : Duration.between(now, start).getSeconds());
        if (slot != null) {
            JsonArray list = data.getAsJsonArray("list");
            for (JsonElement id : slot.getAsJsonArray("news")) {
                JsonObject p = s.article.promotion(id.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("id", p.get("id").getAsString());
                o.addProperty("bankid", "");
                o.addProperty("title", p.get("title").getAsString());
                o.addProperty("logo", p.get("logo").getAsString());
                o.addProperty("thumb", "");
                list.add(o);
            }
        }
        return StubServer.ok(data);
    }
}
