package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Articles and their posters, promotions and flash sales (seed), with the users' comments,
 * favourites, follows, collections, category order and messages kept in memory.
 */
public class ArticleApi {

    public static class Comment {
        public String id;
        public String userid;
        public String target;
        public String content;
        public String inputtime;
    }

    final StubServer s;
    /** Comments on articles (ARTICLE_REPLY*) and on promotions or banks (PROMOTIONCOMMNNT_*; their seed ids differ). */
    public final List<Comment> replies = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    /** Per user id: favourite article ids, followed poster ids, collected promotion ids. */
    public final Map<String, Set<String>> favours = new HashMap<>();
    public final Map<String, Set<String>> follows = new HashMap<>();
    public final Map<String, Set<String>> collects = new HashMap<>();
    /** Per user id: the promotion category ids in the user's order. */
    public final Map<String, List<String>> keytypes = new HashMap<>();
    /** Per user id: messages, each {id, title, content, inputtime}. */
    public final Map<String, List<JsonObject>> messages = new HashMap<>();
    final Map<String, Integer> reads = new HashMap<>();

    ArticleApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ArticleApi api = new ArticleApi(s);
        s.article = api;
        s.route("api/index/article_detail", r -> api.detail(r.user(), r.get("id")));
        s.route("api/index/article_reply", r -> {
            api.article(r.get("id"));
            return StubServer.ok(api.commentList(api.replies, r.get("id")));
        });
        s.route("api/index/save_article_reply", r -> {
            User u = r.user();
            JsonObject a = api.article(r.get("id"));
            Object out = api.save(api.replies, u, r.get("id"), r);
            api.message(u, "评论已发表", "您对《" + a.get("title").getAsString() + "》的评论已发表");
            return out;
        });
        s.route("api/index/del_article_reply", r -> api.delete(api.replies, r.user(), r.get("id")));
        s.route("api/index/favour", r -> api.mark(api.favours, r.user(), api.article(r.get("id")), true, "收藏成功", "已收藏"));
        s.route("api/index/delete_favour", r -> api.mark(api.favours, r.user(), api.article(r.get("id")), false, "已取消收藏", "未收藏"));
        s.route("api/index/favour_list", r -> api.favourList(r.user(), r.get("page")));
        s.route("api/index/guanzhu", r -> api.mark(api.follows, r.user(), api.find("posters", r.get("poster_id"), "作者不存在"), true, "关注成功", "您已关注"));
        s.route("api/index/poster_article_list", r -> api.posterList(r.user(), r.get("poster_id"), r.get("page")));
        s.route("api/index/seckill", r -> api.seckill("today"));
        s.route("api/index/seckill_tomorrow", r -> api.seckill("tomorrow"));
        s.route("api/index/get_news", r -> api.news(r.user(), r.get("id")));
        s.route("api/index/save_collection", r -> api.mark(api.collects, r.user(), api.promotion(r.get("id")), true, "收藏成功", "已收藏"));
        s.route("api/index/del_collection", r -> api.mark(api.collects, r.user(), api.promotion(r.get("id")), false, "已取消收藏", "未收藏"));
        s.route("api/index/collection", r -> api.collectList(r.user()));
        s.route("api/index/comments", r -> StubServer.ok(api.commentList(api.comments, r.get("id"))));
        s.route("api/index/save_comment", r -> api.save(api.comments, r.user(), r.need("id", "参数错误"), r));
        s.route("api/index/del_comment", r -> api.delete(api.comments, r.user(), r.get("id")));
        s.route("api/index/keytype", r -> api.keytypeList(r.user()));
        s.route("api/index/save_keytypes", r -> api.saveKeytypes(r.user(), r.get("ids")));
        s.route("api/index/message", r -> api.messageList(r.user(), r.get("page")));
        s.route("api/index/notice", r -> {
            r.user();
            return StubServer.ok(StubServer.page(s.seed.getAsJsonArray("notices").asList(), r.get("page"), 10));
        });
    }

    /** The seed article, or a refusal. */
    JsonObject article(String id) {
        return find("articles", id, "文章不存在");
    }

    JsonObject promotion(String id) {
        return find("promotions", id, "活动不存在");
    }

    JsonObject find(String key, String id, String msg) {
        for (JsonElement e : s.seed.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Refused(msg);
    }

    synchronized Set<String> set(Map<String, Set<String>> map, User u) {
        return map.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    /** How many users hold the id in their set (a poster's fans, an article's favourites). */
    synchronized int holders(Map<String, Set<String>> map, String id) {
        int n = 0;
        for (Set<String> ids : map.values()) {
            n += ids.contains(id) ? 1 : 0;
        }
        return n;
    }

    /** Adds the item to (or removes it from) the user's set, refusing when it is already so. */
    synchronized Object mark(Map<String, Set<String>> map, User u, JsonObject item, boolean add, String done, String already) {
        String id = item.get("id").getAsString();
        Set<String> ids = set(map, u);
        if (add ? !ids.add(id) : !ids.remove(id)) {
            return StubServer.fail(already);
        }
        return StubServer.ok(done, null);
    }

    /** An article as the feed rows read it, for the user. */
    public JsonObject row(User u, JsonObject a) {
        JsonObject poster = find("posters", a.get("poster_id").getAsString(), "作者不存在");
        JsonObject o = a.deepCopy();
        o.remove("content");
        o.addProperty("name", poster.get("name").getAsString());
        o.addProperty("logo", poster.get("logo").getAsString());
        o.addProperty("fans_num", String.valueOf(holders(follows, poster.get("id").getAsString())));
        o.addProperty("love_num", String.valueOf(holders(favours, a.get("id").getAsString())));
        o.addProperty("reply", String.valueOf(count(replies, a.get("id").getAsString())));
        o.addProperty("is_guanzhu", set(follows, u).contains(poster.get("id").getAsString()) ? "1" : "0");
        return o;
    }

    Object detail(User u, String id) {
        JsonObject a = article(id);
        JsonObject o = row(u, a);
        o.addProperty("content", a.get("content").getAsString());
        o.addProperty("is_favour", set(favours, u).contains(id) ? "1" : "0");
        o.addProperty("status", "1");
        JsonObject data = StubServer.data();
        data.add("article", o);
        return StubServer.ok(data);
    }

    Object favourList(User u, String page) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : new ArrayList<>(set(favours, u))) {
            rows.add(row(u, article(id)));
        }
        return StubServer.ok(StubServer.page(rows, page, 10));
    }

    Object posterList(User u, String posterId, String page) {
        JsonObject poster = find("posters", posterId, "作者不存在").deepCopy();
        poster.addProperty("fans_num", String.valueOf(holders(follows, posterId)));
        poster.addProperty("status", "1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("poster_id").getAsString().equals(posterId)) {
                rows.add(row(u, e.getAsJsonObject()));
            }
        }
        JsonObject data = StubServer.page(rows, page, 10);
        data.add("poster", poster);
        return StubServer.ok(data);
    }

    /** A promotion as the lists read it, with its live read and comment counts. */
    synchronized JsonObject promotionRow(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("content");
        o.addProperty("read", String.valueOf(reads.getOrDefault(p.get("id").getAsString(), 0)));
        o.addProperty("reply", String.valueOf(count(comments, p.get("id").getAsString())));
        return o;
    }

    Object seckill(String day) {
        JsonObject data = StubServer.data();
        for (JsonElement e : s.seed.getAsJsonObject("seckill").getAsJsonArray(day)) {
            JsonObject slot = new JsonObject();
            slot.addProperty("time", e.getAsJsonObject().get("time").getAsString());
            JsonArray news = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("news")) {
                news.add(promotionRow(promotion(id.getAsString())));
            }
            slot.add("news_list", news);
            data.getAsJsonArray("list").add(slot);
        }
        return StubServer.ok(data);
    }

    Object news(User u, String id) {
        JsonObject p = promotion(id);
        synchronized (this) {
            reads.merge(id, 1, Integer::sum);
        }
        JsonObject o = promotionRow(p);
        o.addProperty("content", p.get("content").getAsString());
        o.addProperty("is_collect", set(collects, u).contains(id) ? "1" : "0");
        JsonObject data = StubServer.data();
        data.add("info", o);
        return StubServer.ok(data);
    }

    Object collectList(User u) {
        JsonObject data = StubServer.data();
        for (String id : new ArrayList<>(set(collects, u))) {
            data.getAsJsonArray("list").add(promotionRow(promotion(id)));
        }
        return StubServer.ok(data);
    }

    Object save(List<Comment> list, User u, String target, StubServer.Req r) {
        Comment c = new Comment();
        c.content = r.need("content", "请输入评论内容");
        c.id = s.newId();
        c.userid = u.id;
        c.target = target;
        c.inputtime = StubServer.now();
        synchronized (list) {
            list.add(c);
        }
        return StubServer.ok("评论成功", null);
    }

    /** Deletes the comment when it is the user's own. */
    Object delete(List<Comment> list, User u, String id) {
        synchronized (list) {
            for (Comment c : list) {
                if (c.id.equals(id)) {
                    if (!c.userid.equals(u.id)) {
                        return StubServer.fail("只能删除自己的评论");
                    }
                    list.remove(c);
                    return StubServer.ok("删除成功", null);
                }
            }
        }
        return StubServer.fail("评论不存在");
    }

    int count(List<Comment> list, String target) {
        synchronized (list) {
            return (int) list.stream().filter(c -> c.target.equals(target)).count();
        }
    }

    /** The comments on the target, newest first, as the app's YPromotionEntity reads them. */
    JsonObject commentList(List<Comment> list, String target) {
        JsonObject data = StubServer.data();
        JsonArray out = data.getAsJsonArray("list");
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Comment c = list.get(i);
                if (c.target.equals(target)) {
                    User author = s.user(c.userid);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.id);
                    o.addProperty("userid", c.userid);
                    o.addProperty("avatar", author.avatar);
                    o.addProperty("nickname", author.nickname);
                    o.addProperty("content", c.content);
                    o.addProperty("inputtime", c.inputtime);
                    o.addProperty("reply", "");
                    out.add(o);
                }
            }
        }
        return data;
    }

    /** The seed categories, in the order the user last saved. */
    synchronized Object keytypeList(User u) {
        JsonObject data = StubServer.data();
        List<String> order = keytypes.get(u.id);
        if (order == null) {
            data.getAsJsonArray("list").addAll(s.seed.getAsJsonArray("keytypes"));
        } else {
            for (String id : order) {
                data.getAsJsonArray("list").add(find("keytypes", id, "分类不存在"));
            }
        }
        return StubServer.ok(data);
    }

    /** Saves the user's category order: every id once, each a seed category ("3,1,2,4,"). */
    synchronized Object saveKeytypes(User u, String ids) {
        List<String> order = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                find("keytypes", id.trim(), "分类不存在");
                order.add(id.trim());
            }
        }
        if (order.size() != s.seed.getAsJsonArray("keytypes").size() || new LinkedHashSet<>(order).size() != order.size()) {
            return StubServer.fail("分类不完整");
        }
        keytypes.put(u.id, order);
        return StubServer.ok("保存成功", null);
    }

    /** Adds a message to the user's message list (other areas may call it too). */
    public synchronized void message(User u, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.newId());
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("inputtime", StubServer.now());
        messages.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, m);
    }

    synchronized Object messageList(User u, String page) {
        return StubServer.ok(StubServer.page(messages.getOrDefault(u.id, new ArrayList<>()), page, 10));
    }
}
