/*
 * Tests the daily sign-in, the card lessons and the card-offer list through the app's screens and
 * models. They check the results both in the UI and in the stub server's state, such as its ledger
 * and users. The class also holds static helpers that other tests use: call turns a callback-style
 * model method into a blocking call, and get fetches a page from the stub server. signRows counts
 * a user's sign-in rewards, so a test can prove that reopening a screen signs in no second time.
 */
package com.pellania.yys;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pellania.yys.account.YUser;
import com.pellania.yys.home.YSignActivity;
import com.pellania.yys.home.YSignNoteActivity;
import com.pellania.yys.home.YTrainActivity;
import com.pellania.yys.mine.YApplyCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.Ledger;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in, card lessons and card offers. */
public class ToolTest extends AppCase {

    /** Calls a model method and waits for its reply. */
    static YResultBean call(Consumer<YResultCallback> method) {
        // The reference carries the reply from the callback, which may run on another thread, to
        // the polling loop. A callback that delivers null counts as no reply, and the wait goes
        // on.
        final AtomicReference<YResultBean> result = new AtomicReference<>();
        method.accept(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                result.set(bean);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    static String get(String url) throws Exception {
        // Try-with-resources closes the stream even when reading fails. The body is decoded as
        // UTF-8 so the Chinese page texts compare correctly.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static int signRows(User user) {
        int n = 0;
        for (Ledger row : server.ledger) {
            // Counts only this user's ledger rows noted as sign-in rewards. Other users and other
            // kinds of credit are ignored.
            n += row.userid.equals(user.id) && row.note.equals("签到奖励") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void signInOnceADayWithTheCalendar() throws Exception {
        // a refused sign-in (no session yet) turns the switch back off, so it can be tried again
        YSignNoteActivity out = start(YSignNoteActivity.class);
        click(out, R.id.mySwitch);
        assertToast("请先登录");
        assertTrue(out.findViewById(R.id.mySwitch).isClickable() && !((Switch) out.findViewById(R.id.mySwitch)).isChecked());
        assertEquals("签到领红包", text(out, R.id.textView3));

        User user = newUser("sign1");
        login(user);
        YSignNoteActivity note = start(YSignNoteActivity.class);
        // The header shows the current month in the same yyyy-MM form.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, text(note, R.id.textView));
        waitFor(() -> text(note, R.id.textView1).equals("本月累计签到0天累计奖励0.0元"));
        assertEquals("合计累计签到0天累计奖励0.0元", text(note, R.id.textView2));

        // A successful sign-in opens the result screen and credits 0.1 for the first day of a run,
        // recorded as exactly one ledger row.
        click(note, R.id.mySwitch);
        Intent result = nextStarted();
        assertEquals(YSignActivity.class.getName(), result.getComponent().getClassName());
        assertToast("签到成功");
        assertEquals(0.1, user.money, 1e-9);
        assertEquals(1, signRows(user));
        // Robolectric only records the started intent, so the test launches the result screen
        // itself from that intent.
        YSignActivity sign = start(YSignActivity.class, result);
        assertEquals("签到成功，获得0.1元红包", text(sign, R.id.textView1));
        assertEquals("连续签到7天，每天领1元红包", text(sign, R.id.textView));
        assertEquals(YUrl.PRO_NEWS + "21", shadowOf((WebView) sign.findViewById(R.id.webView2)).getLastLoadedUrl());
        assertTrue(get(YUrl.PRO_NEWS + "21").contains("连续签到第1天0.1元"));

        // opened again: today is marked and the switch is on, without a second sign-in
        YSignNoteActivity again = start(YSignNoteActivity.class);
        waitFor(() -> text(again, R.id.textView1).equals("本月累计签到1天累计奖励0.1元"));
        assertTrue(((Switch) again.findViewById(R.id.mySwitch)).isChecked());
        assertEquals("已签到", text(again, R.id.textView3));
        assertEquals(1, signRows(user));
        assertEquals("合计累计签到1天累计奖励0.1元", text(again, R.id.textView2));
        assertEquals(View.VISIBLE, again.findViewById(R.id.button3).getVisibility());
        assertEquals("连续签到7天，每天领1元红包", text(again, R.id.button3));
        GridView grid = (GridView) again.findViewById(R.id.gridView);
        // Counts grid cells whose star is shown. Exactly one should be shown, and its day number
        // must be today's day of the month.
        int stars = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell.findViewById(R.id.imageView).getVisibility() == View.VISIBLE) {
                stars++;
                assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), ((TextView) cell.findViewById(R.id.textView)).getText().toString());
            }
        }
        assertEquals(1, stars);

        // imageView steps back a month. The header shows the previous month, and its counts drop
        // to zero.
        click(again, R.id.imageView);
        Calendar previous = Calendar.getInstance();
        previous.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(previous.getTime()), text(again, R.id.textView));
        waitFor(() -> text(again, R.id.textView1).equals("本月累计签到0天累计奖励0.0元"));
        click(again, R.id.imageView1);
        assertEquals(month, text(again, R.id.textView));
        // The latest toast is still the one from the first sign-in, so reopening and paging months
        // raised no new one.
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signRewardGrowsWithTheRunOfDays() {
        User user = newUser("sign2");
        login(user);
        // Maps each past sign-in date to the reward earned that day. The server reads it from
        // tools.signs under the user's id.
        TreeMap<LocalDate, Double> days = new TreeMap<>();
        days.put(LocalDate.now().minusDays(1), 0.2);
        days.put(LocalDate.now().minusDays(2), 0.1);
        server.tools.signs.put(user.id, days);
        YResultBean bean = call(cb -> YUser.getInstance().sign(cb));
        assertEquals("1", bean.success);
        // Signing in yesterday (0.2) and the day before (0.1) extends the run to a third day,
        // worth 0.3.
        assertEquals(0.3, bean.data.fee, 1e-9);

        User broken = newUser("sign3");
        login(broken);
        TreeMap<LocalDate, Double> gap = new TreeMap<>();
        // Yesterday is missing, so the run restarts and today's sign-in earns the first-day 0.1,
        // which also lands in the balance.
        gap.put(LocalDate.now().minusDays(2), 0.1);
        server.tools.signs.put(broken.id, gap);
        assertEquals(0.1, call(cb -> YUser.getInstance().sign(cb)).data.fee, 1e-9);
        assertEquals(0.1, broken.money, 1e-9);
    }

