/*
 * Robolectric tests for the record screens, run against a stub server. YRecActivity lists a user's
 * books, and YRecordActivity shows one book's month calendar, where days can be marked and given a
 * merchant, an amount and remarks. Helpers put books straight into server.record.books, start an
 * activity and then poll with waitFor, because the screens load asynchronously. Each test then
 * checks both the visible text and the server's stored state. Popups are read from the
 * application's latest popup window, so a lookup always sees whichever popup was shown last.
 */
package com.pellania.yys;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pellania.yys.communication.OkHttpProcessor;
import com.pellania.yys.record.YRecActivity;
import com.pellania.yys.record.YRecord;
import com.pellania.yys.record.YRecordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import stubserver.RecordApi;
import stubserver.StubServer;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on server, start, click, text, type, waitFor and assertToast, which are used unqualified
 * and so are inherited from AppCase.
 */
public class RecordTest extends AppCase {

    /**
     * Creates the user and logs in, so later app requests run as that user. The returned User
     * supplies the owner id that book() stores.
     */
    private static User loggedIn() {
        User user = newUser("rec123");
        login(user);
        return user;
    }

    /**
     * Seeds the stub store directly, bypassing the app, so a screen only shows the book once it
     * loads. With one book at status "0" and one at "1", the list header counts one bank with one
     * activity, so only "0" counts as in progress.
     */
    private static RecordApi.Book book(User user, String bank, String status) {
        RecordApi.Book book = new RecordApi.Book();
        book.id = server.newId();
        book.userid = user.id;
        book.bank = bank;
        book.type = "周三半价";
        book.status = status;
        book.inputtime = StubServer.now();
        server.record.books.put(book.id, book);
        return book;
    }

    /**
     * Returns the content of the most recently shown popup. Call it again after every click that
     * opens a popup, rather than keeping an old view.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int rows(YRecActivity rec) {
        return ((ListView) rec.findViewById(R.id.listView)).getCount();
    }

    /**
     * Clicks position 0 with a null view, so the list must already have a row.
     */
    private static void tapRow(YRecActivity rec) {
        ((ListView) rec.findViewById(R.id.listView)).performItemClick(null, 0, 0);
    }

