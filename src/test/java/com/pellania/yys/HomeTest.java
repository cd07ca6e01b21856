/*
 * Robolectric tests for the main screen's home tab, run against the stub server that AppCase
 * exposes as server. Each test calls home() to register and log in a fresh user and build
 * YMainActivity, waits with waitFor for content that arrives later, then clicks views and checks
 * the Intent each click starts. Some tests change server state before the screen opens: a follow,
 * seeded article thumbnails, or a fixed server clock for the flash sale slots. stopHome undoes the
 * clock and stops the activity after every test. Feed lists are checked by row count, which
 * includes one extra footer row, and by the first row's title.
 */
package com.pellania.yys;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pellania.yys.home.YHomeFragment;
import com.pellania.yys.home.YIntegrationActivity;
import com.pellania.yys.home.YSignNoteActivity;
import com.pellania.yys.home.YTrainActivity;
import com.pellania.yys.message.YMessageActivity;
import com.pellania.yys.mine.YApplyCardActivity;
import com.pellania.yys.mine.YMineFragment;
import com.pellania.yys.promotion.YSecondActivity;
import com.pellania.yys.repay.YRepayActivity;
import com.pellania.yys.view.SmartScrollView;
import com.pellania.yys.view.UPMarqueeView;
import com.pellania.yys.view.YBannerView;
import com.pellania.yys.xp.YGZActivity;
import com.pellania.yys.xp.YXPdetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashSet;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppCase {

    /**
     * Kept so stopHome can pause and stop the activity that home() built; it stays null if a test
     * never calls home().
     */
    private ActivityController<YMainActivity> controller;
    /**
     * The user home() registered, kept so a test can change server data keyed by user.id after the
     * screen is open.
     */
    private User user;

    /** The main screen after a real login: its first tab, Home. */
    private YMainActivity home() {
        // Login runs before the activity is built, so the main screen is created with a session
        // already in place.
        user = newUser("pw6");
        login(user);
        // setup() takes the activity through create, start and resume, so the home fragment has
        // started loading by the time get() returns.
        controller = Robolectric.buildActivity(YMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YMainActivity.class)).setup();
        return controller.get();
    }

    /**
     * Runs after every test, including failing ones, so a stopped activity or a fixed clock never
     * leaks into the next test.
     */
    @After
    public void stopHome() {
        if (controller != null) {
            controller.pause().stop();
        }
        // server.home.clock is server state shared by all tests; setting it back to the system
        // clock undoes any earlier clockAt.
        server.home.clock = Clock.systemDefaultZone();
    }

    /**
     * Fixes only the stub server's clock, at minute zero of the given hour today in the default
     * zone. For example, clockAt(9) gives 09:00:00 today.
     */
    private static void clockAt(int hour) {
        ZoneId zone = ZoneId.systemDefault();
        server.home.clock = Clock.fixed(LocalDate.now().atTime(hour, 0).atZone(zone).toInstant(), zone);
    }

    /**
     * Reads textView4 of the child at index i; children are counted from the first laid-out row,
     * so row i must be on screen.
     */
    private static String title(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.textView4)).getText().toString();
    }

    /** Waits until the list shows that many rows (and the footer), the first with the title. */
    private static void waitRows(ListView list, int count, String first) {
        // Both counts are count + 1 because the adapter and the list each hold one footer row;
        // waitRows(list, 10, ...) waits for 11 of each. Matching the first title as well keeps an
        // older list of the same size from satisfying the wait.
        waitFor(() -> list.getAdapter().getCount() == count + 1 && list.getChildCount() == count + 1
                && title(list, 0).equals(first));
    }

    @Test
    public void browseAndSearchTheFeed() {
        YMainActivity main = home();
        // The user now follows poster "2". The searched article below shows as followed, while the
        // first plain feed row still shows the unfollowed label.
        server.article.follows.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add("2");
        ListView list = main.findViewById(R.id.listView);
        waitRows(list, 10, "一人办几张卡合适");

        SmartScrollView scroll = main.findViewById(R.id.scrollView);
        // Scrolling to the full height of the scroll view's content loads the next page, so the
        // feed grows from 10 rows to 11 and the first row stays the same.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitRows(list, 11, "一人办几张卡合适");
        // Index 10 is the single row that the second page added.
        assertEquals("新卡下卡后前三个月怎么用", title(list, 10));

        SearchView search = main.findViewById(R.id.searchView);
        // Passing true submits the query, which leaves one matching article in the list.
        search.setQuery("积分", true);
        waitRows(list, 1, "积分兑换里程最划算的三家银行");
        View row = list.getChildAt(0);
        assertEquals("积分达人", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals("已关注", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        // Clicking the searched row opens the article detail and passes the article's id, "3", as
        // postid.
        list.performItemClick(row, 0, 0);
        Intent open = nextStarted();
        assertEquals(YXPdetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("postid"));

        // Clearing the query without submitting still restores the full first page of 10 rows.
        search.setQuery("", false);
        waitRows(list, 10, "一人办几张卡合适");
        assertEquals("关注", ((TextView) list.getChildAt(0).findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void aSearchedRowShowsOnlyItsOwnThumbnails() {
        // Every seeded article gets thumbnails: article "3" gets one picture and each other
        // article gets three, joined with commas.
        String pic = server.url() + "static/pos1.png";
        for (JsonElement a : server.seed.getAsJsonArray("articles")) {
            a.getAsJsonObject().addProperty("thumbs", a.getAsJsonObject().get("id").getAsString().equals("3") ? pic : pic + "," + pic + "," + pic);
        }
        // The finally block blanks every thumbs value, so later tests that share the seed see no
        // pictures.
        try {
            YMainActivity main = home();
            ListView list = main.findViewById(R.id.listView);
            waitRows(list, 10, "一人办几张卡合适");
            // Waits until the first feed row, which has three pictures, has its third image
            // loaded. The search that follows must then replace this content.
            waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imageView3)).getDrawable() != null);
            ((SearchView) main.findViewById(R.id.searchView)).setQuery("积分", true);
            waitRows(list, 1, "积分兑换里程最划算的三家银行");
            // The searched article has one thumbnail, so its second and third image views must
            // hold no drawable, even though the row shown before the search had three.
            assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageView2)).getDrawable());
            assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageView3)).getDrawable());
        } finally {
            for (JsonElement a : server.seed.getAsJsonArray("articles")) {
                a.getAsJsonObject().addProperty("thumbs", "");
            }
        }
    }

    @Test
    public void bannerOpensWhatItPointsAt() {
        YMainActivity main = home();
        YBannerView banner = main.findViewById(R.id.YBannerView);
        // Waits for the adapter and for both banner pages to exist as children before clicking.
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == 2);
        // The first page opens a page whose html extra is the server's news_show/21 address.
        banner.getChildAt(0).performClick();
        assertEquals(server.url() + "news_show/21", nextStarted().getStringExtra("html"));
        // The pager moves to the second page before its child is clicked. That page opens
        // YProtocolActivity on mobile/81.
        banner.setCurrentItem(1);
        banner.getChildAt(1).performClick();
        Intent open = nextStarted();
        assertEquals(YProtocolActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.url() + "mobile/81", open.getStringExtra("html"));
    }

    @Test
    public void flashSaleMarqueeCountsDownToTheNextSlot() {
        // At 09:00 the countdown reaches 00 : 59 : 59, one second below 3600 s, so the next slot
        // is one hour away.
        clockAt(9);
        YMainActivity main = home();
        waitFor(() -> text(main, R.id.textView11).equals("00 : 59 : 59"));
        UPMarqueeView marquee = main.findViewById(R.id.upmarqueeView);
        // A single marquee page holds two offers, in textView12 and textView13.
        assertEquals(1, marquee.getChildCount());
        View page = marquee.getChildAt(0);
        assertEquals("周三餐饮五折", ((TextView) page.findViewById(R.id.textView12)).getText().toString());
        assertEquals("9元看电影", ((TextView) page.findViewById(R.id.textView13)).getText().toString());
        click(main, R.id.relativeLayout);
        Intent open = nextStarted();
        assertEquals(YSecondActivity.class.getName(), open.getComponent().getClassName());
        // The next slot is still today, so the promotion screen opens with today set to true.
        assertTrue(open.getBooleanExtra("today", false));
    }

    @Test
    public void countdownResumedWithoutAStopStillGoesOneSecondASecond() {
        clockAt(9);
        YMainActivity main = home();
        waitFor(() -> text(main, R.id.textView11).startsWith("00 : 59 : "));
        // Pausing and resuming without a stop makes the screen fetch the countdown again while the
        // earlier one may still be ticking.
        controller.pause().resume();
        // This is a four-second wait in real time, measured with System.currentTimeMillis.
        long end = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > end);
        // from 3600 s at the new reply: four ticks, and at most one of the old countdown
        String left = text(main, R.id.textView11);
        // The last two characters are the seconds. From 3600 s, four ticks give 3596 s, shown as
        // ":56"; one extra tick from the old countdown gives ":55", the lowest value accepted. Two
        // countdowns running together would go lower.
        assertTrue(left, Integer.parseInt(left.substring(left.length() - 2)) >= 55);
    }

    @Test
    public void afterTodaysLastSlotTheCountdownIsToTomorrowsFirst() {
        // At 21:00 today's last slot has passed. 12 : 59 : 59 is 13 hours less one second, which
        // places the first slot at 10:00 tomorrow.
        clockAt(21);
        YMainActivity main = home();
        waitFor(() -> text(main, R.id.textView11).equals("12 : 59 : 59"));
        View page = ((UPMarqueeView) main.findViewById(R.id.upmarqueeView)).getChildAt(0);
        assertEquals("1元洗车", ((TextView) page.findViewById(R.id.textView12)).getText().toString());
        // rl2 is hidden because tomorrow's first page holds a single offer.
        assertEquals(View.GONE, page.findViewById(R.id.rl2).getVisibility());
        click(main, R.id.relativeLayout);
        // The default here is true, so the assertion passes only if the extra is present and
        // false.
        assertFalse(nextStarted().getBooleanExtra("today", true));
    }

    @Test
    public void toolsGridAndIconsOpenTheirScreens() {
        YMainActivity main = home();
        GridView grid = main.findViewById(R.id.gridView);
        // The tools grid shows five items.
        waitFor(() -> grid.getChildCount() == 5);
        // Expected screens in grid order. The third tool reopens YMainActivity itself, which must
        // be on the share tab.
        Class<?>[] screens = {YTrainActivity.class, YIntegrationActivity.class, YMainActivity.class, YRepayActivity.class, YApplyCardActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent open = nextStarted();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            if (screens[i] == YMainActivity.class) {
                assertEquals(YMainActivity.INDEX_SHARE, open.getIntExtra("index", 0));
            }
        }
        // ToolTest.text reads the text of a view inside the given view. Here it reads the label of
        // the fifth tool.
        assertEquals("办信用卡", ToolTest.text(grid.getChildAt(4), R.id.textView));
        // Opens the card screen directly to check that its offers list shows the two banks from
        // the server.
        ListView offers = start(YApplyCardActivity.class).findViewById(R.id.listView);
        waitFor(() -> offers.getAdapter().getCount() == 2);
        // Passing null to getView builds a fresh row from the adapter, so the check does not
        // depend on the list's layout.
        assertEquals("招商银行", ToolTest.text(offers.getAdapter().getView(0, null, offers), R.id.textView1));
        // textView1 and framelayout are the home screen's shortcuts to the sign note and message
        // screens.
        click(main, R.id.textView1);
        assertStarted(YSignNoteActivity.class);
        click(main, R.id.framelayout);
        assertStarted(YMessageActivity.class);
    }

    @Test
    public void posterLogoAndNameOpenThePosterPage() {
        YMainActivity main = home();
        ListView list = main.findViewById(R.id.listView);
        waitRows(list, 10, "一人办几张卡合适");
        // Clicking the poster's name starts an Intent whose postid extra is "1".
        list.getChildAt(0).findViewById(R.id.textView).performClick();
        assertEquals("1", nextStarted().getStringExtra("postid"));
        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        // startNext launches the screen the logo click started, so its own request fills in the
        // poster's name and description.
        YGZActivity page = startNext(YGZActivity.class);
        waitFor(() -> text(page, R.id.textView1).equals("卡神说"));
        assertEquals("信用卡用卡技巧与提额经验", text(page, R.id.textView3));
    }

    @Test
    public void eachTabIsOneFragment() {
        YMainActivity main = home();
        ((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.radiobutton3);
        ((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.radiobutton0);
        // Runs the main looper's pending work, including the fragment transactions from both tab
        // switches, before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int home = 0;
        int mine = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            home += f instanceof YHomeFragment ? 1 : 0;
            mine += f instanceof YMineFragment ? 1 : 0;
        }
        // Exactly one fragment of each tab type must exist after switching away and back. Extra
        // instances would mean a switch added a new fragment instead of reusing the old one.
        assertEquals(1, home);
        assertEquals(1, mine);
    }
}