    /** The row views the recycler would show, bound from its adapter. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds a new holder with view type 0 for each call and binds it. This assumes the
        // adapter has one view type and never reuses a holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void lessonsByTabOpenTheirPage() throws Exception {
        User user = newUser("train1");
        login(user);
        YTrainActivity train = start(YTrainActivity.class);
        RecyclerView list = (RecyclerView) train.findViewById(R.id.recyclerView);
        // The first tab's lessons load asynchronously; at least two must arrive before the first
        // row is read.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        View first = row(list, 0);
        assertEquals("第1课", text(first, R.id.textView1));
        assertEquals("信用卡的基本概念", text(first, R.id.textView2));
        assertEquals("额度、账单日、还款日一次讲清", text(first, R.id.textView3));

        ((TabLayout) train.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.textView2).equals("值得拥有的神卡"));
        row(list, 0).performClick();
        Intent page = nextStarted();
        assertEquals(YProtocolActivity.class.getName(), page.getComponent().getClassName());
        // A lesson page is the share address plus the user's id and the lesson id.
        assertEquals(YUrl.ZX_SHARE + user.id + "/103", page.getStringExtra("html"));
        assertEquals("值得拥有的神卡", page.getStringExtra("title"));
        assertTrue(get(page.getStringExtra("html")).contains("机场贵宾厅"));
    }

    @Test
    public void cardOffersOpenTheirLink() throws Exception {
        login(newUser("apply1"));
        YApplyCardActivity apply = start(YApplyCardActivity.class);
        ListView list = (ListView) apply.findViewById(R.id.listView);
        // The offers load asynchronously, and exactly two are expected.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("交通银行", text(row, R.id.textView1));
        assertEquals("周五加倍积分，线上极速审批", text(row, R.id.textView2));
        // Clicks position 1 with id 0. The app must open the offer's link in a viewer, pointing to
        // the stub server's apply page for the second offer.
        list.performItemClick(row, 1, 0);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url() + "apply/2", link.getDataString());
        assertTrue(get(link.getDataString()).contains("最快当天审批"));
    }
}
