package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
    /** Comments on articles (ARTICLE_REPLY*) and on promotions or banks (PROMOTIONCOMMNNT_*). */
    public final List<Comment> replies = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();

    ArticleApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ArticleApi api = new ArticleApi(s);
        s.article = api;
        s.route("api/index/save_article_reply", r -> {
            User u = r.user();
            String id = r.get("id");
            api.article(id);
            return api.save(api.replies, u, id, r);
        });
        s.route("api/index/save_comment", r -> api.save(api.comments, r.user(), r.need("id", "参数错误"), r));
    }

    /** The seed article, or a refusal. */
    JsonObject article(String id) {
        return find("articles", id, "文章不存在");
    }

    JsonObject find(String key, String id, String msg) {
        for (JsonElement e : s.seed.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Refused(msg);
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
}