    @Test
    public void emptyBooksOpenTheHelpPage() throws Exception {
        // Uses a fresh user with no books, so the empty-state image becomes visible once loading
        // ends.
        loggedIn();
        YRecActivity rec = start(YRecActivity.class);
        View empty = rec.findViewById(R.id.imageView2);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        // The click starts an activity whose "html" extra carries the help URL, taken here from
        // the next started intent.
        String url = nextStarted().getStringExtra("html");
        assertEquals(YUrl.HELP + "6", url);
        // Fetches the URL through the app's own OkHttp client, so the stub server must serve the
        // help page at that address.
        String page = OkHttpProcessor.getClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("<title>刷卡记录使用帮助</title>"));
    }

    @Test
    public void createABookFromThePlusPopup() {
        User user = loggedIn();
        book(user, "招商银行", "0");
        book(user, "中信银行", "1");
        YRecActivity rec = start(YRecActivity.class);
        // Two books are seeded, but only the status "0" one counts, giving 1 bank and 1 activity.
        waitFor(() -> "进行中：1家银行的1个活动".equals(text(rec, R.id.textView1)));

        click(rec, R.id.textView2);
        // Confirming the popup with both fields empty gets the bank-name prompt and creates
        // nothing.
        popup().findViewById(R.id.button).performClick();
        assertToast("请输入银行名称");

        click(rec, R.id.textView2);
        ((EditText) popup().findViewById(R.id.editText)).setText("招商银行");
        ((EditText) popup().findViewById(R.id.editText2)).setText("周五返现");
        popup().findViewById(R.id.button).performClick();
        assertToast("创建成功");
        // The new book is for the same bank, so the bank count stays 1 while activities rise to 2.
        // The new book appears as row 0.
        waitFor(() -> "进行中：1家银行的2个活动".equals(text(rec, R.id.textView1)) && rows(rec) == 2);
        assertEquals("周五返现", ((TextView) ((ListView) rec.findViewById(R.id.listView)).getAdapter()
                .getView(0, null, null).findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void finishABookThenDeleteIt() {
        User user = loggedIn();
        RecordApi.Book book = book(user, "招商银行", "0");
        YRecActivity rec = start(YRecActivity.class);
        waitFor(() -> rows(rec) == 1);
        // Records the looping-thread count before the actions, so the final wait can check that
        // the finish and delete flows add no extra looping threads.
        long looping = loopingThreads();

        // Opens the row's actions, then finishes the book. It leaves the in-progress list and its
        // status on the server becomes "1".
        click(rec, R.id.textView3);
        tapRow(rec);
        click(rec, R.id.textView5);
        assertToast("已完成");
        waitFor(() -> rows(rec) == 0 && "进行中：0家银行的0个活动".equals(text(rec, R.id.textView1)));
        assertEquals("1", book.status);

        // Switches to the finished list, where the same book appears again and can be deleted.
        click(rec, R.id.radiobutton11);
        waitFor(() -> rows(rec) == 1);
        tapRow(rec);
        click(rec, R.id.textView6);
        assertToast("删除成功");
        waitFor(() -> rows(rec) == 0);
        assertFalse(server.record.books.containsKey(book.id));
        waitFor(() -> loopingThreads() == looping);
    }

    @Test
    public void aBookOfAnotherUserIsRefused() {
        // The book belongs to a user created before the login, so the logged-in user asks to
        // delete a book it does not own.
        RecordApi.Book other = book(newUser("x"), "招商银行", "0");
        loggedIn();
        AtomicReference<YResultBean> reply = new AtomicReference<>();
        YRecord.getInstance().delAcc(other.id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                reply.set(bean);
            }
        });
        waitFor(() -> reply.get() != null);
        // The request is refused with the not-found message and the book stays in the store.
        assertEquals("记账本不存在", reply.get().msg);
        assertTrue(server.record.books.containsKey(other.id));
    }

    /** Each cell as its day, "!" for today (white text) and "*" when marked. */
    private static List<String> cells(YRecordActivity activity) {
        // Encodes each cell as a string: for example "15*" is a marked 15th, and "10!" is today
        // (white text) when unmarked. tapDay matches these strings exactly, so a marked day must
        // be looked up with its "*".
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView day = (TextView) cell.findViewById(R.id.textView);
            cells.add(day.getText() + (day.getCurrentTextColor() == Color.WHITE ? "!" : "")
                    + (cell.findViewById(R.id.imageView).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return cells;
    }

    private static YRecordActivity calendar(RecordApi.Book book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YRecordActivity.class).putExtra("accid", book.id);
        YRecordActivity activity = start(YRecordActivity.class, intent);
        // Waits for a today cell, which shows that the current month has been loaded and drawn.
        waitFor(() -> cells(activity).toString().contains("!"));
        return activity;
    }

    /**
     * Shifts the current date by whole months, and Calendar rolls the year: an offset of -1 in
     * January gives December of the previous year.
     */
    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    private static void tapDay(YRecordActivity activity, String day) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // indexOf takes the first cell whose string matches exactly, and the child view at that
        // position goes with the click.
        int at = cells(activity).indexOf(day);
        grid.performItemClick(grid.getChildAt(at), at, 0);
    }

    @Test
    public void markTodayRecordAMerchantThenUnmark() {
        RecordApi.Book book = book(loggedIn(), "招商银行", "0");
        String today = StubServer.today();
        YRecordActivity activity = calendar(book);
        assertEquals(month(0), text(activity, R.id.textView));
        assertEquals("已累计标记0天★ 标记刷卡0.0元", text(activity, R.id.textView1));

        // No day has been tapped, so flipping the switch marks today's date.
        click(activity, R.id.mySwitch);
        assertToast("标记成功");
        waitFor(() -> text(activity, R.id.textView1).startsWith("已累计标记1天"));
        assertTrue(book.days.containsKey(today));

        type(activity, R.id.editText, "华联超市");
        type(activity, R.id.editText2, "88.5");
        type(activity, R.id.editText3, "满减");
        // Saving asks for confirmation in a popup. The total then shows the 88.5 typed as the
        // amount.
        click(activity, R.id.button2);
        popup().findViewById(R.id.button).performClick();
        assertToast("保存成功");
        waitFor(() -> "已累计标记1天★ 标记刷卡88.5元".equals(text(activity, R.id.textView1)));
        assertEquals("华联超市", book.days.get(today).merch);
        assertEquals("满减", book.days.get(today).remarks);

        // Unmarking removes the day from the store and clears the merchant field.
        click(activity, R.id.mySwitch);
        assertToast("已取消标记");
        waitFor(() -> text(activity, R.id.textView1).startsWith("已累计标记0天") && text(activity, R.id.editText).isEmpty());
        assertTrue(book.days.isEmpty());
    }

    @Test
    public void changeMonthShowsThatMonthsMarks() {
        RecordApi.Book book = book(loggedIn(), "招商银行", "0");
        // The mark is placed on the 15th of the previous month, so the current month must not show
        // it.
        book.days.put(month(-1) + "-15", new RecordApi.Note());
        YRecordActivity activity = calendar(book);
        assertFalse(cells(activity).contains("15*"));
        click(activity, R.id.imageView);
        // imageView steps back one month, and the header changes at once, before the marks load.
        assertEquals(month(-1), text(activity, R.id.textView));
        waitFor(() -> cells(activity).contains("15*"));
    }

    @Test
    public void anotherMonthStartsWithNoDayChosen() {
        RecordApi.Book book = book(loggedIn(), "招商银行", "0");
        // The mark lies two months back, so it only shows after two steps back.
        book.days.put(month(-2) + "-15", new RecordApi.Note());
        YRecordActivity activity = calendar(book);
        click(activity, R.id.imageView);
        // After the first step back, no cell is highlighted as today.
        waitFor(() -> !cells(activity).toString().contains("!"));
        click(activity, R.id.imageView);
        waitFor(() -> cells(activity).contains("15*"));
        Switch mark = (Switch) activity.findViewById(R.id.mySwitch);
        // With no day chosen in this month, the switch springs back and nothing is added to the
        // store.
        mark.performClick();
        waitFor(() -> !mark.isChecked());
        assertEquals(1, book.days.size());
        tapDay(activity, "10");
        mark.performClick();
        assertToast("标记成功");
        waitFor(() -> cells(activity).contains("10*"));

        // A third step back leaves the month holding day 10. Typed text is then left unsaved, and
        // button2 in the popup opened by button finishes the activity.
        click(activity, R.id.imageView);
        waitFor(() -> !cells(activity).contains("10*"));
        type(activity, R.id.editText, "华联超市");
        click(activity, R.id.button);
        popup().findViewById(R.id.button2).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFutureDayCannotBeMarkedAndTheSwitchGoesBack() {
        RecordApi.Book book = book(loggedIn(), "招商银行", "0");
        YRecordActivity activity = calendar(book);
        // imageView1 steps forward one month, so every day shown, including the 15th, lies in the
        // future.
        click(activity, R.id.imageView1);
        waitFor(() -> !cells(activity).toString().contains("!"));
        tapDay(activity, "15");
        Switch mark = (Switch) activity.findViewById(R.id.mySwitch);
        mark.performClick();
        assertToast("不能标记未来的日期");
        // The refused mark leaves the switch unchecked and the store empty.
        waitFor(() -> !mark.isChecked());
        assertTrue(book.days.isEmpty());
    }

    @Test
    public void leavingADayWithUnsavedTextOffersToSaveItForThatDay() {
        RecordApi.Book book = book(loggedIn(), "招商银行", "0");
        YRecordActivity activity = calendar(book);
        // Picks the 1st, or the 2nd when today is the 1st, so the tapped day always differs from
        // today.
        String other = new SimpleDateFormat("d").format(new Date()).equals("1") ? "2" : "1";
        type(activity, R.id.editText, "华联超市");
        tapDay(activity, other);
        popup().findViewById(R.id.button).performClick();
        assertToast("保存成功");
        // Confirming the offered save stores the text under the day it was typed for (today), not
        // under the newly tapped day.
        assertEquals("华联超市", book.days.get(StubServer.today()).merch);
    }
}
