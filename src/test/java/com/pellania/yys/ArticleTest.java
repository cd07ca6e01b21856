/*
 * Exercises the article, promotion, favourite, message and category-order screens, and the YXP and
 * YPromotion calls behind them, against the test server. Most tests log in a fresh user and start
 * a screen with an extra such as postid or newsid. They wait for the reply to fill the views, act
 * on the screen, and then check both the views and the server's records in server.article. Helpers
 * turn a callback request into a blocking call, find a list row by its text, and keep an activity
 * controller so a screen can be paused and resumed.
 */
package com.pellania.yys;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellania.yys.account.YUser;
import com.pellania.yys.message.YMessageActivity;
import com.pellania.yys.mine.YMyCollectActivity;
import com.pellania.yys.promotion.YPromotion;
import com.pellania.yys.promotion.YPromotionDetailActivity;
import com.pellania.yys.promotion.YPromotionEntity;
import com.pellania.yys.promotion.YSecondActivity;
import com.pellania.yys.promotion.YSortSettingActivity;
import com.pellania.yys.xp.YGZActivity;
import com.pellania.yys.xp.YXP;
import com.pellania.yys.xp.YXPdetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.ArticleApi;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppCase {

    /**
     * Builds the intent a screen starts with, carrying one string extra such as postid or newsid.
     */
    private static Intent intent(Class<?> cls, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
    }

    /**
     * Each call registers and logs in a new user, so a second call switches the session to a
     * different user.
     */
    private static User loggedIn() {
        User user = newUser("pw4");
        login(user);
        return user;
    }

    /** Writes the comment on the screen the caller started, as the user would. */
    private static void writeComment(Intent started, String text) {
        // Starts the comment screen from the intent the detail screen sent, so the comment keeps
        // that screen's type and target.
        YProCommentActivity screen = start(YProCommentActivity.class, started);
        type(screen, R.id.editText, text);
        click(screen, R.id.button2);
        // The screen finishes only after the comment is accepted; waiting for that keeps later
        // checks from running too early.
        waitFor(screen::isFinishing);
    }

    /** The row of the list whose text view shows the text, after the list is laid out. */
    private static View row(ListView list, int id, String text) {
        // Searches only the rows laid out as children, and the last matching row wins; the search
        // repeats until a match appears or waitFor times out.
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView tv = list.getChildAt(i).findViewById(id);
                if (tv != null && tv.getText().toString().equals(text)) {
                    found.set(list.getChildAt(i));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static boolean shows(ListView list, int id, String text) {
        // Unlike row, asks the adapter for a fresh view of every position, so rows outside the
        // visible area count too and no layout pass is needed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView tv = list.getAdapter().getView(i, null, list).findViewById(id);
            if (tv.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a callback request into a blocking call: the callback stores the bean, and the main
     * looper is idled until it arrives.
     */
    private static YResultBean call(java.util.function.Consumer<YResultCallback> request) {
        AtomicReference<YResultBean> result = new AtomicReference<>();
        request.accept(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                result.set(bean);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void articleShowsItsDetailAndComments() {
        // Another user comments first, so the viewer later sees a comment that isn't theirs, with
        // the author's nickname and the delete icon hidden.
        User other = newUser("pw4o");
        login(other);
        call(cb -> YXP.getInstance().commentXP("2", "临额记得还", cb));
        loggedIn();
        YXPdetailActivity detail = start(YXPdetailActivity.class, intent(YXPdetailActivity.class, "postid", "2"));
        waitFor(() -> text(detail, R.id.textView1).equals("临时额度到期怎么办"));
        assertEquals("卡神说", text(detail, R.id.textView3));
        assertEquals("2024-05-08 10:00:00", text(detail, R.id.textView4));
        // The reply count shown must equal the number of server replies whose target is article 2.
        assertEquals(String.valueOf(server.article.replies.stream().filter(c -> c.target.equals("2")).count()), text(detail, R.id.textView10));
        ShadowWebView.LoadData page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData();
        // The body is loaded as base64 data; decoded as UTF-8, it must contain the article text.
        assertEquals("base64", page.encoding);
        assertTrue(new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8).contains("一次性还清"));
        View mine = row((ListView) detail.findViewById(R.id.listView3), R.id.textView3, "临额记得还");
        assertEquals(other.nickname, ((TextView) mine.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.imageViewDel).getVisibility());

        // without a session the service popup shows its default id, and share does nothing
        call(cb -> YUser.getInstance().Logout(cb));
        click(detail, R.id.textView13);
        PopupWindow service = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("客服微信号：example_cs", ToolTest.text(service.getContentView(), R.id.textView));
        click(detail, R.id.textView11);
        assertSame(service, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void favouriteTogglesAndTheCountFollows() {
        User user = loggedIn();
        YXPdetailActivity detail = start(YXPdetailActivity.class, intent(YXPdetailActivity.class, "postid", "3"));
        waitFor(() -> text(detail, R.id.textView1).length() > 0);
        // Records the favourite count before toggling, to check the +1 that a fresh screen shows
        // later.
        int before = Integer.parseInt(text(detail, R.id.textView9));
        assertEquals("收藏", text(detail, R.id.textView5));
        click(detail, R.id.textView5);
        assertToast("收藏成功");
        waitFor(() -> text(detail, R.id.textView5).equals("取消"));
        assertTrue(server.article.favours.get(user.id).contains("3"));

        // A second screen on the same article reads the count and state again from the server; the
        // toggle back is then done on the first screen.
        YXPdetailActivity again = start(YXPdetailActivity.class, intent(YXPdetailActivity.class, "postid", "3"));
        waitFor(() -> text(again, R.id.textView5).equals("取消"));
        assertEquals(String.valueOf(before + 1), text(again, R.id.textView9));
        click(detail, R.id.textView5);
        assertToast("已取消收藏");
        waitFor(() -> text(detail, R.id.textView5).equals("收藏"));
        assertFalse(server.article.favours.get(user.id).contains("3"));
    }

    @Test
    public void favourRulesRefuseRepeatsAndUnknownArticles() {
        loggedIn();
        // Favouring twice and removing twice are each refused the second time, and an unknown
        // article id is refused.
        assertEquals("1", call(cb -> YXP.getInstance().favour("1", cb)).success);
        assertEquals("已收藏", call(cb -> YXP.getInstance().favour("1", cb)).msg);
        assertEquals("1", call(cb -> YXP.getInstance().delfavour("1", cb)).success);
        assertEquals("未收藏", call(cb -> YXP.getInstance().delfavour("1", cb)).msg);
        assertEquals("文章不存在", call(cb -> YXP.getInstance().favour("99", cb)).msg);
    }

    @Test
    public void commentOnAnArticleAndDeleteIt() {
        User user = loggedIn();
        // Kept as a controller so the screen can be paused and resumed after the comment is
        // written.
        ActivityController<YXPdetailActivity> controller = open(YXPdetailActivity.class, "postid", "1");
        YXPdetailActivity detail = controller.get();
        click(detail, R.id.textView12);
        Intent started = nextStarted();
        // An article's comment button sends type XP, while the promotion detail sends DEF.
        assertEquals(YProCommentActivity.TYPE.XP, started.getSerializableExtra("type"));
        // An empty comment is refused and the screen stays open; the real comment is then written
        // on a second screen started from the same intent.
        YProCommentActivity empty = start(YProCommentActivity.class, started);
        click(empty, R.id.button2);
        assertToast("请输入评论内容");
        assertFalse(empty.isFinishing());
        writeComment(started, "先养三个月");
        assertToast("评论成功");

        // The new comment is looked for only after a pause and resume of the detail screen.
        controller.pause().resume();
        ListView list = (ListView) detail.findViewById(R.id.listView3);
        View mine = row(list, R.id.textView3, "先养三个月");
        // The author sees the delete icon on their own comment.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageViewDel).getVisibility());
        mine.findViewById(R.id.imageViewDel).performClick();
        assertToast("删除成功");
        // shows checks every adapter position, so this proves the comment is gone from the whole
        // list and not just from view.
        waitFor(() -> !shows(list, R.id.textView3, "先养三个月"));
        assertFalse(server.article.replies.stream().anyMatch(c -> c.userid.equals(user.id)));
    }

    @Test
    public void onlyTheAuthorMayDeleteAComment() {
        loggedIn();
        // The first user comments on article 1, and that comment is then the last reply on the
        // server.
        call(cb -> YXP.getInstance().commentXP("1", "别人的评论", cb));
        ArticleApi.Comment c = server.article.replies.get(server.article.replies.size() - 1);
        loggedIn();
        // A second user is refused when deleting it through YXP, and the YPromotion delete reports
        // it as not found; either way the comment stays on the server.
        assertEquals("只能删除自己的评论", call(cb -> YXP.getInstance().delcommentXP(c.id, cb)).msg);
        assertEquals("评论不存在", call(cb -> YPromotion.getInstance().delComment(c.id, cb)).msg);
        assertTrue(server.article.replies.contains(c));
    }

    @Test
    public void followAnAuthorFromThePosterPage() {
        User user = loggedIn();
        YGZActivity page = start(YGZActivity.class, intent(YGZActivity.class, "postid", "2"));
        waitFor(() -> text(page, R.id.textView1).equals("积分达人"));
        // Records the fan count before following; a fresh page must then show it plus one.
        int fans = Integer.parseInt(text(page, R.id.textView5));
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, R.id.textView4, "积分兑换里程最划算的三家银行");
        TextView follow = row.findViewById(R.id.textView2);
        assertEquals("关注", follow.getText().toString());
        // Takes a baseline of looping threads so the test can wait for the follow request's thread
        // to end before opening the next page.
        long looping = loopingThreads();
        follow.performClick();
        assertToast("关注成功");
        waitFor(() -> loopingThreads() == looping);
        assertTrue(server.article.follows.get(user.id).contains("2"));

        YGZActivity again = start(YGZActivity.class, intent(YGZActivity.class, "postid", "2"));
        waitFor(() -> text(again, R.id.textView5).equals(String.valueOf(fans + 1)));
        ListView list2 = (ListView) again.findViewById(R.id.listView);
        // On the fresh page the row's button reads as already followed, and tapping it again only
        // brings a refusal toast.
        row(list2, R.id.textView2, "已关注").findViewById(R.id.textView2).performClick();
        assertToast("您已关注");
        // Tapping the row opens that post's detail, here post 3.
        list2.performItemClick(list2.getChildAt(0), 0, 0);
        Intent open = nextStarted();
        assertEquals(YXPdetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("postid"));
    }

    @Test
    public void flashSalesByDayAndSlot() {
        loggedIn();
        YSecondActivity sales = start(YSecondActivity.class);
        ExpandableListView list = sales.findViewById(R.id.expandListView);
        // The first day's list has two groups, one for each time slot: group 1 is the 20:00 slot
        // and group 0 holds two sales.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("20:00", list.getExpandableListAdapter().getGroup(1));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("加油满200减20", ((YPromotionEntity) list.getExpandableListAdapter().getChild(1, 0)).title);

        click(sales, R.id.radiobutton1);
        // radiobutton1 switches to the other day. The wait holds until the new list has two groups
        // and the second is 14:00, so data from the old day is never read by mistake.
        waitFor(() -> "14:00".equals(list.getExpandableListAdapter().getGroupCount() == 2 ? list.getExpandableListAdapter().getGroup(1) : null));
        View child = row(list, R.id.textView3, "1元洗车");
        assertEquals("广发银行", ((TextView) child.findViewById(R.id.textView)).getText().toString());
        // getPositionForView gives the flat position that the expandable list expects for a child
        // row.
        list.performItemClick(child, list.getPositionForView(child), 0);
        Intent open = nextStarted();
        assertEquals(YPromotionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("newsid"));
    }

    @Test
    public void promotionDetailCollectCommentShareAndService() {
        User user = loggedIn();
        ActivityController<YPromotionDetailActivity> controller = open(YPromotionDetailActivity.class, "newsid", "2");
        YPromotionDetailActivity detail = controller.get();
        waitFor(() -> text(detail, R.id.textView3).equals("9元看电影"));
        assertEquals("交通银行", text(detail, R.id.textView));
        assertTrue(text(detail, R.id.textView2).contains("阅"));

        click(detail, R.id.textView5);
        assertToast("收藏成功");
        waitFor(() -> text(detail, R.id.textView5).equals("取消"));
        // A collected promotion is recorded in server.article.collects, separate from the favours
        // used for articles.
        assertTrue(server.article.collects.get(user.id).contains("2"));

        click(detail, R.id.textView12);
        Intent started = nextStarted();
        assertEquals(YProCommentActivity.TYPE.DEF, started.getSerializableExtra("type"));
        writeComment(started, "周五约起");
        controller.pause().resume();
        View mine = row((ListView) detail.findViewById(R.id.listView3), R.id.textView3, "周五约起");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageViewDel).getVisibility());

        click(detail, R.id.textView11);
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        share.findViewById(R.id.textView3).performClick();
        // The shared link is YUrl.PRO_SHARE followed by the user id, a slash and the promotion id:
        // for user "5" and promotion 2 it is PRO_SHARE + "5/2".
        assertEquals(YUrl.PRO_SHARE + user.id + "/2", OnekeyShare.last.url);

        click(detail, R.id.textView13);
        View kf = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // While logged in, the service popup shows a different id from the default shown after
        // logout in articleShowsItsDetailAndComments.
        assertEquals("客服微信号：yys_kefu", ((TextView) kf.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void myFavouritesListOpenAndDelete() {
        User user = loggedIn();
        // Collects one promotion and favours one article; the first tab lists only promotions, so
        // its count is 1.
        call(cb -> YPromotion.getInstance().collect("3", cb));
        call(cb -> YXP.getInstance().favour("2", cb));
        YMyCollectActivity mine = start(YMyCollectActivity.class);
        waitFor(() -> text(mine, R.id.textView1).equals("你有1项收藏，赶快看看吧"));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        View row = row(list, R.id.textView3, "加油满200减20");
        // A promotion row opens the promotion detail with newsid, and its delete button removes
        // the collection.
        list.performItemClick(row, 0, 0);
        assertEquals("3", nextStarted().getStringExtra("newsid"));
        row.findViewById(R.id.button).performClick();
        waitFor(() -> text(mine, R.id.textView1).equals("你有0项收藏，赶快看看吧"));
        assertTrue(server.article.collects.get(user.id).isEmpty());

        // radiobutton1 switches to favoured articles, whose rows open with postid and are removed
        // through a text button.
        click(mine, R.id.radiobutton1);
        waitFor(() -> text(mine, R.id.textView1).equals("你有1项收藏，赶快看看吧"));
        View article = row(list, R.id.textView4, "临时额度到期怎么办");
        list.performItemClick(article, 0, 0);
        assertEquals("2", nextStarted().getStringExtra("postid"));
        TextView del = article.findViewById(R.id.textView2);
        assertEquals("删除收藏", del.getText().toString());
        del.performClick();
        assertToast("已取消收藏");
        waitFor(() -> text(mine, R.id.textView1).equals("你有0项收藏，赶快看看吧"));
        assertTrue(server.article.favours.get(user.id).isEmpty());
    }

    @Test
    public void messagesAndNotices() {
        loggedIn();
        YMessageActivity empty = start(YMessageActivity.class);
        // A new user has no messages.
        waitFor(() -> text(empty, R.id.textView1).equals("暂无消息"));

        // Commenting on article 3 creates a message that names the article's title.
        call(cb -> YXP.getInstance().commentXP("3", "换里程", cb));
        YMessageActivity screen = start(YMessageActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        View message = row(list, R.id.textView, "评论已发表");
        assertEquals("您对《积分兑换里程最划算的三家银行》的评论已发表", ((TextView) message.findViewById(R.id.textView2)).getText().toString());
        // The second tab lists notices, and two are expected here.
        click(screen, R.id.radiobutton1);
        row(list, R.id.textView, "系统维护通知");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void dragSavesTheCategoryOrder() {
        User user = loggedIn();
        ArrayList<YPromotionEntity> types = new ArrayList<>();
        // Four categories in the order 1,2,3,4, handed to the screen as a parcelable list.
        for (String[] t : new String[][]{{"1", "美食"}, {"2", "观影"}, {"3", "加油"}, {"4", "出行"}}) {
            YPromotionEntity e = new YPromotionEntity();
            e.id = t[0];
            e.name = t[1];
            types.add(e);
        }
        Intent it = new Intent(RuntimeEnvironment.getApplication(), YSortSettingActivity.class);
        it.putParcelableArrayListExtra(YSortSettingActivity.TYPES, types);
        YSortSettingActivity sort = start(YSortSettingActivity.class, it);
        RecyclerView rv = sort.findViewById(R.id.recyclerView);
        View first = rv.getChildAt(0);
        assertEquals("美食", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        long down = SystemClock.uptimeMillis();
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // The press is held for a simulated second so it counts as a long press and starts the
        // drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves 0.5, 0.9 and 1.3 row heights down (the loop stops before 1.7) and releases at 1.3,
        // so the first row ends up below the second.
        for (float step = 0.5f; step < 1.4f; step += 0.4f) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + first.getHeight() * step, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.3f, 0));
        // The saved order on the server must become 2,1,3,4.
        waitFor(() -> Arrays.asList("2", "1", "3", "4").equals(server.article.keytypes.get(user.id)));

        // The order is sent as ids each followed by a comma. A list missing categories, or one
        // with an unknown id, is refused, and the saved order stays as it was.
        assertEquals("分类不完整", call(cb -> YPromotion.getInstance().saveKeytype("1,2,", cb)).msg);
        assertEquals("分类不存在", call(cb -> YPromotion.getInstance().saveKeytype("1,2,3,9,", cb)).msg);
        assertEquals(Arrays.asList("2", "1", "3", "4"), server.article.keytypes.get(user.id));
    }

    /** Starts the screen and keeps its controller, to come back to it later. */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> cls, String key, String value) {
        // setup runs the screen through create, start and resume; the controller is returned so
        // the test can pause and resume it later.
        return Robolectric.buildActivity(cls, intent(cls, key, value)).setup();
    }
}
